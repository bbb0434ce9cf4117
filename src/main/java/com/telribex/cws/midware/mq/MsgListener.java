/*
 * Callback given each received message; its returned action decides between commit and later
 * redelivery.
 */
package com.telribex.cws.midware.mq;

public interface MsgListener {
	BrAction onMessage(BrMessage brMessage);
}

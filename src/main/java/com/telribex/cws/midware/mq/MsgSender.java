/*
 * Sends one message under a sender id and reports success or failure.
 */
package com.telribex.cws.midware.mq;

public interface MsgSender {
	BrSendResult sendMsg(String senderId,BrMessage brMessage);
}

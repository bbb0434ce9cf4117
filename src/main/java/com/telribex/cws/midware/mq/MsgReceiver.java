/*
 * Subscribes a listener to a topic under a receiver id, and removes that subscription again.
 */
package com.telribex.cws.midware.mq;

public interface MsgReceiver {
	void subscribe(String receiverId,String topic,MsgListener msgListener);
	void unsubscribe(String receiverId,String topic);
}

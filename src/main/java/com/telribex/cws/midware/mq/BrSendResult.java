package com.telribex.cws.midware.mq;

//发送消息结果
public enum BrSendResult {
	/**
	 * Senders report a thrown send as FAILED instead of rethrowing it.
	 */
	OK//消息发送成功
	,FAILED//消息发送失败
}

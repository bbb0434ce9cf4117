/*
 * Result a listener returns: commit the message, or ask for redelivery later.
 */
package com.telribex.cws.midware.mq;

public enum BrAction {
	
	CommitMessage,//消息处理成功
    ReconsumeLater//消息处理失败，MQ稍后重试
}

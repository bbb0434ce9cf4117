/*
 * Carries one message between senders, receivers and listeners as four plain strings (topic, key,
 * body and group id), each set and read through its own getter and setter.
 */
package com.telribex.cws.midware.mq;

public class BrMessage {
	//消息的TOPIC
	private String topic;
	//消息的KEY
	private String msgKey;
	//消息内容
	private String msgBody;
	//KAFKA用来分区的KEY
	private String groupId;
	
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getMsgKey() {
		return msgKey;
	}
	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}
	public String getMsgBody() {
		return msgBody;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
}

/*
 * Plain holder for one subscription definition: the topic, the key that tells subscribed messages
 * apart, and the producer and consumer ids, each with a getter and setter.
 */
package com.telribex.cws.midware.mq.def;

public class BrDHMsgDef {
	//订阅的TOPIC
	private String DHMsgTopic;
	//用来区分订阅的是哪一个消息
	private String DHMsgKey;
	//用来记录PRODUCER的ID
	private String DHMsgPID;
	//用来记录CONSUMER的ID
	private String DHMsgCID;
	
	public String getDHMsgTopic() {
		return DHMsgTopic;
	}
	public void setDHMsgTopic(String dHMsgTopic) {
		DHMsgTopic = dHMsgTopic;
	}
	public String getDHMsgKey() {
		return DHMsgKey;
	}
	public void setDHMsgKey(String dHMsgKey) {
		DHMsgKey = dHMsgKey;
	}
	public String getDHMsgPID() {
		return DHMsgPID;
	}
	public void setDHMsgPID(String dHMsgPID) {
		DHMsgPID = dHMsgPID;
	}
	public String getDHMsgCID() {
		return DHMsgCID;
	}
	public void setDHMsgCID(String dHMsgCID) {
		DHMsgCID = dHMsgCID;
	}
	
}

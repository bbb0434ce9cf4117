/*
 * Static string values naming a message key, consumer and producer ids, a topic, a group id and a
 * product tag.
 */
package com.telribex.cws.midware.mq;

public class MsgDef {
	static public String MSGKEY_VEHICLECOUNT = "vehicleCount";
	static public String RECEIVER_ID_PRODUCT="CID_BrProduct";
	static public String SENDER_ID_PRODUCT = "PID_BrLogisticsMsgProducer";
	static public String TOPIC="MsgTopic";
	static public String GROUP_ID="logstash";
	static public String TAG_PRODUCT="product";
}

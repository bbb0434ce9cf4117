/*
 * Publishes BrMessages through Aliyun ONS producers, caching one producer per sender id. sendMsg
 * fetches or creates the producer, starts it if needed, builds an ONS message from the BrMessage
 * and sends it, turning any exception from the send into FAILED. The config must be set before the
 * first send, and unInit shuts every producer down when the bean is destroyed.
 */
package com.telribex.cws.midware.mq.ali;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.telribex.cws.midware.mq.BrMessage;
import com.telribex.cws.midware.mq.BrSendResult;
import com.telribex.cws.midware.mq.MsgSender;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PreDestroy;

public class AliMsgSender implements MsgSender {
	private AliMsgQueueConfig config;
	private Map<String, Producer> producerMap = new Hashtable<String, Producer>();
	
	public AliMsgQueueConfig getConfig() {
		return config;
	}
	public void setConfig(AliMsgQueueConfig config) {
		this.config = config;
	}
	@PreDestroy
	public void unInit(){
		for(Producer producer : producerMap.values()){
			producer.shutdown();
		}
		producerMap.clear();
	}
	
	//供发送使用，如果找不到就创建
	private Producer getProducer(String senderId){
		Producer producer = producerMap.get(senderId);
		if(producer == null){
			Properties initProperties = new Properties();
			initProperties.put("ProducerId", senderId);
			initProperties.put("AccessKey", config.getAccessKey());
			initProperties.put("SecretKey", config.getSecretKey());
			producer = ONSFactory.createProducer(initProperties);
			producerMap.put(senderId, producer);
		}
		return producer;
	}
	@Override
	public BrSendResult sendMsg(String senderId, BrMessage brMessage) {
		// Stays OK unless the send below throws.
		BrSendResult brSendResult = BrSendResult.OK;
		Producer producer = getProducer(senderId);
		// A freshly created producer is not started, so the first send for a sender id starts it
		// here and later sends skip this.
		if(!producer.isStarted()){
			producer.start();
		}
		// The message key fills both the tag and the key argument of the ONS message, so
		// subscribers filtering by tag match on the key value.
		Message message = new Message(  
			brMessage.getTopic()
			, brMessage.getMsgKey()
			, brMessage.getMsgKey()
			, brMessage.getMsgBody().getBytes(StandardCharsets.UTF_8) 
		);  
	    try{
	    	producer.send(message);
	    }
	    catch(Exception e){
	    	brSendResult = BrSendResult.FAILED;
	    }
		return brSendResult;
	}

}

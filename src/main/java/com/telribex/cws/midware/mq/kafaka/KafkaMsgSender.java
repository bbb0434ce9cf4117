/*
 * Publishes BrMessages through the kafka.javaapi producer, caching one producer per sender id.
 * sendMsg fetches or builds the producer from the configured producer properties with client.id
 * set to the sender id, sends a keyed message, and reports OK only when send returns without an
 * exception. unInit closes every producer when the bean is destroyed.
 */
package com.telribex.cws.midware.mq.kafaka;

import com.telribex.cws.midware.mq.BrMessage;
import com.telribex.cws.midware.mq.BrSendResult;
import com.telribex.cws.midware.mq.MsgSender;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PreDestroy;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

public class KafkaMsgSender implements MsgSender {
	private Map<String, Producer> producerMap = new Hashtable<String, Producer>();
	private KafkaMsgQueueConfig kafkaMsgQueueConfig;
	
	public KafkaMsgQueueConfig getKafkaMsgQueueConfig() {
		return kafkaMsgQueueConfig;
	}
	public void setKafkaMsgQueueConfig(KafkaMsgQueueConfig kafkaMsgQueueConfig) {
		this.kafkaMsgQueueConfig = kafkaMsgQueueConfig;
	}
	//供发送使用，如果找不到就创建
	private Producer getProducer(String senderId){
		Producer producer = producerMap.get(senderId);
		if(producer == null){
			Properties props = kafkaMsgQueueConfig.getProducerConfig();
			// client.id is set on the properties just before they are turned into the
			// ProducerConfig for this sender.
			props.put("client.id", senderId);
			ProducerConfig config = new ProducerConfig(props);
			producer = new Producer(config);
			producerMap.put(senderId, producer);
		}
		return producer;
	}
	@PreDestroy
	public void unInit(){
		for(Producer producer : producerMap.values()){
			producer.close();
		}
		producerMap.clear();
	}
	@Override
	public BrSendResult sendMsg(String senderId, BrMessage brMessage) {
		// Starts as FAILED and becomes OK only after send returns normally; exceptions are printed
		// and reported as FAILED.
		BrSendResult brSendResult = BrSendResult.FAILED;
		Producer producer = getProducer(senderId);
		if(producer != null){
			// The four-argument KeyedMessage takes topic, key, partition key and value, so the
			// group id decides the partition while the message key travels with the record.
			KeyedMessage<String, String> data = new KeyedMessage<String, String>(
					brMessage.getTopic(), brMessage.getMsgKey(),brMessage.getGroupId(),brMessage.getMsgBody());
			
			try{
				producer.send(data);
				brSendResult = BrSendResult.OK;
				System.out.println("kafkaSender:send message:"+brMessage.getMsgBody());
			}
			catch(Exception e){
				System.out.println(e);
			}
		}
		return brSendResult;
	}

}

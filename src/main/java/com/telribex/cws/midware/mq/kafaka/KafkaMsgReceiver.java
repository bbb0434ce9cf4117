/*
 * Manages Kafka subscriptions as consumer threads held in a two-level map from receiver id to
 * topic to KafkaMsgConsumer. subscribe finds or creates the thread for the pair and starts it with
 * the listener only if it has never been started; unsubscribe interrupts the thread and drops it
 * from the inner map. unInit interrupts every thread and empties both levels when the bean is
 * destroyed. The queue config must be set before the first subscribe, since each new thread takes
 * it at construction.
 */
package com.telribex.cws.midware.mq.kafaka;

import com.telribex.cws.midware.mq.MsgListener;
import com.telribex.cws.midware.mq.MsgReceiver;

import java.util.Hashtable;
import java.util.Map;

import javax.annotation.PreDestroy;

public class KafkaMsgReceiver implements MsgReceiver {
	private Map<String,Map<String,KafkaMsgConsumer>> consumerMap = new Hashtable<String,Map<String,KafkaMsgConsumer>>();
	private KafkaMsgQueueConfig kafkaMsgQueueConfig;
	
	public KafkaMsgQueueConfig getKafkaMsgQueueConfig() {
		return kafkaMsgQueueConfig;
	}

	public void setKafkaMsgQueueConfig(KafkaMsgQueueConfig kafkaMsgQueueConfig) {
		this.kafkaMsgQueueConfig = kafkaMsgQueueConfig;
	}

	@PreDestroy
	public void unInit(){
		for(Map<String,KafkaMsgConsumer> msgConsumerMap : consumerMap.values()){
			for(KafkaMsgConsumer kafkaMsgConsumer : msgConsumerMap.values()){
				// Threads are interrupted but not joined, so they may still be running when the
				// maps are cleared.
				kafkaMsgConsumer.interrupt();
			}
			msgConsumerMap.clear();
		}
		consumerMap.clear();		
	}
	//供订阅使用，如果找不到就创建
	private KafkaMsgConsumer getConsumer(String receiverId,String topic){
		KafkaMsgConsumer kafkaMsgConsumer = null;
		Map<String, KafkaMsgConsumer> msgConsumerMap = consumerMap.get(receiverId);
		if(msgConsumerMap == null){
			//完全新建一个,存放TOPIC和CONSUMBE从属关系的MAP
			msgConsumerMap = new Hashtable<String, KafkaMsgConsumer>();
			//完全新建一个，用来记录这个consumer
			kafkaMsgConsumer = new KafkaMsgConsumer(receiverId, topic, kafkaMsgQueueConfig);
			//现在可以直接放到MAP里面了
			msgConsumerMap.put(topic, kafkaMsgConsumer);
			consumerMap.put(receiverId, msgConsumerMap);
		}
		else{

			kafkaMsgConsumer = msgConsumerMap.get(topic);
			if(kafkaMsgConsumer == null){
				kafkaMsgConsumer = new KafkaMsgConsumer(receiverId , topic, kafkaMsgQueueConfig);
				msgConsumerMap.put(topic, kafkaMsgConsumer);
			}
		}
		return kafkaMsgConsumer;
	}
	//供取消订阅使用
	private KafkaMsgConsumer findConsumer(String receiverId,String topic){
		KafkaMsgConsumer kafkaMsgConsumer = null;
		Map<String, KafkaMsgConsumer> msgConsumerMap = consumerMap.get(receiverId);
		if(msgConsumerMap != null){
			kafkaMsgConsumer = msgConsumerMap.get(topic);
		}
		return kafkaMsgConsumer;
	}

	@Override
	public void subscribe(String receiverId, String topic, MsgListener listener) {
		KafkaMsgConsumer kafkaMsgConsumer = getConsumer(receiverId,topic);
		if(kafkaMsgConsumer == null)
			System.out.println("ERROR:kafka subscribe failed! receiverId:"+receiverId+" topic:"+topic);
		else if(kafkaMsgConsumer.getState() == Thread.State.NEW){
			kafkaMsgConsumer.setMsgListener(listener);
			kafkaMsgConsumer.start();
		}
	}

	@Override
	public void unsubscribe(String receiverId, String topic) {
		KafkaMsgConsumer kafkaMsgConsumer = findConsumer(receiverId,topic);
		if(kafkaMsgConsumer != null){
			kafkaMsgConsumer.interrupt();
			// Removing the entry lets a later subscribe for the pair build a new thread, since the
			// interrupted one cannot be restarted.
			consumerMap.get(receiverId).remove(topic);
		}
	}

}

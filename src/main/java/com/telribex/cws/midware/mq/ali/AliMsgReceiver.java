/*
 * Subscribes listeners through Aliyun ONS consumers, keeping one consumer per receiver id in a
 * shared map. subscribe fetches or creates the consumer, wraps the listener in an AliMsgListener,
 * registers it on the topic and starts the consumer; unsubscribe acts only on a consumer already
 * in the map. The config must be set before the first subscribe, and unInit shuts down and forgets
 * every consumer when the bean is destroyed.
 */
package com.telribex.cws.midware.mq.ali;

import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.telribex.cws.midware.mq.MsgListener;
import com.telribex.cws.midware.mq.MsgReceiver;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PreDestroy;

public class AliMsgReceiver implements MsgReceiver {
	private AliMsgQueueConfig config;
	private Map<String, Consumer> consumerMap = new Hashtable<String, Consumer>();
	
	public AliMsgQueueConfig getConfig() {
		return config;
	}
	public void setConfig(AliMsgQueueConfig config) {
		this.config = config;
	}
	@PreDestroy
	public void unInit(){
		for(Consumer consumer : consumerMap.values()){
			consumer.shutdown();
		}
		consumerMap.clear();
	}
	//供订阅使用，如果找不到就创建
	private Consumer getConsumer(String receiverId){
		// The receiver id is both the map key and the ONS ConsumerId, so several topics subscribed
		// under one id share a single consumer.
		Consumer consumer = consumerMap.get(receiverId);
		if(consumer == null){
			Properties properties = new Properties();
			properties.put("ConsumerId", receiverId);
			properties.put("AccessKey", config.getAccessKey());
			properties.put("SecretKey", config.getSecretKey());
			consumer = ONSFactory.createConsumer(properties);
			consumerMap.put(receiverId, consumer);
		}
		return consumer;
	}
	@Override
	public void subscribe(String receiverId,String topic,MsgListener listener) {
		Consumer consumer = getConsumer(receiverId);
		AliMsgListener aliMsgListener = new AliMsgListener();
		aliMsgListener.setMsgListener(listener);
		// The "*" expression accepts every tag on the topic.
		consumer.subscribe(topic, "*", aliMsgListener);
		consumer.start();
	}
	//供取消订阅使用，如果找不到则说明没有订阅
	@Override
	public void unsubscribe(String receiverId,String topic) {

		Consumer consumer = consumerMap.get(receiverId);
		if(consumer != null){
			// The consumer stays in the map, so a later subscribe with the same receiver id reuses
			// it.
			consumer.unsubscribe(topic);
		}
	}

}

/*
 * Runs one Kafka high-level consumer on its own thread for a single topic and consumer group. run
 * opens a ZooKeeper-based connector, asks for one stream of the topic and blocks iterating it;
 * each record's key and value are decoded as UTF-8, wrapped in a BrMessage and passed to the
 * listener. An exception while handling a record is printed and the loop goes on to the next one.
 * The connector is shut down however run ends.
 */
package com.telribex.cws.midware.mq.kafaka;

import com.telribex.cws.midware.mq.BrAction;
import com.telribex.cws.midware.mq.BrMessage;
import com.telribex.cws.midware.mq.MsgListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;
import kafka.message.MessageAndMetadata;

public class KafkaMsgConsumer extends Thread {
	private String topic;
	private String groupId;
	private KafkaMsgQueueConfig kafkaMsgQueueConfig;
	private MsgListener msgListener;

	/**
	 * KafkaMsgReceiver passes its receiver id as groupId, so threads created under one receiver id
	 * join the same Kafka group.
	 */
	public KafkaMsgConsumer(String groupId, String topic, KafkaMsgQueueConfig kafkaMsgQueueConfig) {
		this.groupId 	= groupId;
		this.topic = topic;
		this.kafkaMsgQueueConfig = kafkaMsgQueueConfig;
	}
	
	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public MsgListener getMsgListener() {
		return msgListener;
	}

	public void setMsgListener(MsgListener msgListener) {
		this.msgListener = msgListener;
	}
	
	@Override
	public void run() {
		ConsumerConnector consumer = createConsumer();
		try {
			// 创建一个主题映射表
			Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
			// Asking for one stream means a single iterator on this thread reads every partition
			// assigned to this group member.
			topicCountMap.put(topic, 1);
 
			// 创建消息映射流
			Map<String, List<KafkaStream<byte[], byte[]>>> messageStreams = consumer.createMessageStreams(topicCountMap);
			// The list under the topic key holds the one stream requested above.
			KafkaStream<byte[], byte[]> stream = messageStreams.get(topic).get(0);
			// 迭代器消息流
			ConsumerIterator<byte[], byte[]> iterator = stream.iterator();
			// 遍历消息
			while (iterator.hasNext()) {
				try {
					if(msgListener != null){
						// next() is called only when a listener is set, so records are not taken
						// off the stream without one.
						MessageAndMetadata<byte[], byte[]> kafkaMsg = iterator.next();
						// A record with no key gives null here, which throws and is caught below,
						// so that record is skipped.
						String msgKey = new String(kafkaMsg.key(), "UTF-8");  
						String message = new String(kafkaMsg.message(), "UTF-8"); 
						BrAction action = msgListener.onMessage(createBrMsg(msgKey,message));
						if(action != BrAction.CommitMessage){
						}
					}
				} catch (Exception e) {
					System.out.println(e);
			    }
			}
		} finally {
			//被中断(取消订阅)时也要关闭连接
			consumer.shutdown();
		}
	}
	//构造消息体
	private BrMessage createBrMsg(String msgKey,String msgBody){
		// The topic is this thread's own topic, not read from the record.
		BrMessage brMessage = new BrMessage();
		brMessage.setTopic(topic);
		brMessage.setMsgKey(msgKey);
		brMessage.setMsgBody(msgBody);
		return brMessage;
	}
	//创建消费者
	private ConsumerConnector createConsumer() {
		Properties props = new Properties();
		props.put("zookeeper.connect", kafkaMsgQueueConfig.getZookeeperConnect());
		props.put("zookeeper.connection.timeout.ms",kafkaMsgQueueConfig.getZookeeperConnectionTimeoutMs());
		// This timeout is fixed in code, while the connection timeout above comes from the config.
		props.put("zookeeper.session.timeout.ms", "400000");
		
		props.put("group.id", groupId);//将不同的消费组形成不同的组,同一组的消费者只有一个消费者能消费到消息
		return Consumer.createJavaConsumerConnector(new ConsumerConfig(props));
	}
}

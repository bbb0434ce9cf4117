/*
 * Holds the Kafka connection settings as strings and builds producer properties from them. The
 * ZooKeeper address and timeout are only stored here, and getProducerConfig reads just the broker
 * list.
 */
package com.telribex.cws.midware.mq.kafaka;

import java.util.Properties;

public class KafkaMsgQueueConfig {
	//消费者使用的ZOOKEEPER地址
	private String zookeeperConnect;
	private String zookeeperConnectionTimeoutMs;
	//生产者使用的BROKER列表,如 127.0.0.1:9092
	private String metadataBrokerList;
	
	public String getZookeeperConnect() {
		return zookeeperConnect;
	}
	public void setZookeeperConnect(String zookeeperConnect) {
		this.zookeeperConnect = zookeeperConnect;
	}
	public String getZookeeperConnectionTimeoutMs() {
		return zookeeperConnectionTimeoutMs;
	}
	public void setZookeeperConnectionTimeoutMs(String zookeeperConnectionTimeoutMs) {
		this.zookeeperConnectionTimeoutMs = zookeeperConnectionTimeoutMs;
	}
	public String getMetadataBrokerList() {
		return metadataBrokerList;
	}
	public void setMetadataBrokerList(String metadataBrokerList) {
		this.metadataBrokerList = metadataBrokerList;
	}
	//每次返回新的配置,发送者会往里面加自己的client.id
	public Properties getProducerConfig() {
		Properties props = new Properties();
		// A null broker list makes this put throw NullPointerException, since Properties rejects
		// null values.
		props.put("metadata.broker.list", metadataBrokerList);
		// Encodes messages as strings, which fits the String key and body of BrMessage.
		props.put("serializer.class", "kafka.serializer.StringEncoder");
		return props;
	}
}

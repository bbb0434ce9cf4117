/*
 * Stand-in servers for the tests and the example, on 127.0.0.1, started once per JVM:
 * - ZooKeeper on 2181 and a Kafka broker on 9092, the real ones from the kafka jar;
 * - in place of Aliyun MQ, which can't be had here: a RocketMQ name server on 9876 and broker on 10911,
 *   holding the topic MsgDef.TOPIC and creating no other, and the small HTTP address server that
 *   ons-client asks for its name-server list.
 */
package com.telribex.cws.midware.mq;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServerStartable;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

public class LocalMq {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started)
			return;
		File dir = Files.createTempDirectory("localmq").toFile();
		File zkDir = new File(dir, "zookeeper");
		ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 2181), 100)
				.startup(new ZooKeeperServer(zkDir, zkDir, 2000));

		Properties props = new Properties();
		props.put("zookeeper.connect", "127.0.0.1:2181");
		props.put("broker.id", "0");
		props.put("listeners", "PLAINTEXT://127.0.0.1:9092");
		props.put("log.dirs", new File(dir, "kafka").getPath());
		props.put("offsets.topic.replication.factor", "1");
		new KafkaServerStartable(KafkaConfig.fromProps(props)).startup();

		NettyServerConfig namesrvNetty = new NettyServerConfig();
		namesrvNetty.setListenPort(9876);
		NamesrvController namesrv = new NamesrvController(new NamesrvConfig(), namesrvNetty);
		namesrv.initialize();
		namesrv.start();

		// as BrokerStartup does: without it the name server takes the broker for a pre-3.0.11 one
		System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
		BrokerConfig brokerConfig = new BrokerConfig();
		brokerConfig.setNamesrvAddr("127.0.0.1:9876");
		brokerConfig.setBrokerIP1("127.0.0.1");
		// Off here, unlike a default RocketMQ broker, which creates a topic on its first send; so
		// only MsgDef.TOPIC, added below, exists, and sends to any other topic fail.
		brokerConfig.setAutoCreateTopicEnable(false);
		NettyServerConfig brokerNetty = new NettyServerConfig();
		brokerNetty.setListenPort(10911);
		MessageStoreConfig storeConfig = new MessageStoreConfig();
		storeConfig.setStorePathRootDir(new File(dir, "rocketmq").getPath());
		storeConfig.setStorePathCommitLog(new File(dir, "rocketmq/commitlog").getPath());
		storeConfig.setMappedFileSizeCommitLog(16 * 1024 * 1024);
		BrokerController broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), storeConfig);
		broker.initialize();
		broker.getTopicConfigManager().updateTopicConfig(new TopicConfig(MsgDef.TOPIC));
		broker.start();

		HttpServer addressServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		addressServer.createContext("/", exchange -> {
			byte[] body = "127.0.0.1:9876".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		addressServer.start();
		// read by ons-client once, when it loads
		System.setProperty("com.aliyun.openservices.ons.addr.internal",
				"http://127.0.0.1:" + addressServer.getAddress().getPort() + "/rocketmq/nsaddr4client-internal");
		started = true;
	}
}

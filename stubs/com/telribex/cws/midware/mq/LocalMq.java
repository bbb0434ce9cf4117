/*
 * Stand-in servers for the tests and the example, on 127.0.0.1, started once per JVM:
 * ZooKeeper on 2181 and a Kafka broker on 9092, the real ones from the kafka jar.
 */
package com.telribex.cws.midware.mq;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServerStartable;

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
		started = true;
	}
}

/*
 * Runs the Kafka sender and receiver against the local broker. The test warms up the consumer,
 * then checks an ordered round trip of three messages, that unsubscribing stops delivery, and that
 * resubscribing resumes from the group's position. message is shared with AliMsgTest, and config
 * varies only the broker list so the failure test can point at a port with no broker.
 */
package com.telribex.cws.midware.mq.kafaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telribex.cws.midware.mq.BrAction;
import com.telribex.cws.midware.mq.BrMessage;
import com.telribex.cws.midware.mq.BrSendResult;
import com.telribex.cws.midware.mq.LocalMq;
import com.telribex.cws.midware.mq.MsgListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class KafkaMsgTest {

	public static BrMessage message(String topic, String key, String body) {
		BrMessage brMessage = new BrMessage();
		brMessage.setTopic(topic);
		brMessage.setMsgKey(key);
		brMessage.setMsgBody(body);
		return brMessage;
	}

	static KafkaMsgQueueConfig config(String brokerList) {
		KafkaMsgQueueConfig config = new KafkaMsgQueueConfig();
		config.setMetadataBrokerList(brokerList);
		config.setZookeeperConnect("127.0.0.1:2181");
		config.setZookeeperConnectionTimeoutMs("10000");
		return config;
	}

	@Test
	public void sendAndReceive() throws Exception {
		LocalMq.start();
		KafkaMsgSender sender = new KafkaMsgSender();
		sender.setKafkaMsgQueueConfig(config("127.0.0.1:9092"));
		KafkaMsgReceiver receiver = new KafkaMsgReceiver();
		receiver.setKafkaMsgQueueConfig(config("127.0.0.1:9092"));
		BlockingQueue<BrMessage> received = new LinkedBlockingQueue<BrMessage>();
		MsgListener listener = m -> {
			received.add(m);
			return BrAction.CommitMessage;
		};
		receiver.subscribe("testGroup", "KafkaTest", listener);
		// the consumer starts at the newest offset once it has seen the topic: send until it gets one
		for (int i = 0; i < 30; i++) {
			assertEquals(BrSendResult.OK, sender.sendMsg("testSender", message("KafkaTest", "warmup", "0")));
			if (received.poll(1, TimeUnit.SECONDS) != null)
				break;
		}
		Thread.sleep(1000);
		// The sleep and clear discard warm-up messages that arrive after the first one, so the
		// polls below see only key1 to key3.
		received.clear();

		for (int i = 1; i <= 3; i++)
			assertEquals(BrSendResult.OK, sender.sendMsg("testSender", message("KafkaTest", "key" + i, "body " + i)));
		// Polling in sequence also asserts that the three messages arrive in send order; a
		// 10-second timeout yields null and getTopic then throws.
		for (int i = 1; i <= 3; i++) {
			BrMessage m = received.poll(10, TimeUnit.SECONDS);
			assertEquals("KafkaTest", m.getTopic());
			assertEquals("key" + i, m.getMsgKey());
			assertEquals("body " + i, m.getMsgBody());
		}

		receiver.unsubscribe("testGroup", "KafkaTest");
		// Sent while nothing is subscribed, so the message waits for the group; its send result is
		// not asserted.
		sender.sendMsg("testSender", message("KafkaTest", "late", "after unsubscribe"));
		assertNull(received.poll(3, TimeUnit.SECONDS));
		// subscribing again goes on where the group left off
		receiver.subscribe("testGroup", "KafkaTest", listener);
		assertEquals("after unsubscribe", received.poll(30, TimeUnit.SECONDS).getMsgBody());
		receiver.unInit();
		sender.unInit();
	}

	@Test
	public void sendFailsWhenNoBroker() {
		KafkaMsgSender sender = new KafkaMsgSender();
		sender.setKafkaMsgQueueConfig(config("127.0.0.1:1"));
		// Nothing listens on port 1 of localhost, so the send must return FAILED; no LocalMq is
		// needed for this test.
		assertEquals(BrSendResult.FAILED, sender.sendMsg("testSender", message("KafkaTest", "key", "body")));
		sender.unInit();
	}
}

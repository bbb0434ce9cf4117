/*
 * Exercises the Ali transport against the servers LocalMq starts. It covers a round trip of three
 * keyed messages, a send to a topic the broker does not hold, and the listener's mapping from the
 * ONS Message to BrMessage and from BrAction back to Action. The message builder is borrowed from
 * KafkaMsgTest.
 */
package com.telribex.cws.midware.mq.ali;

import static com.telribex.cws.midware.mq.kafaka.KafkaMsgTest.message;
import static org.junit.Assert.assertEquals;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.telribex.cws.midware.mq.BrAction;
import com.telribex.cws.midware.mq.BrMessage;
import com.telribex.cws.midware.mq.BrSendResult;
import com.telribex.cws.midware.mq.LocalMq;
import com.telribex.cws.midware.mq.MsgDef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class AliMsgTest {

	static AliMsgQueueConfig config() {
		AliMsgQueueConfig config = new AliMsgQueueConfig();
		config.setAccessKey("testAccessKey");
		config.setSecretKey("testSecretKey");
		return config;
	}

	@Test
	public void sendAndReceive() throws Exception {
		LocalMq.start();
		AliMsgSender sender = new AliMsgSender();
		sender.setConfig(config());
		AliMsgReceiver receiver = new AliMsgReceiver();
		receiver.setConfig(config());
		Map<String, BrMessage> received = new ConcurrentHashMap<String, BrMessage>();
		// Messages are keyed by msgKey in a concurrent map because the listener runs on a consumer
		// thread; arrival order is not checked, unlike the Kafka test.
		receiver.subscribe("CID_test", MsgDef.TOPIC, m -> {
			received.put(m.getMsgKey(), m);
			return BrAction.CommitMessage;
		});
		for (int i = 1; i <= 3; i++)
			assertEquals(BrSendResult.OK, sender.sendMsg("PID_test", message(MsgDef.TOPIC, "key" + i, "车辆数 " + i)));
		// Polls up to 300 times at 100 ms, about 30 seconds, and moves on once three keys are in;
		// a key that never arrived leaves m null and the next line throws.
		for (int i = 0; i < 300 && received.size() < 3; i++)
			Thread.sleep(100);
		for (int i = 1; i <= 3; i++) {
			BrMessage m = received.get("key" + i);
			assertEquals(MsgDef.TOPIC, m.getTopic());
			assertEquals("车辆数 " + i, m.getMsgBody());
		}
		receiver.unsubscribe("CID_test", MsgDef.TOPIC);
		receiver.unInit();
		sender.unInit();
	}

	@Test
	public void sendFailsForTopicNeverCreated() throws Exception {
		LocalMq.start();
		AliMsgSender sender = new AliMsgSender();
		sender.setConfig(config());
		// LocalMq turns off topic auto-creation and creates only MsgDef.TOPIC, so this send must
		// come back FAILED.
		assertEquals(BrSendResult.FAILED, sender.sendMsg("PID_test", message("NoSuchTopic", "key", "body")));
		sender.unInit();
	}

	@Test
	public void listenerGetsBodyAndKeyAndMapsAction() throws Exception {
		for (BrAction brAction : BrAction.values()) {
			BrMessage[] got = new BrMessage[1];
			AliMsgListener listener = new AliMsgListener();
			listener.setMsgListener(m -> {
				got[0] = m;
				return brAction;
			});
			Action action = listener.consume(new Message("T", "tag", "key", "车辆数".getBytes("UTF-8")), new ConsumeContext());
			// Relies on BrAction and Action sharing constant names; valueOf throws if a BrAction
			// has no same-named Action.
			assertEquals(Action.valueOf(brAction.name()), action);
			assertEquals("T", got[0].getTopic());
			assertEquals("key", got[0].getMsgKey());
			assertEquals("车辆数", got[0].getMsgBody());
		}
	}
}

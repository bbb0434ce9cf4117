/*
 * Wires each transport the same way: a config object, a sender and a receiver, and a subscription
 * whose listener prints and queues every message. It then sends once per argument and waits for
 * that many arrivals. The Kafka side is fully torn down (unsubscribe, receiver unInit, sender
 * unInit) before the Ali pair reuses the same received variable. The helpers take the MsgSender
 * and MsgReceiver types, so both transports run through identical send and wait code.
 */
package com.telribex.cws.midware.mq;

import com.telribex.cws.midware.mq.ali.AliMsgQueueConfig;
import com.telribex.cws.midware.mq.ali.AliMsgReceiver;
import com.telribex.cws.midware.mq.ali.AliMsgSender;
import com.telribex.cws.midware.mq.kafaka.KafkaMsgQueueConfig;
import com.telribex.cws.midware.mq.kafaka.KafkaMsgReceiver;
import com.telribex.cws.midware.mq.kafaka.KafkaMsgSender;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

//例子: 启动本地的消息服务(LocalMq), 然后先用KAFKA再用阿里云MQ, 把每个命令行参数作为一条消息发送并接收
public class MqExample {

	public static void main(String[] args) throws Exception {
		LocalMq.start();

		KafkaMsgQueueConfig kafkaConfig = new KafkaMsgQueueConfig();
		kafkaConfig.setMetadataBrokerList("127.0.0.1:9092");
		kafkaConfig.setZookeeperConnect("127.0.0.1:2181");
		kafkaConfig.setZookeeperConnectionTimeoutMs("10000");
		KafkaMsgSender kafkaSender = new KafkaMsgSender();
		kafkaSender.setKafkaMsgQueueConfig(kafkaConfig);
		KafkaMsgReceiver kafkaReceiver = new KafkaMsgReceiver();
		kafkaReceiver.setKafkaMsgQueueConfig(kafkaConfig);
		// Kafka subscribes under the group id constant, while the Ali side below subscribes under
		// the receiver product id.
		BlockingQueue<BrMessage> received = subscribe("Kafka", kafkaReceiver, MsgDef.GROUP_ID);
		//KAFKA的消费者在看到TOPIC之后才从最新的位置开始消费: 先发送直到收到一条
		for (int i = 0; i < 30; i++) {
			kafkaSender.sendMsg(MsgDef.SENDER_ID_PRODUCT, message("ready"));
			if (received.poll(1, TimeUnit.SECONDS) != null)
				break;
		}
		// The pause and clear drop any warm-up messages still in flight, so sendAndWait counts
		// only the messages built from args.
		Thread.sleep(1000);
		received.clear();
		sendAndWait("Kafka", kafkaSender, received, args);
		kafkaReceiver.unsubscribe(MsgDef.GROUP_ID, MsgDef.TOPIC);
		kafkaReceiver.unInit();
		kafkaSender.unInit();

		AliMsgQueueConfig aliConfig = new AliMsgQueueConfig();
		aliConfig.setAccessKey("exampleAccessKey");
		aliConfig.setSecretKey("exampleSecretKey");
		AliMsgSender aliSender = new AliMsgSender();
		aliSender.setConfig(aliConfig);
		AliMsgReceiver aliReceiver = new AliMsgReceiver();
		aliReceiver.setConfig(aliConfig);
		received = subscribe("Aliyun", aliReceiver, MsgDef.RECEIVER_ID_PRODUCT);
		sendAndWait("Aliyun", aliSender, received, args);
		aliReceiver.unsubscribe(MsgDef.RECEIVER_ID_PRODUCT, MsgDef.TOPIC);
		aliReceiver.unInit();
		aliSender.unInit();
		//本地服务不会自己结束
		System.exit(0);
	}

	static BlockingQueue<BrMessage> subscribe(String name, MsgReceiver receiver, String receiverId) {
		BlockingQueue<BrMessage> received = new LinkedBlockingQueue<BrMessage>();
		receiver.subscribe(receiverId, MsgDef.TOPIC, m -> {
			System.out.println(name + " received: topic=" + m.getTopic() + " key=" + m.getMsgKey() + " body=" + m.getMsgBody());
			received.add(m);
			// The queue is unbounded, so add never fails for capacity and every message is
			// committed.
			return BrAction.CommitMessage;
		});
		return received;
	}

	static void sendAndWait(String name, MsgSender sender, BlockingQueue<BrMessage> received, String[] args)
			throws InterruptedException {
		for (String body : args)
			System.out.println(name + " send " + body + ": " + sender.sendMsg(MsgDef.SENDER_ID_PRODUCT, message(body)));
		// Stops at the first 30-second timeout, so a lost message ends the wait early instead of
		// blocking; with no args it returns at once.
		for (int i = 0; i < args.length && received.poll(30, TimeUnit.SECONDS) != null; i++)
			;
	}

	static BrMessage message(String body) {
		BrMessage brMessage = new BrMessage();
		brMessage.setTopic(MsgDef.TOPIC);
		brMessage.setMsgKey(MsgDef.MSGKEY_VEHICLECOUNT);
		brMessage.setMsgBody(body);
		return brMessage;
	}
}

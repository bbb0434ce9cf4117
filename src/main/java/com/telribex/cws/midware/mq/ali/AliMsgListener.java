/*
 * Adapts the Aliyun ONS message callback to MsgListener: each incoming message is copied into a
 * BrMessage with its key, topic and UTF-8 body, passed to the wrapped listener, and the returned
 * BrAction is mapped back to an ONS Action. The wrapped listener must be set before the first
 * message arrives.
 */
package com.telribex.cws.midware.mq.ali;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.telribex.cws.midware.mq.BrAction;
import com.telribex.cws.midware.mq.BrMessage;
import com.telribex.cws.midware.mq.MsgListener;

import java.io.UnsupportedEncodingException;

public class AliMsgListener implements MessageListener {
	private MsgListener msgListener;
	
	public MsgListener getMsgListener() {
		return msgListener;
	}
	public void setMsgListener(MsgListener msgListener) {
		this.msgListener = msgListener;
	}
	@Override
	public Action consume(Message message, ConsumeContext context) {
		BrMessage brMessage = new BrMessage();
		brMessage.setMsgKey(message.getKey());
		brMessage.setTopic(message.getTopic());
		try {
			brMessage.setMsgBody(new String(message.getBody(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if UTF-8 is reported unsupported.
			brMessage.setMsgBody(new String(message.getBody()));
		}
		BrAction brAction = msgListener.onMessage(brMessage);
		// Any result other than CommitMessage, including null, leads to redelivery.
		Action action = Action.ReconsumeLater;
		if(brAction == BrAction.CommitMessage)
			action = Action.CommitMessage;
		
		return action;
	}
}

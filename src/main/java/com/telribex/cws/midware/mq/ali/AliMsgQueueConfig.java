/*
 * Holds the access key and secret key that the Ali sender and receiver are given through
 * setConfig.
 */
package com.telribex.cws.midware.mq.ali;

public class AliMsgQueueConfig {
	private String accessKey;
	private String secretKey;
	
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	
}

/*
 * Shared string constants: short course codes and a store page address.
 */
package com.zenrivan.learnquran.util;

public interface Constant {
	public String UQ = "UQ";
	public String RQ = "RQ";
	public String UQS = "UQS";
	public String UQTS = "UQTS";
	public String RQK = "RQK";
	public String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.zenrivan.learnquran&hl=en";
}

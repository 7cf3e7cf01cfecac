/*
 * Holds one server response as public fields, which include the keys shown in the sample comment.
 */
package com.zenrivan.learnquran.domain;

public class UQAResponse {
	// "status": "error",
	// "errorMsg": "Download SalahAPPName to your iOS Device",
	// "responseMsg": "",
	// "responseType": "error"

	public String status;
	public String method;
	public String errorMsg;
	public String responseMsg;
	public boolean accountActive;
	public boolean error;
	public String subscriptionStart;
	public int subscriptionType;
	public String username;
	public String responseType;
	public String email;
	public int membershipLevel;
	public int memberid;
	/**
	 * Static, so the amount is shared by all responses rather than kept per response.
	 */
	public static String amount;

	public static String getAmount() {
		return amount;
	}

	public static void setAmount(String amount) {
		UQAResponse.amount = amount;
	}

}

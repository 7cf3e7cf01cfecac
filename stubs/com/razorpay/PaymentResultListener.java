// Stand-in for Razorpay's PaymentResultListener: how a checkout reports its result.
package com.razorpay;

public interface PaymentResultListener {
	void onPaymentSuccess(String paymentId);

	void onPaymentError(int code, String response);
}

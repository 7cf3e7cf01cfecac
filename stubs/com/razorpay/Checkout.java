// Stand-in for Razorpay's Checkout (billing): no payment can be made here, so open() reports
// an unpaid result. Only a test may arm one paid answer, with answerPaidForTest().
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
	/** The code onPaymentError receives. */
	public static final int PAYMENT_FAILED = 0;

	private static String paidForTest;

	public static void preload(Context context) {
	}

	/** Test only: the next open() reports onPaymentSuccess(paymentId) once. */
	public static synchronized void answerPaidForTest(String paymentId) {
		paidForTest = paymentId;
	}

	public void setImage(int drawableId) {
	}

	/** Reports to the activity, if it is a PaymentResultListener, on the main thread. */
	public void open(Activity activity, JSONObject options) {
		// Razorpay shows its payment form here; this stub shows none and reports failure unless
		// armed.
		final String paid;
		synchronized (Checkout.class) {
			paid = paidForTest;
			paidForTest = null;
		}
		if (!(activity instanceof PaymentResultListener)) {
			return;
		}
		final PaymentResultListener listener = (PaymentResultListener) activity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid != null) {
					listener.onPaymentSuccess(paid);
				} else {
					listener.onPaymentError(PAYMENT_FAILED, "Payment Failed");
				}
			}
		});
	}
}

package com.zenrivan.learnquran;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown after a password-reset mail was sent: tells the user to check the mailbox.
 */
public class EmailVerifyForgotPwd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is built in code without a layout resource. It has no buttons, so the user
		// leaves it with back.
		TextView message = new TextView(this);
		message.setPadding(32, 32, 32, 32);
		message.setText("A mail to reset your password has been sent.\nPlease check your inbox.");
		setContentView(message);
	}
}

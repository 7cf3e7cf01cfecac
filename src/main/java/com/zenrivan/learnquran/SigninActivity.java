/*
 * Sign-in screen that validates two text fields and stores the credentials in preferences. It then
 * starts a background sign-in through UQAHelper and reacts to the callback. The helper is
 * registered in onStart and unregistered in onStop, so results arrive only while the activity is
 * visible. On success the user returns to the previous screen, or goes to signup and purchase when
 * the account state is not set. Saved credentials prefill the fields when the screen is created.
 */
package com.zenrivan.learnquran;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.StringUtils;
import com.zenrivan.learnquran.util.UQAHelper;
import com.zenrivan.learnquran.util.UQAUtil;
import com.zenrivan.learnquran.domain.Course;

import java.util.Date;

public class SigninActivity extends ParentActivity implements
		UQAHelper.UQAResponseListner, CONSTANT {
	private EditText el, ps;
	private UQAHelper helper;

	/** Called when the user clicks the Signin button */
	public void login(View view) {
		el = ((EditText) this.findViewById(R.id.editText1));
		ps = ((EditText) this.findViewById(R.id.editText2));

		// Both values are trimmed, so input of only spaces counts as blank, and only the first
		// blank field gets an error.
		String username = el.getText().toString().trim(), password = ps
				.getText().toString().trim();

		if (StringUtils.isBlank(username))
			el.setError(getString(R.string._username_cannot_be_empty));
		else if (StringUtils.isBlank(password))
			ps.setError(getString(R.string._password_cannot_be_empty));
		else {

			// The credentials are stored before the request, so they prefill the form next time
			// even if sign-in fails.
			prefrenceHelper.setUsername(username);

			prefrenceHelper.setPassword(password);
			helper.hiddenSignin(username, password);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		helper = new UQAHelper(this);
		el = ((EditText) this.findViewById(R.id.editText1));
		ps = ((EditText) this.findViewById(R.id.editText2));
		// Pressing Done on the password keyboard runs the same path as the button, passing a null
		// view, which login never reads.
		ps.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean consumed = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login(null);
					consumed = true;
				}
				return consumed;
			}
		});

		// Both stored values must be non-blank before either field is filled.
		if (prefrenceHelper != null) {
			if (!StringUtils.isBlank(prefrenceHelper.getUsername())
					&& !StringUtils.isBlank(prefrenceHelper.getPassword())

			) {
				el.setText(prefrenceHelper.getUsername());
				ps.setText(prefrenceHelper.getPassword());

			}
		}

	}

	@Override
	protected void onDestroy() {
		helper = null;
		super.onDestroy();
	}

	@Override
	public void onHiddenSigninFailed() {
		UQAUtil.onSignInfailed(this);
	}

	@Override
	public void onHiddenSigninSuccess() {
		// Course locks are updated only when preferences record no error.
		if (!prefrenceHelper.isError())
			UQAUtil.lockUnlockCourse(this, true);
		prefrenceHelper.setCurrentDateStamp(System.currentTimeMillis());
		// With no error, an active account records the login date and goes back, and an inactive
		// one is sent to signup and purchase. With an error, neither happens and the user stays on
		// this screen.
		if (prefrenceHelper.isAccountState() && !prefrenceHelper.isError()) {
			prefrenceHelper.setLastLoginDate(new Date(System
					.currentTimeMillis()));
			onBackPressed();
		} else if (!prefrenceHelper.isError()) {
			Helper.switchActivity(this, SignupAndPurchaseActivity.class, true,
					null);
		}
	}

	@Override
	public void onLessonDownloadFailed() {
	}

	@Override
	public void onLessonDownloadSuccess(Course c) {
	}

	@Override
	public void onSigninSuccess() {
	}

	@Override
	public void onSignupSuccess() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		helper.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		helper.unregister();

	}

	/** Called when the user clicks the Signup button */
	public void signup(View view) {
		Helper.switchActivity(this, SignupAndPurchaseActivity.class, true, null);
	}

}

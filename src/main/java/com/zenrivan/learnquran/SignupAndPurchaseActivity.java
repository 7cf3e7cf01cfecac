/*
 * Collects a username, email and password and stores them. It then asks UQAHelper to create an
 * account with a monthly or yearly plan, at the membership level of the selected course. When the
 * helper reports signup success without error, a payment page URL carrying the member id and
 * subscription type opens in a browser. Whatever the browser activity returns, the user is then
 * sent to the sign-in screen. The helper listens only between onStart and onStop.
 */
package com.zenrivan.learnquran;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.StringUtils;
import com.belnorio.android.util.URLEncoder;
import com.zenrivan.learnquran.util.UQAHelper;
import com.zenrivan.learnquran.util.UQAUtil;
import com.zenrivan.learnquran.domain.Course;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignupAndPurchaseActivity extends ParentActivity implements
		UQAHelper.UQAResponseListner {
	/**
	 * Plan codes passed to the helper and kept in pt; PERMONTH becomes "Month" in the payment URL
	 * and any other value becomes "Year".
	 */
	private static final int PERMONTH = 0, PERYEAR = 1;

	/**
	 * Request code used when the browser is started for a result.
	 */
	private int KEY_BROWSER_INTENT = 15;

	private EditText el, ps, un;

	private UQAHelper helper;
	private int pt;
	private int mem_lvl;

	public void doneSignup(int purchaseType) {
		// Stored first because onSignupSuccess runs later and needs the plan for the URL; it is
		// recorded even when validation then fails.
		pt = purchaseType;

		String username = un.getText().toString(), email = el.getText()
				.toString(), password = ps.getText().toString();

		// Unlike sign-in, the fields are not trimmed here; the email must pass isValidEmail, and
		// only the first failing field is marked.
		if (StringUtils.isBlank(username))
			un.setError(getString(R.string._username_cannot_be_empty));
		else if (!StringUtils.isValidEmail(email))
			el.setError(getString(R.string._email_is_invalid_or_empty));
		else if (StringUtils.isBlank(password))
			ps.setError(getString(R.string._password_cannot_be_empty));
		else {

			prefrenceHelper.setUsername(username);
			prefrenceHelper.setEmail(email);
			prefrenceHelper.setPassword(password);

			// UQAUtil derives the membership level from the course list and the stored current
			// course index.
			int membership_lvl = UQAUtil.getMembershipLevel(
					LearnQuran.getCourses(),
					prefrenceHelper.getCurrentCourseIndex());
			helper.signup(username, password, email, membership_lvl,
					purchaseType);
		}
	}

	/** Called when the user clicks the monthly purchase button */
	public void signupBuy10perMonth(View view) {
		doneSignup(PERMONTH);
	}

	public void signupBuy99perYear(View view) {
		doneSignup(PERYEAR);
	}

	public void firePurchaseIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Checks that some activity can handle the URL, because startActivity with no handler
		// throws ActivityNotFoundException; if none can, an alert is shown instead.
		List<ResolveInfo> acts = getPackageManager().queryIntentActivities(
				intent, 0);
		if (acts != null && !acts.isEmpty()) {
			startActivityForResult(intent, KEY_BROWSER_INTENT);
		} else {
			Helper.showAlertDialog(this, "",
					getString(R.string.no_application_found_to_handle_this_content),
					true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the browser leads to sign-in, whatever the request or result code.
		Helper.switchActivity(this, SigninActivity.class, true, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_and_purchase);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		un = (EditText) findViewById(R.id.seditText1);
		el = ((EditText) this.findViewById(R.id.seditText2));
		ps = ((EditText) this.findViewById(R.id.seditText3));
		helper = new UQAHelper(this);

		// The fields are filled only when all three stored values are non-blank.
		if (prefrenceHelper != null) {
			if (!StringUtils.isBlank(prefrenceHelper.getUsername())
					&& !StringUtils.isBlank(prefrenceHelper.getPassword())
					&& !StringUtils.isBlank(prefrenceHelper.getEmail())

			) {
				un.setText(prefrenceHelper.getUsername());
				el.setText(prefrenceHelper.getEmail());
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
	}

	@Override
	public void onHiddenSigninSuccess() {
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
		// Nothing is opened when preferences record an error from the signup.
		if (!prefrenceHelper.isError()) {

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("id", String
					.valueOf(prefrenceHelper.getMemberId())));
			pairs.add(new BasicNameValuePair("subscriptionType",
					pt == PERMONTH ? "Month" : "Year"));

			// The pairs are encoded onto the payment URL; for example, member id 42 on a yearly
			// plan gives the parameters id=42 and subscriptionType=Year.
			firePurchaseIntent(URLEncoder
					.encode(
							"http://payments.example/paypalrecurring/index.php",
							pairs));
		}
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
		helper.unregister();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

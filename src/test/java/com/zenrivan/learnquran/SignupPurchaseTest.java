/*
 * Robolectric tests of SignupPurchaseActivity and the account calls behind it: plan and country
 * choices setting the pay button, input checks before sign-up or payment, registration, payment
 * outcomes, sign-in, hidden login, password reset mail, the UQAAuthenticationService broadcast and
 * back navigation. They run under HttpClientTestRunner with ServiceStandIn started and reset
 * before each test, so users and payments added in one test do not reach the next. Network answers
 * come back asynchronously, so tests poll with await() until a screen start, dialog or flag shows
 * the outcome. Shared statics such as LearnQuran.user, UQAConnector.login and
 * HomeActivity.payScreenTracker are set by the tests themselves where a result depends on them.
 */
package com.zenrivan.learnquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nautilusapps.RestDroid.RestDroid;
import com.razorpay.Checkout;
import com.zenrivan.connector.UQAAuthenticationService;
import com.zenrivan.connector.UQAConnector;
import com.zenrivan.learnquran.domain.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServiceStandIn;

@RunWith(HttpClientTestRunner.class)
public class SignupPurchaseTest {

	/**
	 * The base of the payment page WebViewActivity is expected to load; the member id and
	 * subscription type are appended as query parameters.
	 */
	private static final String PAYPAL = "https://api.service.example/app_paypal_learnquran_2/index.php";
	/** Country positions: India, and the last entry ("Other"). */
	private static final int INDIA = 1, OTHER = 6;

	@Before
	public void startService() throws Exception {
		ServiceStandIn.start();
		// Resetting clears users and recorded payments, which is why the first new member in a
		// test gets id 1001 and the payment list starts empty.
		ServiceStandIn.reset();
	}

	private static SignupPurchaseActivity open() {
		SignupPurchaseActivity a = Robolectric.buildActivity(SignupPurchaseActivity.class).setup().get();
		TestSupport.idle();
		return a;
	}

	/** Chooses the plan and country positions (-1 leaves one as it is) and types the email. */
	private static void fill(Activity a, int plan, int country, String email) {
		// A position below zero leaves that spinner unchanged and a null email leaves the field
		// unchanged, so a test can change one input at a time.
		if (plan >= 0) ((Spinner) a.findViewById(R.id.course_plan)).setSelection(plan);
		if (country >= 0) ((Spinner) a.findViewById(R.id.spinner1)).setSelection(country);
		if (email != null) ((EditText) a.findViewById(R.id.registerPayEmail)).setText(email);
		TestSupport.idle();
	}

	private static void signUp(Activity a) {
		TestSupport.findByText(a.getWindow().getDecorView(), "Sign up").performClick();
	}

	private static String pay(Activity a) {
		return ((TextView) a.findViewById(R.id.payButton)).getText().toString();
	}

	/** Lets the app's background requests answer: idles the main looper until done (bounded). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 50 ms, about 15 seconds; the final assertion fails if the
		// condition still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			TestSupport.idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void awaitStarted(Activity a, Class<?> screen) throws InterruptedException {
		// peekNextStartedActivity does not remove the intent, so getNextStartedActivity below
		// reads the same one.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has been shown since the last reset.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void opensWithPricesPlansAndCountriesAndPlanWithCountrySetsThePayButton() {
		SignupPurchaseActivity a = open();
		Spinner plan = (Spinner) a.findViewById(R.id.course_plan), country = (Spinner) a.findViewById(R.id.spinner1);
		assertEquals(Arrays.asList("Select course plan", "Yearly full access", "Lifetime full access"),
				Arrays.asList(plan.getItemAtPosition(0), plan.getItemAtPosition(1), plan.getItemAtPosition(2)));
		assertEquals("country of residence", country.getItemAtPosition(0));
		assertEquals("India", country.getItemAtPosition(INDIA));
		assertEquals("Other", country.getItemAtPosition(OTHER));
		fill(a, 1, INDIA, null);
		// Yearly plan with India gives a rupee price and trackSubscription 1; lifetime with Other
		// gives a dollar price and 4; the plan placeholder resets the button to plain Pay and the
		// tracker to 0.
		assertEquals("Pay  1500 rupees", pay(a));
		assertEquals(1, SignupPurchaseActivity.trackSubscription);
		fill(a, 2, OTHER, null);
		assertEquals("Pay  USD 60", pay(a));
		assertEquals(4, SignupPurchaseActivity.trackSubscription);
		// The country stays at Other; only the plan goes back to its placeholder.
		fill(a, 0, -1, null);
		assertEquals("Pay", pay(a));
		assertEquals(0, SignupPurchaseActivity.trackSubscription);
	}

	@Test
	public void signupAndPurchaseCheckCountryPlanAndEmailFirst() {
		SignupPurchaseActivity a = open();
		// Country 0 is the placeholder, so the country check fails before the email is looked at.
		fill(a, 1, 0, "new@x.example");
		signUp(a);
		assertEquals("Please select country.", ShadowToast.getTextOfLatestToast());
		fill(a, -1, INDIA, "not-an-email");
		signUp(a);
		assertEquals("invalid email id", alert());
		fill(a, 0, -1, "new@x.example");
		a.findViewById(R.id.payButton).performClick();
		assertEquals("please select course plan and country", ShadowToast.getTextOfLatestToast());
		fill(a, 1, -1, "not-an-email");
		// Clearing the dialogs makes sure the invalid-email alert checked below comes from the pay
		// button, not from the earlier sign-up.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.payButton).performClick();
		assertEquals("invalid email id", alert());
		// None of the rejected attempts started another screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void signupRegistersKeepsTheAccountAndARupeePlanEndsUnpaidAtHome() throws Exception {
		LearnQuran.user = null; // no account read back at start
		SignupPurchaseActivity a = open();
		fill(a, 1, INDIA, "new+1@x.example");
		signUp(a);
		// No checkout answer is set in this test, so the rupee purchase ends at HomeActivity with
		// the failed toast and nothing is posted as paid.
		awaitStarted(a, HomeActivity.class);
		assertEquals("Payment     Failed", ShadowToast.getTextOfLatestToast());
		assertEquals("new+1@x.example", LearnQuran.user.getEmail());
		assertEquals(Integer.valueOf(1001), LearnQuran.user.getMemberId());
		assertTrue(ServiceStandIn.payments().isEmpty());
		// the account signs in with the password kept for it, and with no other
		String login = UQAConnector.UQA_SIGNIN_URL + "?&key=" + UQAConnector.UQA_API_KEY + "&user_name=new%2B1@x.example&password=";
		// The plus sign in the user name is sent as %2B, so the stored account name keeps it.
		assertTrue(RestDroid.Get(login + LearnQuran.user.getPassword()).body.contains("success"));
		assertTrue(RestDroid.Get(login + "adhockPassword").body.contains("Invalid user name or password"));

		LearnQuran.user = null;
		// Running the application's onCreate again reads the stored account back into
		// LearnQuran.user.
		RuntimeEnvironment.getApplication().onCreate(); // a later start reads the account back
		assertEquals("new+1@x.example", LearnQuran.user.getUsername());
		assertEquals(Integer.valueOf(1001), LearnQuran.user.getMemberId());
	}

	@Test
	public void aTakenEmailGoesOnToPayment() throws Exception {
		// The email is registered before sign-up, and sign-up still goes on to the payment step.
		ServiceStandIn.addUser("taken@x.example", "taken@x.example", "pw", 21, true);
		SignupPurchaseActivity a = open();
		fill(a, 2, INDIA, "taken@x.example");
		signUp(a);
		awaitStarted(a, HomeActivity.class);
		assertEquals("Payment     Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signupPurchaseOfADollarPlanOpensThePayPalPageOfTheMember() throws Exception {
		SignupPurchaseActivity a = open();
		fill(a, 1, OTHER, "buyer+1@x.example");
		a.findViewById(R.id.payButton).performClick();
		awaitStarted(a, WebViewActivity.class);
		assertEquals("buyer+1@x.example", LearnQuran.user.getEmail());
		// Yearly plan for member 1001 is expected as subscriptionType=Year.
		String page = PAYPAL + "?&id=1001&subscriptionType=Year";
		assertEquals(page, WebViewActivity.getWebPageUrl());
		// WebViewActivity is built without an intent, so the URL it loads comes from the static
		// value checked above.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		assertEquals(page, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aPaidRupeePlanPostsThePaymentAndThanks() throws Exception {
		SignupPurchaseActivity a = open();
		fill(a, 2, INDIA, "buyer@x.example");
		// Checkout.answerPaidForTest makes the coming checkout report this payment id, which the
		// service then records.
		Checkout.answerPaidForTest("pay_test_1");
		a.findViewById(R.id.payButton).performClick();
		await(() -> "Thank you for subscribing us.".equals(alert()));
		assertEquals(Arrays.asList("pay_test_1"), ServiceStandIn.payments());
		// Confirming the thanks dialog leads to HomeActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signinGoesHomeAndAWrongPasswordShowsTheServicesMessage() throws Exception {
		int id = ServiceStandIn.addUser("amina", "amina@x.example", "pw", 20, true);
		SignupPurchaseActivity a = open();
		new UQAConnector(a).signin("amina", "wrong");
		// A wrong password shows the service's own message in an alert.
		await(() -> "Invalid user name or password".equals(alert()));
		new UQAConnector(a).signin("amina", "pw");
		awaitStarted(a, HomeActivity.class);
		assertEquals(Integer.valueOf(id), LearnQuran.user.getMemberId());
		assertEquals("amina@x.example", LearnQuran.user.getEmail());
	}

	@Test
	public void hiddenLoginSignsInTheStoredUser() throws Exception {
		int id = ServiceStandIn.addUser("amina", "amina@x.example", "pw", 20, true);
		SignupPurchaseActivity a = open();
		LearnQuran.user = new User();
		LearnQuran.user.setUsername("amina@x.example");
		LearnQuran.user.setPassword("pw");
		// The static flag is cleared first so await waits for this hidden login to set it.
		UQAConnector.login = false;
		new UQAConnector(a).hiddenLogin();
		await(() -> UQAConnector.login);
		assertEquals(Integer.valueOf(id), LearnQuran.user.getMemberId());
	}

	@Test
	public void forgotPasswordOpensTheMailSentScreenForAKnownEmail() throws Exception {
		ServiceStandIn.addUser("amina", "amina@x.example", "pw", 20, true);
		SignupPurchaseActivity a = open();
		// A known email returns success and starts EmailVerifyForgotPwd; an unknown one shows a
		// toast and starts nothing.
		assertEquals("success", new UQAConnector(a).forgotPassword("amina@x.example", a));
		TestSupport.idle();
		assertEquals(EmailVerifyForgotPwd.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Activity sent = Robolectric.buildActivity(EmailVerifyForgotPwd.class).setup().get();
		assertNotNull(TestSupport.findByText(sent.getWindow().getDecorView(),
				"A mail to reset your password has been sent.\nPlease check your inbox."));
		new UQAConnector(a).forgotPassword("nobody@x.example", a);
		TestSupport.idle();
		assertEquals("Email not registered", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void authenticationServiceBroadcastsTheCodeAndUserOfALogin() throws Exception {
		int id = ServiceStandIn.addUser("amina", "amina@x.example", "pw", 20, true);
		Context app = RuntimeEnvironment.getApplication();
		final List<Intent> got = new ArrayList<Intent>();
		// The receiver listens for ACTION_VIEW, the action of the result broadcast checked below.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(i);
			}
		}, new IntentFilter(Intent.ACTION_VIEW));
		// The full sign-in request URL is passed as the extra, and the service sends that request
		// itself.
		app.startService(new Intent(app, UQAAuthenticationService.class).putExtra(UQAAuthenticationService.UQA_REQUEST,
				UQAConnector.UQA_SIGNIN_URL + "?&key=" + UQAConnector.UQA_API_KEY + "&password=pw&user_name=amina"));
		TestSupport.runStartedServices();
		assertEquals(1, got.size());
		assertEquals(app.getPackageName(), got.get(0).getPackage());
		// Response code 1 comes with the signed-in user as a serializable extra.
		assertEquals(1, got.get(0).getIntExtra(UQAAuthenticationService.UQA_RESPONSE_CODE, 0));
		User user = (User) got.get(0).getSerializableExtra(UQAAuthenticationService.UQA_RESPONSE_USER);
		assertEquals("amina@x.example", user.getEmail());
		assertEquals(Integer.valueOf(id), user.getMemberId());
	}

	@Test
	public void backGoesWherePayScreenTrackerSays() {
		// Tracker values 1 to 3 index this array; index 0 is unused.
		Class<?>[] to = { null, VideoCourses.class, HomeActivity.class, LessonListActivity.class };
		for (int tracker = 1; tracker <= 3; tracker++) {
			HomeActivity.payScreenTracker = tracker;
			SignupPurchaseActivity a = open();
			a.onBackPressed();
			assertEquals(to[tracker].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}
}

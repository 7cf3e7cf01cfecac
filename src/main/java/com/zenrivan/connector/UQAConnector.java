/*
 * Builds query-string URLs for the sign-in, sign-up and password-reset endpoints and runs them
 * through Requester tasks. Each task posts a numeric result to one of two Handlers, which shows a
 * dialog or toast, starts payment, or switches activity. Login outcomes are kept in the static
 * login and trackExpired flags for other classes to read. Purchase instead picks a payment page
 * from SignupPurchaseActivity.trackSubscription and opens it in WebViewActivity. Both Handlers use
 * the no-argument constructor, so an instance must be created on a thread with a Looper, and
 * messages are handled on that thread.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.StringUtils;
import com.zenrivan.learnquran.DownLoadVideo;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.HomeActivity;
import com.zenrivan.learnquran.SignupPurchaseActivity;
import com.zenrivan.learnquran.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UQAConnector {
	/**
	 * Result codes carried in Message.what to the Handlers below.
	 */
	public static final int NETWORK_ERROR = 2;
	public static final int SUCCESS = 1;
	public static final int SUCCESSOTHER = 6;
	public static final int FAILED = 3;
	public static final int EXPIRED = 5;
	public static final int DISABLED = 4;
	public static final int INACTIVE = 7;
	/**
	 * Membership level ids. FREEACCESSMEMBERSHIPLEVEL is sent as membership_level by both sign-up
	 * calls, and OTHERMEMBERSHIPLEVELS is also handled as a result code by the login Handler.
	 */
	public static final int FULLACCESSMEMBERSHIPLEVEL = 4;
	public static final int MONTHLYFULLACCESSMEMBERSHIPLEVEL = 19;
	public static final int YEARLYACCESSMEMBERSHIPLEVEL = 20;
	public static final int FREEACCESSMEMBERSHIPLEVEL = 21;
	public static final int TEACHERMEMBERSHIPLEVEL = 38;
	public static final int OTHERMEMBERSHIPLEVELS = 260;
	public static final String UQA_API_KEY="YOUR_API_KEY";
	public static final int DAYSINMONTH = 31;
	public static final int DAYSINYEAR = 365;
	public static final int DAYSFREEACCESS = 7;

	private Activity ctx;

	/**
	 * Prefixed to the host of every URL below when the class is initialised. Because it is not a
	 * compile-time constant, it must stay declared above them, and changing it later does not
	 * alter the URLs already built.
	 */
	private static String extentionWebsite = "";
	public static final String UQA_SIGNIN_URL = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/login";
	public static final String UQA_CUST_OFFER = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/customer_offers";

public static final String RAZORPAY_PAYMENT_PROCESS = "https://"+extentionWebsite+"api.service.example/app_razorpay_learnquran_2/processmobilepayments.php";
	private static final String UQA_SIGNUP_URL = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/register";
	private static final String UQA_SIGNUP_PURCHASE_URL = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/registerpurchase";
	private static final String UQA_FORGOT_PWD = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/forgotpwd/index.php";
	private static final String UQA_PAYPAL_SERVICE = "https://"+extentionWebsite+"api.service.example/app_paypal_learnquran_2/index.php";
	private static final String UQA_PAYPAL_SALE_SERVICE = "https://"+extentionWebsite+"api.service.example/app_paypal_learnquran_2/paypal_otp/products.php";

	public static final String UQA_SUBSCRIPTION_PRICES = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/subscription_prices/index.php";
	public static final String UQA_QUIZ_QUESTIONS = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/quiz/index.php";
	public static final String Ramazan_offer_url = "https://"+extentionWebsite+"api.service.example/product-category/ramadan-offers";
	public static final String UQA_DOWNLOAD_VIDEO_URL = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/download/index.php";
	public static final String UQA_DOWNLOAD_EBOOK_BUNDLE_URL = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/ebookbundledownload/index.php";
	public static final String ADD_URL_RECEIVER  = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/advertisement/";
	public static final String PRODUCTPURCHASE_URL_RECEIVER = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/productpurchase/";
	public static final String ONE2ONE_URL_RECEIVER = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/onetwoone/";
	public static final String SUBSCRIPTION_URL_RECEIVER = "https://"+extentionWebsite+"api.service.example/app_service_learnquran_2/subscription_prices/";
	private ProgressDialog dialog ;
	/**
	 * Set to "expired" by the login Handler on EXPIRED and never reset in this class.
	 */
	public static String trackExpired = null;
	/**
	 * Set true on sign-in success with an active account state, on EXPIRED, and on sign-up
	 * SUCCESS; nothing here sets it back to false.
	 */
	public static boolean login=false;

	public UQAConnector(Activity context) {
		ctx = context;
	}

	private final Handler UQALoginHandler = new Handler() {
		public void handleMessage(Message uqaMessage) {
			super.handleMessage(uqaMessage);
			int code = uqaMessage.what;
			boolean noAct = uqaMessage.getData().getBoolean(Requester.KEY_NOACTION);

			int resp = code;
			switch (resp) {
			case SUCCESS:
				if (LearnQuran.user.isAccountState())
					login=true;
				// With the no-action flag set, the current screen stays. Otherwise HomeActivity
				// opens whether or not the account-state check above set login.
				if (!noAct)
					Helper.switchActivity(ctx, HomeActivity.class, false, null);
				break;
			case SUCCESSOTHER:
				break;
			case NETWORK_ERROR:
				Helper.showAlertDialog(ctx, "Error",uqaMessage.getData().getString( Requester.KEY_MESSAGE), true);
				break;
			case FAILED:
				Helper.showAlertDialog(ctx, "Error",uqaMessage.getData().getString(Requester.KEY_MESSAGE), true);
				break;
			case INACTIVE:
				Helper.toast(ctx, "Your account is inactive \n please contact www.service.example Customer support ");
				break;
			case EXPIRED:
				// An expired account still counts as logged in, and no message is shown; callers
				// tell it apart through trackExpired.
				login=true;
				trackExpired="expired";
				break;
			case OTHERMEMBERSHIPLEVELS:
				Helper.toast(ctx, "Please contact www.service.example Customer support");
				
				break;
			case DISABLED:
				break;
			default:
				break;
			}
		}
	};
	
	private final Handler UQASignupHandler = new Handler() {
		public void handleMessage(Message uqaMessage) {
			super.handleMessage(uqaMessage);
			int code = uqaMessage.what;
			int resp = code;
			switch (resp) {
			case SUCCESS:
				login=true;
				// A fresh sign-up goes straight on to payment through startPay, given this
				// connector's activity.
				new SignupPurchaseActivity().startPay(ctx);
				break;
			case SUCCESSOTHER:

				ctx.runOnUiThread(new Runnable() {
					public void run() {
						Helper.toast(ctx, "Signup successful");
						Helper.switchActivity(ctx, HomeActivity.class, false, null);
					}
				});

				break;
			case NETWORK_ERROR:
				Helper.showAlertDialog(ctx, "Error",uqaMessage.getData().getString( Requester.KEY_MESSAGE), true);
				break;
			case FAILED:

				// The message text is trimmed before comparison, so trailing spaces or newlines
				// from the server do not defeat the match. A message with no KEY_MESSAGE entry
				// makes trim throw.
				String failed_error = uqaMessage.getData().getString(Requester.KEY_MESSAGE).trim();
			

				// An already registered email is not treated as an error; the user is sent on to
				// payment as on SUCCESS.
				if(failed_error.equals("email already in use")){
					new SignupPurchaseActivity().startPay(ctx);
				}else{
					Helper.showAlertDialog(ctx, "Error:",failed_error , true);
					
				}
				if (LearnQuran.DEV_MODE)
					Log.e("Failed Error",uqaMessage.getData().getString(Requester.KEY_MESSAGE));
				break;
			case INACTIVE:
				Helper.toast(ctx, "Your account is inactive \n please contact students@service.example customer support");
				break;
			case EXPIRED:
				break;
			case DISABLED:
				break;
			default:
				break;
			}
		}
	};

	public void hiddenLogin() {
		String username = LearnQuran.user.getUsername();
		String password = LearnQuran.user.getPassword();
		// Without stored credentials, no request is made at all.
		if(StringUtils.isBlank(username) || StringUtils.isBlank(password)) return;
		
		String url = null;
		
		try {
			// Username and password are URL-encoded because they are concatenated into the query
			// string. The leading ?& gives an empty first parameter before key. UTF-8 support is
			// required on every Java platform, so the catch is not reached in practice.
			url = UQA_SIGNIN_URL+"?&key="+UQA_API_KEY+"&password="+URLEncoder.encode(password,"UTF-8")+"&user_name="+URLEncoder.encode(username,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Same request as signin, differing only in the fourth Requester flag, and answered by the
		// same Handler.
		new Requester(ctx, UQALoginHandler, false, true, true).execute(url);
	}

	public void signin(String username, String password){
		String url = null;
		try {
			url = UQA_SIGNIN_URL+"?&key="+UQA_API_KEY+"&password="+URLEncoder.encode(password,"UTF-8")+"&user_name="+URLEncoder.encode(username,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		new Requester(ctx, UQALoginHandler, false, false, true).execute(url);
	}
	public void signup(String username, String password,String email){
		String url;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("membership_level", String.valueOf(FREEACCESSMEMBERSHIPLEVEL)));
		// The email goes through Uri.encode while password and username go through URLEncoder, so
		// a space becomes %20 in the email but + in the other two.
		params.add(new BasicNameValuePair("email", Uri.encode(email)));

		
		params.add(new BasicNameValuePair("key", UQA_API_KEY));
		

		try {
			params.add(new BasicNameValuePair("password", URLEncoder.encode(password,"UTF-8")));
			params.add(new BasicNameValuePair("user_name", URLEncoder.encode(username,"UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Values are encoded before this call because appendParamToURL only trims them.
		url = appendParamToURL(UQA_SIGNUP_URL,params);
		
		new Requester(ctx, UQASignupHandler, false, false, true).execute(url);
	}
	
	public void signupPurchase(String email) {
		String url;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("membership_level", String.valueOf(FREEACCESSMEMBERSHIPLEVEL)));
		params.add(new BasicNameValuePair("email", Uri.encode(email)));
		params.add(new BasicNameValuePair("key", UQA_API_KEY));

		url = appendParamToURL(UQA_SIGNUP_PURCHASE_URL,params);

		// Unlike signup, no credentials are sent and the third Requester flag is true.
		new Requester(ctx, UQASignupHandler, true, false, true).execute(url);
	}
	
	public void Purchase() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", LearnQuran.user.getMemberId().toString()));
		params.add(new BasicNameValuePair("subscriptionType", "Year"));
		// trackSubscription 2 opens the PayPal yearly subscription page, and 4 opens the sale page
		// keyed by member id. Any other value leaves WebViewActivity with whatever page URL it
		// already had when it is opened below.
		if(SignupPurchaseActivity.trackSubscription==2)
			WebViewActivity.setWebPageUrl(UQA_PAYPAL_SERVICE+"?&id="+LearnQuran.user.getMemberId()+"&subscriptionType=Year");

		if(SignupPurchaseActivity.trackSubscription==4)
			WebViewActivity.setWebPageUrl(UQA_PAYPAL_SALE_SERVICE+"?&memberid="+LearnQuran.user.getMemberId());
		Log.e("UQACOnnector", UQA_PAYPAL_SALE_SERVICE+"?&memberid="+LearnQuran.user.getMemberId());
        Helper.switchActivity(ctx, WebViewActivity.class, false, null);
		
	}

	public String forgotPassword(String username, Activity ctx) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url;
		params.add(new BasicNameValuePair("key", UQA_API_KEY));
		try {
			params.add(new BasicNameValuePair("username_email", URLEncoder.encode(username,"UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request runs only when a connection is available; offline, a toast is shown and
		// nothing is sent.
		if(new DownLoadVideo().isConnectingToInternet(ctx)){
			CallUQA c = new CallUQA(ctx);
			try {
				url = appendParamToURL(UQA_FORGOT_PWD,params);
				// get() blocks the calling thread until the CallUQA task finishes. Its return
				// value is dropped in favour of the static CallUQA.send.
				c.execute(url).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		
			}
			else{
				Helper.toast(ctx, "no internet connectivity available");
		    }
		
		// Offline, this returns whatever CallUQA.send already holds, since no task ran.
		return CallUQA.send;
	}


	/**
	 * Joins params into a query string as ?&name=value pairs, trimming each value but encoding
	 * nothing. For example, base plus [key=k, email=a] gives base?&key=k&email=a, and a null or
	 * empty list returns the base URL unchanged.
	 */
	private String appendParamToURL(String urlStr, List<NameValuePair> params) {
		StringBuilder builder = new StringBuilder(urlStr);
		if (params != null && !params.isEmpty()) {
			builder.append("?");
			for (NameValuePair kv : params) {
				builder.append("&");
				builder.append(kv.getName());
				builder.append("=");
				builder.append(kv.getValue().trim());
			}
		}
		return builder.toString();
	}
	
}

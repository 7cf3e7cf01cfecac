/*
 * Lets a user choose a course plan and a country, shows the matching price on the pay button, and
 * then signs up, registers a purchase or takes payment. onCreate loads prices through
 * SubscriptionPriceReceiver into static fields. Two spinner listeners turn the plan and country
 * pair into the static code trackSubscription: 0 none, 1 yearly rupees, 2 yearly dollars, 3
 * lifetime rupees, 4 lifetime dollars. signupPurchaseAccount, startPay, startPayment and
 * onPaymentSuccess all branch on that code, so a plan must be chosen before paying. Rupee payments
 * come back through the PaymentResultListener callbacks, and a success is reported to the server
 * by a background POST.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.StringUtils;
import com.zenrivan.connector.SubscriptionPriceReceiver;
import com.zenrivan.connector.UQAConnector;
import com.zenrivan.learnquran.domain.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignupPurchaseActivity extends Activity implements PaymentResultListener {
	private Activity ctx;
	private EditText emailEditText;
	private int mem_lvl;
	/**
	 * Static, so the chosen plan code outlives this instance. Only the spinner listeners set it,
	 * and the payment methods read it; values other than 1 to 4 mean no payable plan.
	 */
	public static int trackSubscription;
	/**
	 * Whole-unit prices parsed in onCreate. Until price data passes the null check they keep their
	 * earlier values, which start at 0.
	 */
	public static int yearly_subscriptionprice_in_rupees;
	public static int yearly_subscriptionprice_in_dollar;
	public static int lifetime_subscriptionprice_in_dollar;
	public static int lifetime_subscriptionprice_in_rupees;
	public static String contry;
	public Spinner spinner1;
	public Spinner coursePlan;
	String[] coursePlans;
	Button paybutton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preloads Razorpay checkout resources ahead of any startPayment call.
		Checkout.preload(getApplicationContext());
		setContentView(R.layout.activity_register_and_purchase);
		tv1 = (TextView) findViewById(R.id.subscription_label);
		tv1.setTextSize(14);
		tv1.setTextColor(Color.parseColor("#000000"));
		ctx = this;
		coursePlans = getResources().getStringArray(R.array.course_plan_arrays);
		ArrayAdapter<String> adapterCoursePlan = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,coursePlans);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		coursePlan = (Spinner) findViewById(R.id.course_plan);
		paybutton=(Button) findViewById(R.id.payButton);
		coursePlan.setAdapter(adapterCoursePlan);
		//set price
		subscriptionPriceReceiver();
		coursePlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int selectedInt = parent.getSelectedItemPosition();
				// The item text, not its position, decides the branch; the placeholder plan resets
				// the button to "Pay" and the code to 0.
				if (!coursePlans[selectedInt].equals("Select course plan")) {
					String countryName = String.valueOf(spinner1.getSelectedItem());
					// While the country is still the placeholder, this listener changes nothing,
					// so the button and code keep their earlier values; the country listener does
					// the reset in that case.
					if (!countryName.equals("country of residence")) {
						// Example: plan "Yearly full access" with country "India" and a yearly
						// rupee price of 1000 shows "Pay  1000 rupees" and sets code 1. Any other
						// real country gives code 2 with the dollar price.
						if (coursePlans[selectedInt].equals("Yearly full access") && countryName.equals("India")) {
							paybutton.setText("Pay "+" " + yearly_subscriptionprice_in_rupees + " rupees");
							tv1.setText("What you get?\n•Yearly access of all our courses \n•Free ebooks worth USD 15");
							trackSubscription = 1;
						} else if (coursePlans[selectedInt].equals("Yearly full access") && !countryName.equals("India")) {
							
							paybutton.setText("Pay "+" USD " + yearly_subscriptionprice_in_dollar);
							tv1.setText("What you get?\n•Yearly access of all our courses \n•Free ebooks worth USD 15");
							trackSubscription = 2;
						}if (coursePlans[selectedInt].equals("Lifetime full access") && countryName.equals("India")) {
							paybutton.setText("Pay "+" " + lifetime_subscriptionprice_in_rupees + " rupees");
							tv1.setText("What you get?\n•Lifetime access of all our courses \n•Free ebooks worth USD 25");
							trackSubscription = 3;
						} else if (coursePlans[selectedInt].equals("Lifetime full access") && !countryName.equals("India")) {
							paybutton.setText("Pay "+" USD " + lifetime_subscriptionprice_in_dollar);
							tv1.setText("What you get?\n•Lifetime access of all our courses \n•Free ebooks worth USD 25");
							trackSubscription = 4;
						}
					}
				}else {
					paybutton.setText("Pay");
					trackSubscription=0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// Uses the same plan and country mapping as the plan listener. It also resets to "Pay" and
		// code 0 when a plan is chosen but the country is the placeholder.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.getSelectedItemPosition();
				String coursePlan_value = String.valueOf(coursePlan.getSelectedItem());
				if (!coursePlan_value.equals("Select course plan")) {
					String currencySel = String.valueOf(spinner1.getSelectedItem());
					if (!currencySel.equals("country of residence")) {
					if ((coursePlan_value.equals("Yearly full access") && currencySel.equals("India"))) {
						
						paybutton.setText("Pay "+" " + yearly_subscriptionprice_in_rupees + " rupees");
						tv1.setText("What you get?\n•Yearly access of all our courses \n•Free ebooks worth USD 15");
						trackSubscription = 1;
					} else if ((coursePlan_value.equals("Yearly full access") && !currencySel.equals("India"))) {
						paybutton.setText("Pay "+" USD " + yearly_subscriptionprice_in_dollar);
						tv1.setText("What you get?\n•Yearly access of all our courses\n•Free ebooks worth USD 15");
						trackSubscription = 2;
					} 
					if (coursePlan_value.equals("Lifetime full access") && currencySel.equals("India")) {
						paybutton.setText("Pay "+" " + lifetime_subscriptionprice_in_rupees + " rupees");
						tv1.setText("What you get?\n•Lifetime access of all our courses \n•Free ebooks worth USD 25");
						trackSubscription = 3;
					} else if (coursePlan_value.equals("Lifetime full access") && !currencySel.equals("India")) {
						paybutton.setText("Pay "+" USD " + lifetime_subscriptionprice_in_dollar);
						tv1.setText("What you get?\n•Lifetime access of all our courses\n•Free ebooks worth USD 25");
						trackSubscription = 4;
					} 
					} else {
						paybutton.setText("Pay");
						trackSubscription=0;
					}
				}else {
					paybutton.setText("Pay");
					trackSubscription=0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Prices come from fixed positions: 3 yearly dollar, 7 yearly rupee, 11 lifetime dollar,
		// 15 lifetime rupee. The guard tests entries 3 and 11 before all four are parsed.
		if(SubscriptionPriceReceiver.subscription_price_data[3]!=null && SubscriptionPriceReceiver.subscription_price_data[11]!=null) {
			yearly_subscriptionprice_in_dollar = Integer.parseInt(SubscriptionPriceReceiver.subscription_price_data[3]);
			yearly_subscriptionprice_in_rupees = Integer.parseInt(SubscriptionPriceReceiver.subscription_price_data[7]);
			lifetime_subscriptionprice_in_dollar=Integer.parseInt(SubscriptionPriceReceiver.subscription_price_data[11]);
			lifetime_subscriptionprice_in_rupees=Integer.parseInt(SubscriptionPriceReceiver.subscription_price_data[15]);
		}
		 emailEditText = (EditText) findViewById(R.id.registerPayEmail);
		// Prefills the email field with the stored user's email, but only when that user has a
		// non-blank username.
		if (LearnQuran.user != null && !StringUtils.isBlank(LearnQuran.user.getUsername())) {
			emailEditText.setText(LearnQuran.user.getEmail());
		}
	}
	/**
	 * Appends "?" and then "&name=value" for each pair, with values trimmed and added as they are.
	 * For example, base U with key=abc yields "U?&key=abc". A null or empty list returns url
	 * unchanged.
	 */
	private String appendParamToURL(String url, List<NameValuePair> param) {
		StringBuilder sb = new StringBuilder(url);
		if (param != null && !param.isEmpty()) {
			sb.append("?");
			for (NameValuePair nvp : param) {
				sb.append("&").append(nvp.getName()).append("=").append(nvp.getValue().trim());
			}
		}
		return sb.toString();
	}
	/**
	 * Label listing what the chosen plan includes; onCreate assigns it before any listener can use
	 * it.
	 */
	TextView tv1 = null;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.signup_and_purchase, menu);
		return true;
	}

	public void propogateRegisterToUQA(final String username, final String password, final String email) {
		new UQAConnector(this).signup(username, password, email);
	}

	/**
	 * Finds the country spinner again and continues to processSignup unless the placeholder
	 * country is selected.
	 */
	public void signupAccount(View v) {
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		String countryName = String.valueOf(spinner1.getSelectedItem());
		if (spinner1 != null) {
			if (countryName.equals("country of residence")) {
				Helper.toast(ctx, "Please select country.");
			} else {
				processSignup();
			}
		} else {
			Toast.makeText(ctx, "Please select country", Toast.LENGTH_LONG).show();
		}
	}

	public void signupPurchaseAccount(View v) {
		// Codes 1 to 4 mean both a plan and a real country were picked; any other value asks the
		// user to pick them.
		if (trackSubscription == 1 || trackSubscription == 2||trackSubscription == 3 || trackSubscription == 4) {
			String email = emailEditText.getText().toString();
			if (email != null) {
				if (!StringUtils.isValidEmail(email)) {
					Helper.showAlertDialog(this, "Error", "invalid email id", true);
				} else {
					// The email is validated untrimmed but sent trimmed.
					new UQAConnector(this).signupPurchase(email.trim());
				} 
			}else {
				Toast.makeText(ctx, "please input email", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "please select course plan and country", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Uses the email text as the username and a random UUID string as the password. After
	 * validation it creates the shared LearnQuran.user if absent, stores both values on it and
	 * sends the signup through UQAConnector; an invalid email only shows an alert.
	 */
	public void processSignup() {
		String username = emailEditText.getText().toString();
		String password = UUID.randomUUID().toString();
		String email = emailEditText.getText().toString();
		if (!StringUtils.isValidEmail(email)) {
			Helper.showAlertDialog(this, "Error", "invalid email id", true);
		} else {
			if (LearnQuran.user == null)
				LearnQuran.user = new User();
			LearnQuran.user.setUsername(username);
			LearnQuran.user.setPassword(password);
			new UQAConnector(this).signup(username, password, email);
		}
	}

	/**
	 * Request code for the browser launch; onActivityResult does not check it.
	 */
	private int KEY_BROWSER_INTENT = 15;

	public void firePurchaseIntent(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivityForResult(browserIntent, KEY_BROWSER_INTENT);
	}

	/**
	 * Whatever request code and result come back, the app moves to SigninActivity; in DEV_MODE the
	 * two codes are toasted first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (LearnQuran.DEV_MODE)
			Helper.toast(this, "On Activity result " + requestCode + " / " + resultCode);
		Helper.switchActivity(this, SigninActivity.class, true, null);
	}

	public void pay(Activity activity) {
		new UQAConnector(activity).Purchase();
	}

	// Rupee plans go through Razorpay, dollar plans through UQAConnector
	public void startPay(Activity activity) {
		// Missing price data stops payment with a toast. Code 0 passes this check but starts
		// nothing.
		if (SubscriptionPriceReceiver.subscription_price_data != null) {
			if (trackSubscription == 1||trackSubscription == 3) {
				startPayment(activity);
			}else if(trackSubscription == 2 || trackSubscription == 4) {
				
				new UQAConnector(activity).Purchase();
			}
		}else {
			Helper.toast(activity, "Server error");
		}

	}

	/**
	 * Opens Razorpay checkout in rupees for codes 1 and 3. For example, a yearly price of 1000
	 * rupees gives an amount of 100000. For other codes no amount is set. Any exception while
	 * building the options or opening checkout, including one from a missing user, is printed, and
	 * checkout does not open.
	 */
	public void startPayment(Activity activity) {
		/**
		 * Instantiate Checkout
		 */
		Checkout checkout = new Checkout();
		checkout.setImage(R.drawable.uqlogo);

		/**
		 * Pass your payment options to the Razorpay Checkout as a JSONObject
		 */
		try {
			JSONObject options = new JSONObject();
				options.put("name", "www.understandquran.com");
				options.put("description", LearnQuran.user.getMemberId());
			options.put("currency", "INR");
			// amount is given in paise
			if(trackSubscription==1) {
			options.put("amount", yearly_subscriptionprice_in_rupees*100);
			}else if (trackSubscription==3) {
				options.put("amount", lifetime_subscriptionprice_in_rupees*100);
			}
			checkout.open(activity, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Razorpay success callback. It saves the user through updateStorage2, then reports the
	 * payment id with method "verify" and the plan name for code 1 or 3. If saving throws, the
	 * report is skipped.
	 */
	@Override
	public void onPaymentSuccess(String paymentId) {
		if (LearnQuran.DEV_MODE)
			Log.e("SAPA", paymentId);
		try {
			LearnQuran.updateStorage2(LearnQuran.user);

			if(trackSubscription==1) {
				register2(paymentId,"verify","yearly");
			}else if(trackSubscription==3) {
				register2(paymentId,"verify","lifetime");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	// reports the Razorpay payment to the server
		private void register2(String razorpayPAyId,String method,String subscription_name) {
			// Local AsyncTask. onPreExecute shows a cancellable progress dialog and doInBackground
			// posts the three values. onPostExecute dismisses the progress dialog and shows the
			// thank-you dialog whatever string came back; its Ok button opens HomeActivity.
			class RegisterUser extends AsyncTask<String, Void, String> {
				ProgressDialog loading;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loading = ProgressDialog.show(ctx, "Please Wait", null, true, true);
				}

				@Override
				protected void onPostExecute(String s) {	
					super.onPostExecute(s);
					loading.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setCancelable(false);
					builder.setMessage("Thank you for subscribing us.");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Helper.switchActivity(ctx, HomeActivity.class, true, null);
						}
					});
					builder.create().show();
				}

				@Override
				protected String doInBackground(String... params) {
					try {

						// Sends razorpayPaymnetId, methodName and subscriptionName, taken from
						// params 0 to 2 in execute order, as a form-encoded POST with 15 second
						// connect and read timeouts.
						URL url = new URL(UQAConnector.RAZORPAY_PAYMENT_PROCESS);
						JSONObject postDataParams = new JSONObject();
						postDataParams.put("razorpayPaymnetId", params[0]);
						postDataParams.put("methodName", params[1]);
						postDataParams.put("subscriptionName",params[2]);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(15000 /* milliseconds */);
						conn.setConnectTimeout(15000 /* milliseconds */);
						conn.setRequestMethod("POST");
						conn.setDoInput(true);
						conn.setDoOutput(true);

						OutputStream os = conn.getOutputStream();
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
						writer.write(getPostDataString(postDataParams));

						writer.flush();
						writer.close();
						os.close();

						// On 200 it returns the response body with its lines joined and no line
						// breaks. Any other code returns "false : " plus the code, and any error
						// returns "Exception: " plus its message.
						int responseCode = conn.getResponseCode();
						if (responseCode == 200) {
							BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
							StringBuffer sb = new StringBuffer("");
							String line = "";
							while ((line = in.readLine()) != null) {
								sb.append(line);
							}
							String result = sb.toString();
							in.close();
							conn.disconnect();
							return result;
						} else {
							return new String("false : " + responseCode);
						}
					} catch (Exception e) {
						return new String("Exception: " + e.getMessage());
					}
				}

				/**
				 * Joins URL-encoded key and value pairs with "&" and adds no leading separator.
				 * For example, a value "a b" is encoded as "a+b".
				 */
				public String getPostDataString(JSONObject params) throws Exception {
					StringBuilder result = new StringBuilder();
					boolean first = true;
					Iterator<String> itr = params.keys();
					while (itr.hasNext()) {
						String key = itr.next();
						Object value = params.get(key);
						if (first)
							first = false;
						else 
							result.append("&");
						result.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"));
					}
					return result.toString();
				}
			}
			// AsyncTask.execute must be called on the main thread; the three arguments fill params
			// in this order.
			RegisterUser ru = new RegisterUser();
			ru.execute(razorpayPAyId,method,subscription_name);
		}
	
	
	/**
	 * Beyond a toast, the Razorpay error code and response are not used, and the user is sent to
	 * HomeActivity.
	 */
	@Override
	public void onPaymentError(int code, String response) {
		Helper.toast(ctx, "Payment     Failed");
		Helper.switchActivity(ctx, HomeActivity.class, false, null);
	}

	/**
	 * Requests prices with a single key parameter and waits with get(). An interruption or a
	 * failure in the task is printed, and onCreate carries on.
	 */
	public void subscriptionPriceReceiver() {
		List<NameValuePair> allParams = new ArrayList<NameValuePair>();
		NameValuePair p3 = new BasicNameValuePair("key", "YOUR_API_KEY");
		allParams.add(p3);
		SubscriptionPriceReceiver sr = new SubscriptionPriceReceiver(ctx);
		try {
			sr.execute(appendParamToURL(UQAConnector.UQA_SUBSCRIPTION_PRICES, allParams)).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * super runs first, which by default finishes this screen. HomeActivity.payScreenTracker then
	 * picks where to go: 1 VideoCourses, 2 HomeActivity, 3 LessonListActivity; other values add no
	 * navigation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (HomeActivity.payScreenTracker == 2) {
			 Helper.switchActivity(ctx, HomeActivity.class, true, null);
		} else if (HomeActivity.payScreenTracker == 1) {
			Helper.switchActivity(ctx, VideoCourses.class, true, null);
		}else if (HomeActivity.payScreenTracker == 3) {
			Helper.switchActivity(ctx, LessonListActivity.class, true, null);
		}
	}

}

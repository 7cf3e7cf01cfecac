/*
 * Downloads subscription prices in the background while a non-cancelable progress dialog blocks
 * the calling activity, and publishes them through static fields. onPreExecute shows the dialog,
 * and doInBackground requests each given URL in turn. onRequest parses each JSON array response
 * into two parallel static arrays, and onPostExecute dismisses the dialog. Every parsed response
 * replaces the arrays, so after several URLs they hold the data of the last one parsed; readers
 * should look at them only once the task has completed.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPriceReceiver extends AsyncTask<String, String, String> {
	Activity ctx;
	ProgressDialog PD ;
	public static String[] subscription_price_data;
	public static String[] subscription_price_data2;
	/**
	 * Equals the length of both arrays, with four slots per price entry; a response with 3 entries
	 * gives 12.
	 */
	public static int priceRicieverCounter;

	public SubscriptionPriceReceiver(Activity context) {
		this.ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PD.dismiss();
		this.cancel(false);
		System.gc();
}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PD = new ProgressDialog(ctx);
		PD.setTitle("Please Wait..");
		PD.setMessage("processing…");
		PD.setCancelable(false);
		PD.show();
	}

	@Override
	protected synchronized String doInBackground(String... urls) {
		for (String url : urls) {
			onRequest(url);
		}
		// The outcome of onRequest is dropped, so callers learn of success only through the static
		// arrays.
		return "";
	}

	private String onRequest(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);
		// Make request to web service
		String result = null;
		try {
			HttpResponse response = httpClient.execute(getRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseString = EntityUtils.toString(response.getEntity());
				try {
					JSONArray jsonarray = new JSONArray(responseString);
					// The counter and arrays are sized before any entry is read. If an entry lacks
					// one of the four keys, getString throws, the loop stops, and the remaining
					// slots stay null.
					priceRicieverCounter = (jsonarray.length()*4);
					subscription_price_data = new String[jsonarray.length()*4];
					subscription_price_data2 = new String[jsonarray.length()*4];

					// each entry fills four consecutive slots: key names in data2, values in data
					int i=0;
					for(int c=0;c<jsonarray.length();c++){
						JSONObject jsonResponse = jsonarray.getJSONObject(c);

						subscription_price_data2[i] = "id_mobile_price";
						subscription_price_data[i++] = jsonResponse.getString("id_mobile_price");
						subscription_price_data2[i] = "subscription";
						subscription_price_data[i++] = jsonResponse.getString("subscription");
						subscription_price_data2[i] = "unit_price";
						subscription_price_data[i++] = jsonResponse.getString("unit_price");
						subscription_price_data2[i] = "value";
						subscription_price_data[i++] = jsonResponse.getString("value");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				result = "SUCCESS";
			} else {
				result = "FAILED";
				Log.e("Server response", "Failed to get server response");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}

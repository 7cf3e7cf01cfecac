/*
 * Fetches a web page address in the background behind a non-cancelable progress dialog and stores
 * the "web" field of the JSON object response through WebViewActivity.setWebPageUrl. onPreExecute
 * shows the dialog, and onRequest does the GET and the parsing. onPostExecute dismisses the dialog
 * and either opens WebViewActivity or shows a toast.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.belnorio.android.ui.Helper;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.WebViewActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPageURLReciever extends AsyncTask<String, String, String> {
	Activity ctx;
	ProgressDialog PD;

	public WebPageURLReciever(Activity context) {
		this.ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PD.dismiss();
		if (LearnQuran.DEV_MODE)
			Log.e("VideoURLReciever", result);
		this.cancel(false);
		System.gc();
		// Comparing from the literal also covers the empty result returned when no URL was given.
		if (!"SUCCESS".equals(result)) {
			Helper.toast(ctx, ctx.getString(R.string.invalid_response_try_again));
			return;
		}
		// onPostExecute already runs on the UI thread, where runOnUiThread runs the Runnable at
		// once.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Helper.switchActivity(ctx, WebViewActivity.class, false, null);
			}
		});

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PD = new ProgressDialog(ctx);
		PD.setTitle("Please wait");
		PD.setMessage("processing…");
		PD.setCancelable(false);
		PD.show();
	}

	@Override
	protected synchronized String doInBackground(String... urls) {
		String result = "";
		for (String url : urls) {
			result = onRequest(url);
		}
		return result;
	}

	private String onRequest(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);
		// Make request to web service
		HttpResponse response = null;
		try {
			response = httpClient.execute(getRequest);
		} catch (IOException e) {
		}
		String result = "FAILED";
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					String responseString = EntityUtils.toString(response.getEntity());
					JSONObject json = new JSONObject(responseString);
					// A missing web key throws JSONException and leaves the result FAILED.
					// toString lets a non-string value through as text.
					WebViewActivity.setWebPageUrl(json.get("web").toString());
					result = "SUCCESS";
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Shuts down this call's own client on every path that reaches here, including failures.
		httpClient.getConnectionManager().shutdown();
		return result;
	}

}

/*
 * Looks up a video URL in the background. Each given URL is fetched with GET, the first object of
 * the JSON array response supplies its "url" field, and that value is stored through
 * VideosMp4.setUrl for other code to read once the task is done. No dialog is shown, and
 * onPostExecute only logs the outcome.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.domain.VideosMp4;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoURLReciever extends AsyncTask<String, String, String> {
	Activity ctx;
	ProgressDialog PD ;

	public VideoURLReciever(Activity context) {
		this.ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("VideoURLReciever", result);
		this.cancel(false);
		System.gc();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected synchronized String doInBackground(String... urls) {
		String result = "";
		for (String url : urls) {
			// Each pass overwrites result, so with several URLs only the last request's outcome is
			// returned, and with none the result is empty.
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
		} catch (IOException e) {}
		String result = "FAILED";
		if(response != null){
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseString = null;
				try {
					responseString = EntityUtils.toString(response.getEntity());
				} catch (IOException e) {
					e.printStackTrace();
				}
				JSONObject jsonResponse = null;
				try {
					JSONArray jsonarray = new JSONArray(responseString);
					jsonResponse = jsonarray.getJSONObject(0);
					if (LearnQuran.DEV_MODE)
						Log.e("VideoURLReceiver", jsonResponse.toString());
					VideosMp4.setUrl(jsonResponse.getString("url"));
					result = "SUCCESS";
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the body is not an array or its first object has no url. The
					// body is reparsed as an object only to log its status field in dev mode, and
					// the result stays FAILED.
					JSONObject jsonError = null;
					try {
						jsonError = new JSONObject(responseString);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (LearnQuran.DEV_MODE && jsonError != null)
						try {
							Log.e("VideoURLReceiver", jsonError.getString("status"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
				}
			}
		}
		// Each call creates its own client, so its connections are released here once the response
		// is handled.
		httpClient.getConnectionManager().shutdown();
		return result;
	}

}

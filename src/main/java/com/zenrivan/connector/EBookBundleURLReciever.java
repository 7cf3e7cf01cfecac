/*
 * Fetches a JSON object from each URL in the background, without any dialog, and stores its url
 * value through EbookBundle.setUrl. doInBackground returns the status of the last URL only, and
 * onPostExecute logs it.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.domain.EbookBundle;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EBookBundleURLReciever extends AsyncTask<String, String, String>{

	Activity ctx;
	ProgressDialog PD;
	public EBookBundleURLReciever(Activity context)
	{
		ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("EBookBundleURLReciever", result);
		cancel(false);
		System.gc();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected synchronized String doInBackground(String... params) {
		String result = "";
		for(String url:params){
			// Each call overwrites result, so with two URLs the first status is dropped and only
			// the second reaches onPostExecute.
			result = onRequest(url);
		}
		return result;
	}
	
	private String onRequest(String URL) {
		HttpResponse response = null;
		String result = "FAILED";

		HttpClient httpClient = new DefaultHttpClient();
		
		HttpGet get = new HttpGet(URL);
		try {
			response = httpClient.execute(get);
		} catch (IOException e1) {
		}
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				try 
				{
					String jsonText = EntityUtils.toString(entity);
					JSONObject json_data = new JSONObject(jsonText);
					
					if(LearnQuran.DEV_MODE)
					{
						System.out.println(json_data.get("url").toString());
					}
					
					EbookBundle.setUrl(json_data.get("url").toString());
					// SUCCESS is set only after setUrl has run, so a body that cannot be read or
					// lacks url returns FAILED.
					result = "SUCCESS";
					

				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		// The client's connections are shut down on every path, including a failed request with a
		// null response.
		httpClient.getConnectionManager().shutdown();
		return result;
	}

}

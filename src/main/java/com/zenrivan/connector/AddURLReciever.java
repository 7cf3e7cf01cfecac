/*
 * Fetches JSON from each given URL on a background thread while a non-cancelable progress dialog
 * is shown. It hands the web, img and displayadd values to static setters on WebViewActivity,
 * AdvertisementActivity and MainActivity. onPreExecute creates the dialog that onPostExecute
 * dismisses, so the two must run as a pair through execute.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrivan.learnquran.AdvertisementActivity;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.MainActivity;
import com.zenrivan.learnquran.WebViewActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddURLReciever extends AsyncTask<String, String, String>{

	Activity ctx;
	ProgressDialog PD;
	public AddURLReciever(Activity context)
	{
		ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PD.dismiss();
		Log.e("VideoURLReciever", result);
		cancel(false);
		System.gc();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PD = new ProgressDialog(ctx);
		PD.setTitle("Connecting server");
		PD.setMessage("processing…");
		PD.setCancelable(false);
		PD.show();
	}

	@Override
	protected synchronized String doInBackground(String... params) {
		for(String url:params){
			onRequest(url);
		}
		// The per-URL status from onRequest is not kept; the task always ends with an empty
		// string, which is what onPostExecute logs.
		return "";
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
				// SUCCESS is set before the body is parsed, so an unreadable body or a JSON error
				// still returns SUCCESS.
				result = "SUCCESS";
				try 
				{
					String jsonText = EntityUtils.toString(entity);
					JSONObject json_data = new JSONObject(jsonText);
					
					if(LearnQuran.DEV_MODE)
					{
						System.out.println(json_data.get("img").toString());
						System.out.println(json_data.get("web").toString());
						System.out.println(json_data.get("displayadd").toString());
					}
					
					// The setters run in this order, so outside DEV_MODE a missing img or
					// displayadd throws JSONException after the earlier values were already set.
					WebViewActivity.setWebPageUrl(json_data.get("web").toString());
					AdvertisementActivity.setImageUrl(json_data.get("img").toString());
					MainActivity.setDisplayAddResponse(json_data.get("displayadd").toString());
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
		return result;
	}
}

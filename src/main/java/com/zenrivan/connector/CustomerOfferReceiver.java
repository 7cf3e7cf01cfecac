/*
 * Asks the server, behind a progress dialog, whether the offer flag is enabled, and if so runs
 * CustomerOffers.ramadanoffer after the dialog closes. The flag lives in a static field, so a true
 * value from an earlier run stays until a later successful response sets it again.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.nautilusapps.RestDroid.RestDroid;
import com.nautilusapps.RestDroid.RestResponse;
import com.zenrivan.learnquran.customerOffers.CustomerOffers;

public class CustomerOfferReceiver extends AsyncTask<String, String, String>{

	Activity ctx;
	ProgressDialog PD;
	private static boolean status=false;
	
	public CustomerOfferReceiver(Activity ctx) {
		super();
		this.ctx = ctx;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PD.dismiss();
		cancel(false);
		if(status)
		{
			new CustomerOffers().ramadanoffer();
		}
		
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
	protected synchronized String doInBackground(String... params) {
		for(String URL:params){
			onRequest(URL);
		}

		return "";
	}

	private String onRequest(String URL) {
		int retry = 0;
		RestResponse json = null;
		do{
			json = RestDroid.Get(URL);
		}
		while(++retry != 5 && (json.error || json.statusCode != 200) && retry <= 5);
		
		String status = "FAILED";
		if(!json.error && json.statusCode == 200){
			try {
				// Only the exact string enable turns the flag on; any other value sets it false,
				// while an exception leaves the previous value.
				CustomerOfferReceiver.status = "enable".equals(json.jsonArray.getJSONObject(0).getString("ramzanoffer_2018"));
				status = "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return status;
	}
	

}

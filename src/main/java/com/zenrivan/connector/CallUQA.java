/*
 * Sends GET requests with up to five attempts each and reacts on the UI thread to the result
 * string the server returns. The outcome travels through the static field send, written in
 * onRequest and read in onPostExecute, so every instance of this task shares it.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nautilusapps.RestDroid.RestDroid;
import com.nautilusapps.RestDroid.RestResponse;
import com.belnorio.android.ui.Helper;
import com.zenrivan.learnquran.EmailVerifyForgotPwd;

public class CallUQA extends AsyncTask<String, String, String>{

	Activity ctx;
	ProgressDialog PD;
	private String status = "FAILED";
	public static String send;

	public CallUQA(Activity context)
	{
		ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PD.dismiss();
		try {
			// A null send, or any string other than the three handled here, closes the dialog
			// without further action.
			if (send != null) {
				if (send.equals("success")) {
					Helper.switchActivity(ctx, EmailVerifyForgotPwd.class, false, null);
				}else if (send.equals("email not registered")) {
					Toast.makeText(ctx, "Email not registered", Toast.LENGTH_SHORT).show();
		
				} else if (send.equals(status)) {
					Toast.makeText(ctx, "NETWORK ERROR", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		cancel(false);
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

		return send;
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
				send = json.jsonArray.getJSONObject(0).getString("result");
				status = "";
			} catch (Exception e) {
				e.printStackTrace();
				// A missing array entry or result key is reported the same way as a network
				// failure, as FAILED.
				status = this.status;
				send = status;
			}
		}
		else{
			status = this.status;
			send = status;
		}
		
		return status;
	}
}

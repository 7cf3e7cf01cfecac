/*
 * Fetches the user account from each given URL with up to twenty attempts, copies the returned
 * fields into LearnQuran.user and storage, and reports to the caller's Handler as a Message. The
 * Message's what carries the status code. Its bundle carries the message text, the noaction flag
 * and, on success, the account JSON. A progress dialog covers the whole task, optionally after a
 * fixed delay before the first request.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nautilusapps.RestDroid.RestDroid;
import com.nautilusapps.RestDroid.RestResponse;
import com.zenrivan.learnquran.LearnQuran;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Requester extends AsyncTask<String, String, Integer>{

	private Activity ctx;
	private Handler handler;
	public String message;
	public static final String KEY_JSONDATA = "com.zenrivan.connector.Requester.KEY_JSONDATA";
	public static final String KEY_MESSAGE = "com.zenrivan.connector.Requester.KEY_MESSAGE";
	public static final String KEY_NOACTION = "com.zenrivan.connector.Requester.KEY_NOACTION";
	public static final String KEY_PURCHASE = "com.zenrivan.connector.Requester.KEY_PURCHASE";
	private boolean hidden;
	public static final Integer SERVER_DELAY = 5000;
	private boolean noaction;
	private boolean server_delay;
	private ProgressDialog dialog;
	/**
	 * Set on each successful response to the whole days since subscription_starts; it is static,
	 * so every caller reads the latest value.
	 */
	public static long nodaysfromubscriptionstart;

	public Requester(Activity ctx, Handler handler, boolean hidden, boolean noaction, boolean server_delay)
	{
		this.handler = handler;
		this.hidden = hidden;
		this.ctx = ctx;
		this.noaction = noaction;
		this.server_delay = server_delay;
	}

	@Override
	protected synchronized Integer doInBackground(String... params) {
		// 3 is returned when no URL is passed; otherwise the status of the last URL wins.
		Integer i = 3;
		if(server_delay)
			try 
		{
				// SERVER_DELAY is 5000 ms, so the first request starts five seconds late when
				// server_delay is true.
				Thread.sleep(SERVER_DELAY);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}

		for(String URL:params){
			i = onRequest(URL);
		}

		return i;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		dialog.dismiss();
		cancel(false);
		System.gc();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(ctx);
		dialog.setMessage("Wait...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public int onRequest(String URL) {

		RestResponse json = null;
		Message msg = new Message();
		Bundle data = msg.getData();
		int retry = 0;

		do{
			if(LearnQuran.DEV_MODE)
				Log.e("Requester:", ""+URL);
			json = RestDroid.Get(URL);
		}
		while(++retry != 20 && (json.error || json.statusCode != 200) && retry <= 20);
		
		// 1 = success, 2 = network or parse error, 3 = rejected by server
		int status = 2;
		if(!json.error && json.statusCode == 200){
			try {
				JSONObject obj = json.jsonArray.getJSONObject(0);
				if("success".equals(obj.getString("status"))){
					obj = obj.getJSONObject("data");
					data.putString(KEY_JSONDATA, obj.toString());
					LearnQuran.user.setUsername(obj.getString("user_name"));
					LearnQuran.user.setEmail(obj.getString("email"));
					String accountStatus = obj.getString("account_state");
					LearnQuran.user.setAccountstatus(accountStatus);
					String dateString = obj.getString("subscription_starts");					
					Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
					Date date2 = new Date();
					// Whole days by integer division: 47 hours is 169200000 ms, which divided by
					// 86400000 gives 1.
					nodaysfromubscriptionstart = (date2.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
					LearnQuran.user.setSubscriptionStart(obj.getString("subscription_starts"));
					LearnQuran.user.setAccountState(true);
					LearnQuran.user.setMemberId(Integer.valueOf(obj.getString("member_id")));
					LearnQuran.user.setMembershipLevel(Integer.valueOf(obj.getString("membership_level")));

					LearnQuran.updateStorage(LearnQuran.user);
					status = 1;
				}
				else
				{
					message = obj.getString("msg");
					LearnQuran.updateStorage2(LearnQuran.user);
					status = 3;
				}
			} catch (Exception e) {
				// An exception here leaves status 2 and keeps any user fields already set, but
				// storage is not updated.
				e.printStackTrace();
				message =  e.getMessage();
			}
		}
		else{
			message = "Device is out of network";
		}

		msg.what = status;
		data.putBoolean(KEY_NOACTION, noaction);
		// On success message is not assigned, so it carries whatever an earlier URL of this task
		// left, or null for the first.
		data.putString(KEY_MESSAGE, message);
		handler.sendMessage(msg);

		return status;
	}
}

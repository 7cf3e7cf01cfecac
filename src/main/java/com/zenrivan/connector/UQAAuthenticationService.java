/*
 * Runs a login lookup off the main thread: it GETs the URL passed in the UQA_REQUEST extra, turns
 * the first object of the JSON array response into a User, and broadcasts the result code and user
 * back within the app.
 */
package com.zenrivan.connector;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.nautilusapps.RestDroid.RestDroid;
import com.nautilusapps.RestDroid.RestResponse;
import com.zenrivan.learnquran.domain.User;
import com.zenrivan.learnquran.domain.util.UQAResponseUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UQAAuthenticationService extends IntentService {

	public static String UQA_REQUEST = "com.zenrivan.connector.UQAAuthenticationService.UQA_REQUEST";
	public static String UQA_RESPONSE_CODE = "com.zenrivan.connector.UQAAuthenticationService.UQA_RESPONSE_CODE";
	public static String UQA_RESPONSE_USER = "com.zenrivan.connector.UQAAuthenticationService.UQA_RESPONSE_USER";

	public UQAAuthenticationService() {
		super("UQAAuthnticator");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String url = extras.getString(UQA_REQUEST);

		// start fetching data from UQA
		RestResponse restResp = null;
		JSONObject jsonResp = null;
		User user = null;

		// 2 and 1 match NETWORK_ERROR and SUCCESS in UQAConnector. The code stays 2 for a request
		// error, a non-200 status, or a response that yields no User.
		int code = 2;
		restResp = RestDroid.Get(url);
		if (!restResp.error) {
			if (restResp.statusCode == 200) {
				try {
					jsonResp = (JSONObject) restResp.jsonArray.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				user = UQAResponseUtil.getUser(jsonResp);
				if (user != null) {
					code = 1;
				}
			}
		}

		// Dispatch response through Intent
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		// Limiting the broadcast to this package keeps it to receivers in the same app.
		i.setPackage(getPackageName());
		i.putExtra(UQA_RESPONSE_CODE, code);
		i.putExtra(UQA_RESPONSE_USER, user);
		sendBroadcast(i);
	}

}

/*
 * Runs each queued request Intent on the IntentService worker thread. It reads the URL, the method
 * and any POST parameters from the extras, performs the call through RestDroid, and sorts the
 * outcome into one of four result codes. The request's own extras bundle is reused as the reply,
 * with the result code, a message and, when a JSON array came back, a parcelable copy of the
 * response added. The reply is then broadcast to this app's package under
 * NetworkResponseReceiver.ACTION_RESPONSE. The keys and constants here are the shared contract
 * read by the code that builds these Intents and the code that receives them.
 */
package com.belnorio.net.rest;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.nautilusapps.RestDroid.RestDroid;
import com.nautilusapps.RestDroid.RestResponse;

public class NetworkService extends IntentService {

	private static final String TAG = "NETSRV";
	/**
	 * Prefixing every key and the action with the fully qualified class name keeps them distinct
	 * from extras set by other components.
	 */
	private static final String CR = NetworkService.class.getName() + ".";

	public static final String SERVICE_NAME = "NETWORK SERVICE";

	public static final String ACTION_REQUEST = CR + "ACTION_REQUEST";

	public static final String KEY_RESPONSE = CR + "KEY_RESPONSE";
	public static final String KEY_RESPONSE_CODE = CR + "KEY_RESPONSE_CODE";
	public static final String KEY_RESPONSE_MSG = CR + "KEY_RESPONSE_MSG";
	public static final String KEY_REQUEST_URL = CR + "KEY_REQUEST_URL";
	public static final String KEY_REQUEST_RECEIVER = CR
			+ "KEY_REQUEST_RECEIVER";
	public static final String KEY_REQUEST_CODE = CR + "KEY_REQUEST_CODE";
	public static final String KEY_REQUEST_METHOD = CR + "KEY_REQUEST_METHOD";
	public static final String KEY_REQUEST_PARAMS = CR + "KEY_REQUEST_PARAMS";
	/**
	 * Method values stored under KEY_REQUEST_METHOD; any other value falls through to GET in
	 * onHandleIntent.
	 */
	public static final int GET = 1;
	public static final int POST = 2;

	/**
	 * Result codes stored under KEY_RESPONSE_CODE and switched on by NetworkResponseReceiver.
	 */
	public static final int SUCCESS = 1;
	public static final int NETWORK_ERROR = 2;
	public static final int SERVER_ERROR = 3;
	public static final int INTERNAL_ERROR = 4;

	public NetworkService() {
		super(SERVICE_NAME);
		Log.e(TAG, "Network Service started");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.e(TAG, "Service starting");

		return super.onStartCommand(intent, flags, startId);
	}

	// onHandleIntent is where i do the actual work in a worker thread
	// when i recieve a request the url is in the intent
	// I perform the request and then broadcast the result in a new intent with
	// the result code
	// I also attach the status of the rest in the result code and the response
	// keyed by KEY_RESPONSE
	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle requestBundle = intent.getExtras();
		ResultReceiver parcelableExtra = intent
				.getParcelableExtra(KEY_REQUEST_RECEIVER);
		String requesturl = requestBundle.getString(KEY_REQUEST_URL);

		Log.e(TAG, "Handling : " + requesturl);

		// getInt returns 0 when no method was set, as with requests built by RestHelper, so the
		// default case issues a GET.
		int mtd = requestBundle.getInt(KEY_REQUEST_METHOD);
		RestResponse response = null;
		int returnCode;
		String returnMsg;
		try {
			switch (mtd) {
			case GET:
				response = RestDroid.Get(requesturl);
				break;
			case POST:
				String[] requestParms = requestBundle
						.getStringArray(KEY_REQUEST_PARAMS);
				response = RestDroid.Post(requesturl, requestParms);
				break;
			default:
				response = RestDroid.Get(requesturl);
			}
			// The checks run in order: a transport failure flagged by RestDroid wins over the
			// status code, and only an exact 200 counts as success, so for example 201 or 404 both
			// become SERVER_ERROR.
			if (response.error) {
				returnCode = NETWORK_ERROR;
				returnMsg = "Network error "
						+ ((response.exception != null) ? (": " + response.exception
								.getMessage()) : "");
			} else if (response.statusCode != 200) {
				returnCode = SERVER_ERROR;
				returnMsg = "Server error : " + response.statusCode;
			} else {
				returnCode = SUCCESS;
				returnMsg = "Success ";

			}
		} catch (Exception e) {
			// Any exception from the request or the checks lands here, so returnCode and returnMsg
			// are always assigned before they are used below.
			returnCode = INTERNAL_ERROR;
			returnMsg = "Internal error : " + e.getMessage();
		}

		String resString = null;
		// The response is attached only when it holds a JSON array, since writeToParcel writes the
		// array's text; without it the receiver finds no KEY_RESPONSE and reports a network error.
		if (response != null && response.jsonArray != null) {
			requestBundle.putParcelable(KEY_RESPONSE, new ParcelableRestResponse(response));
		}
		Log.e(TAG, "returning : " + returnCode + ":" + returnMsg + ":"
				+ resString);

		// Send the response and status back inside of an intent
		requestBundle.putInt(KEY_RESPONSE_CODE, returnCode);
		requestBundle.putString(KEY_RESPONSE_MSG, returnMsg);
		
		// setPackage limits delivery to receivers in this app, and the action and DEFAULT category
		// match the IntentFilter built by RestHelper.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(NetworkResponseReceiver.ACTION_RESPONSE);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.setPackage(getPackageName());
		
		// The reply also carries the original request extras, so KEY_REQUEST_CODE reaches the
		// receiver unchanged.
		broadcastIntent.putExtras(requestBundle);
		sendBroadcast(broadcastIntent);

	}
}

package com.belnorio.net.rest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * Turns the broadcast sent by NetworkService into one listener callback per response.
 */
public abstract class NetworkResponseReceiver extends BroadcastReceiver
		implements NetworkResponseListner {

	public static final String ACTION_RESPONSE = NetworkResponseReceiver.class
			.getName() + ".ACTION_RESPONSE";

	private static final String TAG = "NWKRCR";
	private static final String CR = NetworkResponseReceiver.class.getName()
			+ ".";

	private int response;

	public NetworkResponseReceiver(Handler handler) {

	}

	public void setResponse(int response) {
		this.response = response;
	}

	// Called whenever a matching response Intent is broadcast; the extras
	// carry the request code and the result of the request.
	@Override
	public void onReceive(Context context, Intent intent) {
		// Get extra data included in the Intent
		Bundle b = intent.getExtras();
		int rc = b.getInt(NetworkService.KEY_REQUEST_CODE);
		onReceiveResult(rc, b);

	}

	/**
	 * resultCode here is the request code; the status is read separately from the bundle.
	 */
	protected void onReceiveResult(int resultCode, Bundle responseBundle) {

		// in my implementation, i store the code inside the intent
		setResponse(responseBundle.getInt(NetworkService.KEY_RESPONSE_CODE));

		ParcelableRestResponse response = responseBundle.getParcelable(NetworkService.KEY_RESPONSE);

		int reqCode = responseBundle.getInt(NetworkService.KEY_REQUEST_CODE);

		Log.e(TAG, response + ":" + response + "\nreqCode:" + reqCode
				+ "\nbundle:" + responseBundle.toString());
		// The response is attached only when a JSON array came back, so any reply without one,
		// even a server error, is reported as a network error. An unknown status calls nothing.
		if (response != null) {
			switch (this.response) {
			case NetworkService.SUCCESS:
				onSuccess(reqCode, response.getJsonArray());
				break;
			case NetworkService.NETWORK_ERROR:
				onNetworkError(reqCode);
				break;
			case NetworkService.SERVER_ERROR:
				onServerError(reqCode);
				break;
			case NetworkService.INTERNAL_ERROR:
				onInternalError(reqCode);
				break;
			}
		} else {
			onNetworkError(reqCode);
		}
	}
}

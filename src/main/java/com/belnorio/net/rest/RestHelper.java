/*
 * Ties request sending and reply receiving together: a subclass supplies the
 * NetworkResponseListner callbacks, calls register so the broadcast reply is caught, then calls
 * initiateResquest, which notifies onStartRequest and starts NetworkService with the URL and
 * request code. The filter matches the action and category set on the service's reply Intent.
 * unregister removes the receiver, and onDestroy stops the service.
 */
package com.belnorio.net.rest;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public abstract class RestHelper extends NetworkResponseReceiver {

	private static final String TAG = "RESTHelper";
	private Intent serviceInitiater;
	private Context context;
	private IntentFilter filter;

	public RestHelper(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.filter = new IntentFilter(ACTION_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
	}

	public Context getContext() {
		return context;
	}

	public void initiateResquest(int requestCode, String url) {
		onStartRequest(requestCode);
		serviceInitiater = new Intent(context, NetworkService.class);

		// the requestCode and the url are passed along to the service
		// in a bundle
		Bundle bundle = new Bundle();
		bundle.putString(NetworkService.KEY_REQUEST_URL, url);
		// The request code is echoed back in the reply, letting one helper tell apart several
		// requests in flight.
		bundle.putInt(NetworkService.KEY_REQUEST_CODE, requestCode);
		serviceInitiater.putExtras(bundle);
		// Now launch a new service and start it
		context.startService(serviceInitiater);
		Log.e(TAG, "request initiated");

	}

	public void onDestroy() {
		// serviceInitiater holds the Intent from the latest initiateResquest call and is null
		// before any request is made.
		context.stopService(serviceInitiater);
		Log.e(TAG, "service stoped on destroy");
	}

	public void register() {
		context.registerReceiver(this, filter);
		
		Log.e(TAG, "reciever registered");
	}

	public void unregister() {
		context.unregisterReceiver(this);
		Log.e(TAG, "reciever unregistered");
		
	}
}

/*
 * Callbacks through which a network request reports, by its request code, that it started and how
 * it ended.
 */
package com.belnorio.net.rest;

import org.json.JSONArray;

public interface NetworkResponseListner{

	public void onStartRequest(int requestCode);

	public void onSuccess(int requestCode, JSONArray data);

	public void onServerError(int requestCode);

	public void onNetworkError(int requestCode);
	
	public void onInternalError(int requestCode);
}

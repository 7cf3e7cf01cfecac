/*
 * Declares the four callbacks that ServiceRunner forwards from its AsyncTask lifecycle: before,
 * progress, after and cancel.
 */
package com.belnorio.android.runner;

import android.os.Handler;

public abstract class ServiceHandler<Params, Progress, Result> extends Handler {
	
	public abstract void onPreExecute();
	
	public abstract void onPostExecute(Result result);
	
	public abstract void setProgressUpdate(Progress... progress);
	
	public abstract void onCancelled(Result result);
}

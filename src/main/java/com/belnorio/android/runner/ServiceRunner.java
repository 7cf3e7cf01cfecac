/*
 * Runs work as an AsyncTask and passes each lifecycle callback, after the AsyncTask default, to
 * the ServiceHandler given at construction; subclasses supply doInBackground.
 */
package com.belnorio.android.runner;

import android.content.Context;
import android.os.AsyncTask;

public abstract class ServiceRunner<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	private ServiceHandler uIHandler;
	private Context context;
	
	public ServiceRunner(Context context, ServiceHandler handler) {
		super();
		this.uIHandler = handler;
		this.context = context;
	}
	
	@Override
	protected void onCancelled(Result result) {
		super.onCancelled(result);
		uIHandler.onCancelled(result);
	}



	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		uIHandler.onPostExecute(result);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		uIHandler.onPreExecute();
	}


	@Override
	protected void onProgressUpdate(Progress... values) {
		super.onProgressUpdate(values);
		// Progress reaches the handler through setProgressUpdate, the one callback whose name
		// differs from the AsyncTask hook it mirrors.
		uIHandler.setProgressUpdate(values);
	}
}

/*
 * Holds a Context, set by the constructor, beside fields typed for a ServiceHandler and a
 * ServiceRunner with the same type parameters.
 */
package com.belnorio.android.runner;

import android.content.Context;

public class Tesker<Params, Progress, Result> {
	
	private Context context;
	private ServiceHandler<Params, Progress, Result> handler;
	private ServiceRunner<Params, Progress, Result> runner;
	
	public Tesker(Context context) {
		super();
		this.context = context;
	}
	
	

}

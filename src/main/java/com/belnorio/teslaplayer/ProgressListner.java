/*
 * Declares two no-argument callbacks, onStarted and onFinished.
 */
package com.belnorio.teslaplayer;

public interface ProgressListner
{

	void onStarted();

	void onFinished();

}

/*
 * Writes error-level messages to the Android log under tag "L".
 */
package com.belnorio.teslaplayer;

import android.util.Log;

public class L
{
	static String TAG = "L";

	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}
}

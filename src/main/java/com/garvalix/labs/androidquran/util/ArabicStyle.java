/*
 * Supplies Arabic text helpers: one shared typeface loaded from the app assets, and reshaping
 * through ArabicReshaper.
 */
package com.garvalix.labs.androidquran.util;

import android.content.Context;
import android.graphics.Typeface;

public class ArabicStyle {
	
	private static Typeface mTypeface = null;
	private static final String FONT = "fonts/DroidSansArabic.ttf";

	public static Typeface getTypeface(Context context) {
		// Loaded once; later calls reuse it whatever Context they pass.
		if (mTypeface == null){
			mTypeface = Typeface.createFromAsset(context.getAssets(), FONT);
		}
		return mTypeface;
	}

	public static String reshape(Context context, String text) {
		return new ArabicReshaper().reshape(text);
	}
}

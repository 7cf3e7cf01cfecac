/*
 * Static logging entry points whose bodies are empty, so every call made through them produces no
 * output.
 */
package com.zenrivan.learnquran.util;

import android.content.Context;

import com.zenrivan.learnquran.CONSTANT;

/**
 * 
 * convenient logging during development
 * 
 */
public class Log implements CONSTANT {

	public static void e(Context context, String tag, String msg) {
	}

	public static void ex(Context context, String tag, String msg, Exception e) {
	}
}

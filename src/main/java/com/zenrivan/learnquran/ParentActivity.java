package com.zenrivan.learnquran;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belnorio.pref.PrefrenceHelper;

/**
 * Base of the app's Sherlock screens: gives them the constants and the preference helper.
 */
public class ParentActivity extends SherlockFragmentActivity implements CONSTANT {

	protected PrefrenceHelper prefrenceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so anything that call triggers, such as restored fragments,
		// can already use the helper.
		prefrenceHelper = PrefrenceHelper.getINSTANCE(this);
		super.onCreate(savedInstanceState);
	}
}

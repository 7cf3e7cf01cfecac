/*
 * Robolectric tests of the about screen, reached the way a user reaches it: through the settings
 * item in the options menu of the lesson list, or of the lesson screen. Each test calls open(),
 * which resets the stored course and lesson index, builds the calling screen, picks the item, and
 * builds the about screen from the intent that was captured. The tests then click the screen's
 * check boxes and buttons. They check the values the PrefrenceHelper stores, the intents that get
 * started, and the dialogs that are shown. Preferences written before open() are what the screen
 * reads when it is created.
 */
package com.zenrivan.learnquran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.belnorio.pref.PrefrenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Preferences helper for the test application. Tests write values through it before opening a
	 * screen, and read back what the screen stored after a click.
	 */
	private final PrefrenceHelper prefs = PrefrenceHelper.getINSTANCE(RuntimeEnvironment.getApplication());

	/** Opens a Sherlock screen's options menu and picks the item, as the action bar would; the menu is returned. */
	static MenuBuilder pick(Activity activity, int item) {
		// A fresh MenuBuilder stands in for the action bar's menu. onCreatePanelMenu fills it with
		// the screen's items, so findItem can resolve the id.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Selection goes through onMenuItemSelected with the options-panel feature. If the id is
		// not in the filled menu, findItem hands it null.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
		// The menu is returned so a caller can inspect item state, such as visibility, after the
		// selection has been handled.
		return menu;
	}

	/** The settings item of the lesson list (or lesson screen) opens the about screen with that intent. */
	private AboutActivity open() {
		// Uses the lesson list as the calling screen.
		return open(LessonListActivity.class);
	}

	private AboutActivity open(Class<? extends Activity> from) {
		// Both indexes are reset to 0, so the calling screen builds against the first course and
		// lesson whatever an earlier test stored.
		prefs.setCurrentCourseIndex(0);
		prefs.setCurrentLessonIndex(0);
		// setup() runs the whole create-to-visible lifecycle, so the options menu can be created.
		Activity screen = Robolectric.buildActivity(from).setup().get();
		pick(screen, R.id.action_sett);
		// The shadow records startActivity calls instead of launching them. The next recorded
		// intent is the one the settings item started.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		// The about screen is built with exactly that intent, so any extras the caller added reach
		// it.
		return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
	}

	/**
	 * Registers a handler for ACTION_VIEW on exactly this url with the shadow package manager.
	 * Without it, resolving that intent finds no activity.
	 */
	private static void resolves(String url) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}

	/**
	 * Depth-first search in child order, with the root included. It returns the first view that is
	 * an instance of cls, or null if none is.
	 */
	private static View find(View root, Class<?> cls) {
		if (cls.isInstance(root)) {
			return root;
		}
		// The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
		// through to null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void checkBoxesShowTheStoredSettingsStoreChangesAndShowHints() {
		// Set before open() so the screen's first state reflects them. A forced reshape shows the
		// reshape box checked, and disabled bug tracking leaves the bug box unchecked.
		prefs.setReshape(CONSTANT.RESHAPE_FORCE);
		prefs.setBugTracking(false);
		AboutActivity about = open();
		CheckBox bug = (CheckBox) about.findViewById(R.id.checkBox_bug);
		View hint = about.findViewById(R.id.tv_bug);
		assertFalse(bug.isChecked());
		assertEquals(View.GONE, hint.getVisibility());
		// A long click reveals the hint; the plain click below toggles the setting and hides the
		// hint again.
		bug.performLongClick();
		assertEquals(View.VISIBLE, hint.getVisibility());
		bug.performClick();
		assertTrue(prefs.getBugTracking());
		assertEquals(View.GONE, hint.getVisibility());
		// The check box must use the light font loaded from the app's assets.
		assertEquals(Typeface.createFromAsset(about.getAssets(), "fonts/open-sans.light.ttf"), bug.getTypeface());
		// a forced reshape shows checked; unchecking it stores system reshaping and shows the hint
		CheckBox reshape = (CheckBox) about.findViewById(R.id.checkBox_reshape);
		assertTrue(reshape.isChecked());
		reshape.performClick();
		assertEquals(CONSTANT.RESHAPE_SYSTEM, prefs.getReshape());
		assertEquals(View.VISIBLE, about.findViewById(R.id.tv_arb).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.lang_ll).getVisibility());
	}

	@Test
	public void feedbackMailGoesToTheSupportAddressWithTheDeviceDetails() {
		AboutActivity about = open();
		about.findViewById(R.id.button_email).performClick();
		// The click starts a chooser. The actual send intent travels inside it as the EXTRA_INTENT
		// extra.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { CONSTANT.FEEDBACK_EMAIL }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must carry the app version constant and the Build model and manufacturer. The
		// body is also the failure message, so a mismatch prints it.
		assertTrue(body, body.contains("APP Version : " + CONSTANT.APP_VERSION)
				&& body.contains("Model : " + Build.MODEL) && body.contains("Manufacturer : " + Build.MANUFACTURER));
	}

	@Test
	public void rateOpensTheMarketPage() {
		String market = "market://details?id=com.zenrivan.learnquran";
		// Registered before the click, so the market intent has a handler to resolve to.
		resolves(market);
		AboutActivity about = open();
		about.findViewById(R.id.button_rate).performClick();
		assertEquals(Uri.parse(market), shadowOf(about).getNextStartedActivity().getData());
	}

	@Test
	public void websiteOpensTheHomeSiteElseThePlayStoreElseShowsTheLink() {
		String play = "http://play.google.com/store/apps/details?id=com.zenrivan.learnquran";
		AboutActivity about = open();
		View website = about.findViewById(R.id.button_website);
		// Nothing is registered yet. No activity starts, and an alert shows the store link as text
		// instead.
		website.performClick();
		assertNull(shadowOf(about).getNextStartedActivity());
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(play, shadowOf(alert).getMessage().toString());
		// Once the store link resolves, the click starts it rather than showing the alert.
		resolves(play);
		website.performClick();
		assertEquals(Uri.parse(play), shadowOf(about).getNextStartedActivity().getData());
		// With both links resolving, the home site wins over the store link.
		resolves(CONSTANT.UQA_HOME_URL);
		website.performClick();
		assertEquals(Uri.parse(CONSTANT.UQA_HOME_URL), shadowOf(about).getNextStartedActivity().getData());
	}

	@Test
	public void noticesShowTheLibrariesOfTheApp() {
		AboutActivity about = open();
		// TestSupport.findByText locates the button by its label within the decor view.
		TestSupport.findByText(about.getWindow().getDecorView(), "Notices").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = (WebView) find(dialog.getWindow().getDecorView(), WebView.class);
		// The notice page is the HTML last passed to loadDataWithBaseURL, not a loaded URL.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("ActionBarSherlock") && html.contains("dd-plist"));
	}

	@Test
	public void licensesListTheLibrariesAndTheButtonWaitsForTheDialog() {
		AboutActivity about = open();
		Button lic = (Button) TestSupport.findByText(about.getWindow().getDecorView(), "Licenses");
		lic.performClick();
		// The button stays disabled while the license dialog is open.
		assertFalse(lic.isEnabled());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("License", shadowOf(dialog).getTitle().toString());
		ListView list = (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
		// Six rows. Row 4 is read in the two-line layout, name in text1 and license in text2.
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("dd-plist", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("MIT License", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		dialog.cancel();
		// TestSupport.idle() lets queued work from the cancel run before the button is checked
		// again.
		TestSupport.idle();
		assertTrue(lic.isEnabled());
	}

	@Test
	public void reshapeToggleStoresTheChoice() {
		AboutActivity about = open();
		// The toggle is found by the label it shows for the stored reshape value at start.
		View toggle = TestSupport.findByText(about.getWindow().getDecorView(), "Reshaper Disabled");
		// Each click flips the stored value: first to forced, then back to system.
		toggle.performClick();
		assertEquals(CONSTANT.RESHAPE_FORCE, prefs.getReshape());
		toggle.performClick();
		assertEquals(CONSTANT.RESHAPE_SYSTEM, prefs.getReshape());
	}

	@Test
	public void menuHidesTheLicenseItemAndAnyItemGoesBack() {
		// Opened from the lesson screen this time instead of the lesson list.
		AboutActivity about = open(LessonActivity.class);
		// After the selection, the license item is hidden in the built menu and the screen is
		// finishing.
		MenuBuilder menu = pick(about, R.id.action_license);
		assertFalse(menu.findItem(R.id.action_license).isVisible());
		assertTrue(about.isFinishing());
	}
}

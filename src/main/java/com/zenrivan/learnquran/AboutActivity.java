/*
 * Settings and about screen. onCreate loads one typeface from assets, styles the buttons and binds
 * four checkboxes to preference getters and setters through init. It also fills a language spinner
 * whose change stores the new language, refreshes the locale and restarts the app two seconds
 * later. The public methods that take a View are click handlers for email feedback, the website,
 * rating, licenses and the reshape toggle. onStart and onStop report the activity to EasyTracker.
 * LocaleHolder pairs a display name with a language code and compares by code only, which lets the
 * spinner find the stored language with indexOf.
 */
package com.zenrivan.learnquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.StringUtils;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

/**
 * Activity with the app settings and the actions to give feedback, rate the
 * app or open the website.
 * 
 */
public class AboutActivity extends ParentActivity {

	/**
	 * Assigned in onCreate before any init call, because init applies it to each checkbox and its
	 * companion text.
	 */
	private Typeface osl;

	public void lics(View v) {
		new LicensesDialog(this, R.raw.mynotices, false, true).show();
	}

	/**
	 * Wires one checkbox and its companion text. A long press reveals the text. setChecked runs
	 * before the listener is attached, so setting the stored state does not fire the listener and
	 * write the value straight back to preferences.
	 */
	private void init(final CheckBox reshape, final TextView arb, boolean checked,
			CompoundButton.OnCheckedChangeListener reshapeListener) {
		reshape.setTypeface(osl);
		arb.setTypeface(osl, Typeface.BOLD_ITALIC);
		View.OnLongClickListener reshapeLongListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				arb.setVisibility(View.VISIBLE);
				// Returning false leaves the long click unconsumed, so normal long-press handling
				// still follows.
				return false;
			}
		};
		reshape.setOnLongClickListener(reshapeLongListener);
		reshape.setChecked(checked);
		reshape.setOnCheckedChangeListener(reshapeListener);
	}

	/**
	 * The calling view stays disabled while the dialog is up, so repeated taps cannot open several
	 * dialogs. Only the cancel listener enables it again.
	 */
	public void lic(final View view) {
		view.setEnabled(false);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		ListView lv = new ListView(this);
		ArrayAdapter<NameValuePair> adp = new ArrayAdapter<NameValuePair>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, LearnQuran.licesnses) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView first fills text1 from toString; both lines are then overwritten
				// with the pair's name and value.
				View view = super.getView(position, convertView, parent);
				TextView t1 = (TextView) view.findViewById(android.R.id.text1);
				t1.setText(getItem(position).getName());
				TextView t2 = (TextView) view.findViewById(android.R.id.text2);
				t2.setText(getItem(position).getValue());

				return view;
			}

		};
		lv.setAdapter(adp);
		b.setView(lv);
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				view.setEnabled(true);

				dialog.dismiss();

			}
		});
		b.setCancelable(true);
		b.setTitle("License");
		b.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		osl = Typeface.createFromAsset(getAssets(), "fonts/open-sans.light.ttf");

		Button eml = (Button) findViewById(R.id.button_email);
		Button rt = (Button) findViewById(R.id.button_rate);
		Button wb = (Button) findViewById(R.id.button_website);
		eml.setTypeface(osl, Typeface.BOLD);
		rt.setTypeface(osl, Typeface.BOLD);
		wb.setTypeface(osl, Typeface.BOLD);

		final CheckBox reshape = (CheckBox) findViewById(R.id.checkBox_reshape);
		final TextView arb = (TextView) findViewById(R.id.tv_arb);
		// Only RESHAPE_FORCE (2) shows as checked. A stored RESHAPE_AUTO (0) shows unchecked, and
		// toggling writes FORCE or SYSTEM, so AUTO cannot be chosen again from here.
		boolean checked = prefrenceHelper.getReshape() == CONSTANT.RESHAPE_FORCE;
		CompoundButton.OnCheckedChangeListener reshapeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The companion text is hidden while the option is checked and shown when it is
				// unchecked. The three listeners below follow the same pattern.
				prefrenceHelper.setReshape(isChecked ? CONSTANT.RESHAPE_FORCE : CONSTANT.RESHAPE_SYSTEM);
				arb.setVisibility(isChecked ? View.GONE : View.VISIBLE);

			}
		};
		init(reshape, arb, checked, reshapeListener);

		final CheckBox bug = (CheckBox) findViewById(R.id.checkBox_bug);
		final TextView bt = (TextView) findViewById(R.id.tv_bug);
		checked = prefrenceHelper.getBugTracking();
		CompoundButton.OnCheckedChangeListener bugListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Inside this callback bug.isChecked() equals isChecked, so either value is
				// stored.
				prefrenceHelper.setBugTracking(bug.isChecked());
				bt.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		};
		init(bug, bt, checked, bugListener);

		final CheckBox autoRotate = (CheckBox) findViewById(R.id.checkBox_rotate);
		final TextView rte = (TextView) findViewById(R.id.tv_rte);
		checked = prefrenceHelper.getAutoRotate();
		CompoundButton.OnCheckedChangeListener rotateListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefrenceHelper.setAutoRotate(autoRotate.isChecked());
				rte.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		};
		init(autoRotate, rte, checked, rotateListener);

		final CheckBox useInternalPlayer = (CheckBox) findViewById(R.id.checkBox_use);
		final TextView use = (TextView) findViewById(R.id.tv_use);
		checked = prefrenceHelper.isUseInternalPlayer();
		CompoundButton.OnCheckedChangeListener playerListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefrenceHelper.setUseInternalPlayer(useInternalPlayer.isChecked());
				use.setVisibility(isChecked ? View.GONE : View.VISIBLE);

			}
		};
		init(useInternalPlayer, use, checked, playerListener);

		final Spinner sp = (Spinner) findViewById(R.id.lang_spinner);
		String[] lang = LearnQuran.SUPPORTED_LOCALES;
		List<LocaleHolder> llist = new ArrayList<LocaleHolder>(lang.length);
		for (int i = 0; i < lang.length; i++) {
			// Locale lowercases the language code, so "EN" becomes "en". The holder therefore
			// always stores the lowercase code.
			Locale lc = new Locale(lang[i]);
			llist.add(new LocaleHolder(lc.getDisplayLanguage(), lc.getLanguage()));
		}
		ArrayAdapter<LocaleHolder> ap = new ArrayAdapter<LocaleHolder>(this, android.R.layout.simple_spinner_item, llist);
		ap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(ap);
		// getHolder builds a holder that equals the list item with the same code. If no item has
		// that code, indexOf returns -1.
		sp.setSelection(llist.indexOf(LocaleHolder.getHolder(prefrenceHelper.getDefaultLang())));
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The Spinner also reports its initial selection. Comparing with the stored
				// language makes that first call do nothing when the codes match.
				final String sr = prefrenceHelper.getDefaultLang();
				LocaleHolder hd = (LocaleHolder) sp.getSelectedItem();
				String sl = hd.getCd();
				// Only a non-blank code that differs from the stored one triggers the save, locale
				// refresh and restart.
				if (StringUtils.isNotBlank(sl) && !sl.equals(sr)) {

					prefrenceHelper.setDefaultLang(sl);
					LearnQuran.refreshLocale(false, sl);
					Helper.showProgressDialog(AboutActivity.this, "",
							getString(R.string.application_will_restart_to_apply_changes), false, true, 0);
					// The 2000 ms delay leaves the restart message on screen before
					// LearnQuran.restart runs.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							LearnQuran.restart(AboutActivity.this);

						}
					}, 2000L);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		LinearLayout lg = (LinearLayout) findViewById(R.id.lang_ll);
		// When multilingual mode is disabled, only the row is hidden; the spinner and its listener
		// are still set up above.
		if (CONSTANT.DISABLE_MULTI_LINGUAL_MODE) {
			lg.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the feedback body as a placeholder line, then a details header, followed by the app
	 * name, version and the device fields from Build, and sends it to the feedback address with a
	 * fixed subject.
	 */
	public void onEmail(View v) {

		String s = "\n" + "<" + getString(R.string.your_message_here) + ">" + "\n\n\n" + "--"
				+ getString(R.string.auto_generated_details) + "--" + "\n";

		String s1 = "\nOS Version : " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL
				+ ")";

		String s2 = "\nOS API Level : " + android.os.Build.VERSION.SDK;

		String s3 = "\nModel : " + android.os.Build.MODEL;

		String s4 = "\nManufacturer : " + android.os.Build.MANUFACTURER;

		String s5 = "\nProduct : " + android.os.Build.PRODUCT;

		String s6 = "\nDisplay : " + android.os.Build.DISPLAY;

		String s7 = "\nBoard : " + android.os.Build.BOARD;

		String s8 = "\nCPU : " + android.os.Build.CPU_ABI;

		Helper.sendEmailIntent(this, CONSTANT.FEEDBACK_EMAIL, "Learn Quran Feedback", s
				+ "Debug Info:"
				+ "\nAPP Name : Learn Quran"
				+ "\nAPP Version : "
				+ (CONSTANT.APP_VERSION + s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so EasyTracker sees each visible period of this
		// activity.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	// Option Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.about, menu);
		// The license item is hidden whenever DISABLE_LICENSE_MODE is true.
		menu.findItem(R.id.action_license).setVisible(!CONSTANT.DISABLE_LICENSE_MODE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu item, the license item included, goes back.
		onBackPressed();

		return true;

	}

	/**
	 * Preforms an on click event for the website button. Tries to open the
	 * home website, then the Play Store page; if both fail, shows the Play
	 * Store link in an alert.
	 */
	public void onWebsiteClick(View v) {

		// Each call returns false on failure. The store page is tried only when the home URL
		// fails, and the alert showing the link appears only when both fail.
		if (!Helper.fireYoutubeIntent(this, CONSTANT.UQA_HOME_URL))
			if (!Helper.fireYoutubeIntent(this, "http://play.google.com/store/apps/details?id=com.zenrivan.learnquran")) {
				Helper.showAlertDialog(this, "", "http://play.google.com/store/apps/details?id=com.zenrivan.learnquran",
						true);
			}
	}

	public void rateApp(View v) {
		// The market URI is built from this app's package name. The result is ignored, so a
		// failure shows nothing.
		Helper.fireYoutubeIntent(this, "market://details?id=" + getApplicationContext().getPackageName());

	}

	/**
	 * Decides by the toggle's displayed text. Only the exact text "Reshaper Enabled", ignoring
	 * case, forces reshaping; any other text selects the system mode.
	 */
	public void reshapeClick(final View v) {
		ToggleButton tb = (ToggleButton) v;
		if (tb.getText().toString().equalsIgnoreCase("Reshaper Enabled")) {
			prefrenceHelper.setReshape(CONSTANT.RESHAPE_FORCE);
		} else {
			prefrenceHelper.setReshape(CONSTANT.RESHAPE_SYSTEM);
		}
	}

	/**
	 * dl is the label the spinner shows through toString, and cd is the language code that equals
	 * and hashCode use as identity.
	 */
	public static class LocaleHolder {
		String dl;
		String cd;

		public String getDl() {
			return dl;
		}

		/**
		 * Derives the display name from the code, which is passed through unchanged. Because
		 * equality ignores dl, the result matches any list item with the same cd.
		 */
		public static LocaleHolder getHolder(String cd) {
			return new LocaleHolder(new Locale(cd).getDisplayLanguage(), cd);
		}

		public void setDl(String dl) {
			this.dl = dl;
		}

		public String getCd() {
			return cd;
		}

		public void setCd(String cd) {
			this.cd = cd;
		}

		public LocaleHolder(String dl, String cd) {
			this.dl = dl;
			this.cd = cd;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Uses cd only, to stay consistent with equals. A null cd gives 31 * 1 + 0 = 31.
			result = prime * result + ((cd == null) ? 0 : cd.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires the exact same class, so an instance of a subclass never equals a
			// LocaleHolder.
			if (getClass() != obj.getClass())
				return false;
			LocaleHolder other = (LocaleHolder) obj;
			if (cd == null) {
				if (other.cd != null)
					return false;
			} else if (!cd.equals(other.cd))
				return false;
			return true;
		}

		@Override
		public String toString() {
			// ArrayAdapter labels spinner rows with toString, so this display name is what the
			// user sees.
			return dl.toString();
		}

	}
}

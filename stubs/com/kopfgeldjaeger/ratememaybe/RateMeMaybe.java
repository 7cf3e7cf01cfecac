// Stand-in for the RateMeMaybe library: counts launches and days since the first launch in
// SharedPreferences and, past the minimums, asks in an AlertDialog whether to rate the app.
package com.kopfgeldjaeger.ratememaybe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateMeMaybe {
	/** Preferences file and keys (tests may edit them). */
	public static final String PREFS = "rate_me_maybe";
	public static final String KEY_LAUNCHES = "launches";
	public static final String KEY_FIRST_LAUNCH = "first_launch_millis";
	public static final String KEY_POSTPONED = "postponed";
	public static final String KEY_STOPPED = "stopped";

	private static final long DAY = 24L * 60 * 60 * 1000;

	public interface OnRMMUserChoiceListener {
		void handlePositive();

		void handleNeutral();

		void handleNegative();
	}

	private final Activity activity;
	private final SharedPreferences prefs;
	private int minLaunches, minDays, minLaunchesAfterPostpone, minDaysAfterPostpone;
	private boolean runWithoutPlayStore;
	private OnRMMUserChoiceListener listener;
	private String title = "Rate this app";
	private String message = "Would you take a moment to rate this app?";
	private String positive = "Rate it";
	private int icon;

	public RateMeMaybe(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	/** The first prompt comes after both first minimums; after "not now", after the second pair. */
	public void setPromptMinimums(int minLaunches, int minDays, int minLaunchesAfterPostpone, int minDaysAfterPostpone) {
		this.minLaunches = minLaunches;
		this.minDays = minDays;
		this.minLaunchesAfterPostpone = minLaunchesAfterPostpone;
		this.minDaysAfterPostpone = minDaysAfterPostpone;
	}

	/** Without it, the prompt shows only when something can open the market page. */
	public void setRunWithoutPlayStore(boolean runWithoutPlayStore) {
		this.runWithoutPlayStore = runWithoutPlayStore;
	}

	public void setAdditionalListener(OnRMMUserChoiceListener listener) {
		this.listener = listener;
	}

	/** "%totalLaunchCount%" in the message is replaced by the launch count. */
	public void setDialogMessage(String message) {
		this.message = message;
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public void setPositiveBtn(String positive) {
		this.positive = positive;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/** Counts this launch and shows the prompt when it is due. */
	public void run() {
		if (prefs.getBoolean(KEY_STOPPED, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
		long first = prefs.getLong(KEY_FIRST_LAUNCH, now);
		prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, first).commit();
		boolean postponed = prefs.getBoolean(KEY_POSTPONED, false);
		if (launches < (postponed ? minLaunchesAfterPostpone : minLaunches)
				|| (now - first) / DAY < (postponed ? minDaysAfterPostpone : minDays)
				|| (!runWithoutPlayStore && marketIntent().resolveActivity(activity.getPackageManager()) == null)) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(title);
		b.setMessage(message.replace("%totalLaunchCount%", String.valueOf(launches)));
		if (icon != 0) {
			b.setIcon(icon);
		}
		b.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(KEY_STOPPED, true).commit();
				if (marketIntent().resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivity(marketIntent());
				}
				if (listener != null) {
					listener.handlePositive();
				}
			}
		});
		b.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postpone();
			}
		});
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				postpone();
			}
		});
		b.setNegativeButton("Never", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(KEY_STOPPED, true).commit();
				if (listener != null) {
					listener.handleNegative();
				}
			}
		});
		b.show();
	}

	/** "Not now" (or cancel): counting starts again, towards the second pair of minimums. */
	private void postpone() {
		prefs.edit().putInt(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
				.putBoolean(KEY_POSTPONED, true).commit();
		if (listener != null) {
			listener.handleNeutral();
		}
	}

	private Intent marketIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
	}
}

package com.belnorio.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.belnorio.pref.PrefrenceHelper;
import com.belnorio.teslaplayer.PlayerActivity;
import com.zenrivan.learnquran.CONSTANT;
import com.zenrivan.learnquran.VideoViewActivity;
import com.zenrivan.learnquran.YoutubeActivity;
import com.zenrivan.learnquran.domain.Lesson;

/**
 * Small UI shortcuts: toasts, dialogs, screen switches and video playback.
 */
public class Helper {

	/** Action bar opacity given to the player. */
	private static final int AB_OPACITY = 90;

	/** What runMediaPlayer last played: a file path, an http(s) URL or a YouTube video id. */
	public static String url2;
	/**
	 * Set together with url2 by runMediaPlayer and read back through getType(); it is empty until
	 * the first call.
	 */
	private static String type = "";

	/**
	 * Shows a long toast; may be called from any thread.
	 */
	public static void toast(final Context ctx, final String msg) {
		// Toast.makeText needs a Looper thread. On the main thread the toast is shown at once;
		// from any other thread it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Starts cls with the extras (may be null); finishes ctx when finishCurrent and ctx is an
	 * Activity.
	 */
	public static void switchActivity(Context ctx, Class<?> cls, boolean finishCurrent, Bundle extras) {
		Intent i = new Intent(ctx, cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		start(ctx, i);
		if (finishCurrent && ctx instanceof Activity) {
			((Activity) ctx).finish();
		}
	}

	private static void start(Context ctx, Intent i) {
		// An Activity keeps the new screen in its own task. Any other context, such as a service
		// or the application, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(ctx instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(i);
	}

	/**
	 * A message with a single OK button.
	 */
	public static AlertDialog showAlertDialog(Context ctx, String title, String message, boolean cancelable) {
		return showAlertDialog(ctx, title, message, cancelable, ctx.getString(android.R.string.ok), null, null, null);
	}

	/**
	 * A message with a positive and, when negativeText is not null, a negative button.
	 */
	public static AlertDialog showAlertDialog(Context ctx, String title, String message, boolean cancelable,
			String positiveText, DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(title);
		b.setMessage(message);
		b.setCancelable(cancelable);
		b.setPositiveButton(positiveText, positive);
		if (negativeText != null) {
			b.setNegativeButton(negativeText, negative);
		}
		return b.show();
	}

	/**
	 * A single-choice list; listener gets the chosen position.
	 */
	public static AlertDialog showRadioDailog(Context ctx, String[] items, String title,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(title);
		// With -1 no item is checked at first. The listener gets the position of each tapped item.
		b.setSingleChoiceItems(items, -1, listener);
		return b.show();
	}

	/**
	 * @param style ProgressDialog.STYLE_SPINNER or STYLE_HORIZONTAL
	 */
	public static ProgressDialog showProgressDialog(Context ctx, String title, String message, boolean cancelable,
			boolean indeterminate, int style) {
		ProgressDialog pd = new ProgressDialog(ctx);
		pd.setTitle(title);
		pd.setMessage(message);
		pd.setCancelable(cancelable);
		pd.setIndeterminate(indeterminate);
		pd.setProgressStyle(style);
		pd.show();
		return pd;
	}

	/**
	 * Sets the drawable resource as the view's background.
	 */
	public static void setDrawable(View v, int resId) {
		v.setBackgroundResource(resId);
	}

	public static void sendEmailIntent(Context ctx, String to, String subject, String body) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to mail apps.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		// The chooser is titled with the subject. start adds NEW_TASK when ctx is not an Activity.
		start(ctx, Intent.createChooser(i, subject));
	}

	/**
	 * Opens url with ACTION_VIEW; false when no application handles it.
	 */
	public static boolean fireYoutubeIntent(Context ctx, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// This is checked first because startActivity throws ActivityNotFoundException when no
		// activity resolves.
		if (i.resolveActivity(ctx.getPackageManager()) == null) {
			return false;
		}
		start(ctx, i);
		return true;
	}

	/**
	 * Plays url in PlayerActivity (a path that is not http is played as a local encrypted file;
	 * callers pick the local copy or the stream). When the internal player is switched off,
	 * network URLs go to an outside player if one is there; local files always use the internal
	 * one (CONSTANT.MUST_USE_INTERNAL_FOR_OFFLINE).
	 *
	 * @param videoNo shown in the title when above 0
	 * @param skipOffline not used here (the caller picks the copy)
	 * @param index not used here
	 * @param lesson named in the title; may be null (intro)
	 */
	public static void playVideo(Activity activity, String url, int videoNo, boolean skipOffline, Lesson lesson,
			int index, boolean landscape) {
		// Only the "http" prefix counts as network, so https URLs count too. Anything else is
		// treated as a local file path.
		boolean network = url.startsWith("http");
		// An outside player is tried only when the internal one is switched off. For local files
		// it is tried only when MUST_USE_INTERNAL_FOR_OFFLINE is false. When no app matches,
		// playback falls through to PlayerActivity.
		if (!PrefrenceHelper.getINSTANCE(activity).isUseInternalPlayer()
				&& (network || !CONSTANT.MUST_USE_INTERNAL_FOR_OFFLINE)) {
			Intent ext = new Intent(Intent.ACTION_VIEW);
			// A local path is turned into a file: URI for the viewer intent.
			ext.setDataAndType(network ? Uri.parse(url) : Uri.fromFile(new java.io.File(url)), "video/*");
			if (ext.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(ext);
				return;
			}
		}
		String title = CONSTANT.APP_NAME;
		if (lesson != null) {
			// For lesson 3 with videoNo 2 the title is "Lesson 3 - Video 2"; videoNo 0 gives
			// "Lesson 3".
			title = "Lesson " + lesson.getLessonNo() + (videoNo > 0 ? " - Video " + videoNo : "");
		}
		Intent i = new Intent(activity, PlayerActivity.class);
		i.putExtra(PlayerActivity.KEY_VIDEO_URL, url);
		i.putExtra(PlayerActivity.KEY_LANDSCAPE, landscape);
		i.putExtra(PlayerActivity.KEY_TITLE, title);
		i.putExtra(PlayerActivity.KEY_AB_OPACITY, AB_OPACITY);
		activity.startActivity(i);
	}

	/**
	 * Plays a file path or http(s) URL in VideoViewActivity (which reads url2 and getType()), and
	 * anything else as a YouTube video id in YoutubeActivity.
	 *
	 * @param type "intro" makes VideoViewActivity return to the home screen on back
	 */
	public static void runMediaPlayer(Context ctx, String url, String type) {
		// Both statics are set before the activity starts, since VideoViewActivity reads them
		// instead of intent extras. A later call overwrites them.
		url2 = url;
		Helper.type = type;
		Intent i;
		// Absolute paths, file: URIs and http(s) URLs go to the video view. Every other string is
		// passed on as a YouTube video id.
		if (url.startsWith("/") || url.startsWith("file:") || url.startsWith("http://") || url.startsWith("https://")) {
			i = new Intent(ctx, VideoViewActivity.class);
		} else {
			setUrl(url);
			i = new Intent(ctx, YoutubeActivity.class);
		}
		start(ctx, i);
	}

	/**
	 * Sets the YouTube video id that YoutubeActivity cues.
	 */
	public static void setUrl(String videoId) {
		YoutubeActivity.VIDEO_ID = videoId;
	}

	public static String getType() {
		return type;
	}
}

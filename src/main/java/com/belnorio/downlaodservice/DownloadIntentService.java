/*
 * startActionDownload records url to path in the static queue before sending the intent, and
 * onHandleIntent takes the entry back out, so clearing the queue is how a request is cancelled
 * before it starts. IntentService runs the intents one at a time on its worker thread, while the
 * static current, currentPath and stop fields describe the running download for the status queries
 * called from other threads. requestStop sets stop, which the read loop in download checks between
 * buffers. Failed urls stay in failed until they are queued again.
 */
package com.belnorio.downlaodservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belnorio.conceal.ConcealUtility;
import com.zenrivan.learnquran.CONSTANT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Downloads videos one after another. Each is written to path + ".PART" (encrypted with
 * ConcealUtility when CONSTANT.DOWNLOAD_ENCRYPTION) and renamed to path when complete. Every
 * download ends with the ACTION_DOWNLOAD_COMPLETE broadcast (category DEFAULT) carrying
 * EXTRA_ERROR and EXTRA_RESULT (the path, or the error message).
 */
public class DownloadIntentService extends IntentService {

	public static final String ACTION_DOWNLOAD = "com.belnorio.downlaodservice.action.ACTION_DOWNLOAD";
	public static final String ACTION_DOWNLOAD_COMPLETE = "com.belnorio.downlaodservice.action.ACTION_DOWNLOAD_COMPLETE";
	public static final String EXTRA_ERROR = "EXTRA_ERROR";
	public static final String EXTRA_RESULT = "EXTRA_RESULT";
	private static final String EXTRA_URL = "EXTRA_URL";
	private static final String EXTRA_PATH = "EXTRA_PATH";

	/** Waiting downloads, url to path, in order; also the lock for current and stop. */
	private static final LinkedHashMap<String, String> queue = new LinkedHashMap<String, String>();
	/**
	 * Urls whose last download failed for a reason other than a cancel.
	 */
	private static final Set<String> failed = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Url being downloaded, or null between downloads; it is written under the queue lock but is
	 * volatile so isDownloading can read it without taking that lock.
	 */
	private static volatile String current;
	private static volatile String currentPath;
	/**
	 * Set by requestStop and reset when each download starts; the read loop and onHandleIntent
	 * read it to tell a cancel from a finished download.
	 */
	private static volatile boolean stop;

	public DownloadIntentService() {
		super("DownloadIntentService");
	}

	/**
	 * Queues the download of url to path; a url already queued or downloading is not queued again.
	 */
	public static void startActionDownload(Context context, String url, String path) {
		synchronized (queue) {
			// A second request for a url that is already waiting or running is dropped, and the
			// path given first is kept.
			if (url.equals(current) || queue.containsKey(url)) {
				return;
			}
			// Queuing a url again clears its earlier failure, so isFailed is false until it fails
			// again.
			failed.remove(url);
			queue.put(url, path);
		}
		Intent intent = new Intent(context, DownloadIntentService.class);
		intent.setAction(ACTION_DOWNLOAD);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_PATH, path);
		context.startService(intent);
	}

	public static boolean isDownloading() {
		return current != null;
	}

	public static boolean isDownloading(String url) {
		return url != null && url.equals(current);
	}

	public static boolean isQueued(String url) {
		synchronized (queue) {
			return queue.containsKey(url);
		}
	}

	public static boolean isFailed(String url) {
		return failed.contains(url);
	}

	/** True when nothing waits and nothing is downloading. */
	public static boolean isEmptyQueue() {
		synchronized (queue) {
			// Both are read under the lock, and onHandleIntent moves a url from the queue to
			// current under the same lock, so a download in that handover is never missed.
			return queue.isEmpty() && current == null;
		}
	}

	/**
	 * Cancels all downloads: empties the queue and stops the running one, deleting its .PART file.
	 */
	public static void requestStop() {
		synchronized (queue) {
			queue.clear();
			if (current != null) {
				stop = true;
				// The worker sees stop only when its current read returns, so its .PART is removed
				// here and again when it ends with an error.
				new File(currentPath + CONSTANT.PART_FILE_EXTENTION).delete();
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !ACTION_DOWNLOAD.equals(intent.getAction())) {
			return;
		}
		String url = intent.getStringExtra(EXTRA_URL);
		String path;
		synchronized (queue) {
			// Removing the entry claims it; null means requestStop cleared the queue after this
			// intent was sent.
			path = queue.remove(url);
			if (path == null) {
				// cancelled before it started
				return;
			}
			current = url;
			currentPath = path;
			// stop is reset here so that a cancel of an earlier download does not end this one.
			stop = false;
		}
		File part = new File(path + CONSTANT.PART_FILE_EXTENTION);
		boolean error = false;
		String result = path;
		try {
			download(url, part);
			// download returns normally when stop ends its loop, so stop, not an exception, marks
			// the cancel here.
			if (stop) {
				error = true;
				result = "Download cancelled";
			} else {
				File dest = new File(path);
				// Any old file at path is removed first, because File.renameTo does not promise to
				// replace an existing target.
				dest.delete();
				if (!part.renameTo(dest)) {
					throw new IOException("Unable to save " + path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
			// With stop set, the exception is reported as a cancel and the url is not added to
			// failed.
			result = stop ? "Download cancelled" : "Download failed: " + e.getMessage();
			if (!stop) {
				failed.add(url);
			}
		} finally {
			if (error) {
				// No partial output is left after an error or a cancel; on success the .PART has
				// already been renamed.
				part.delete();
			}
			synchronized (queue) {
				// current is cleared before the broadcast is sent, so receivers that call
				// isDownloading see the download as ended.
				current = null;
				currentPath = null;
			}
		}
		Intent done = new Intent(ACTION_DOWNLOAD_COMPLETE);
		done.addCategory(Intent.CATEGORY_DEFAULT);
		// setPackage limits delivery of the broadcast to this app.
		done.setPackage(getPackageName());
		done.putExtra(EXTRA_ERROR, error);
		done.putExtra(EXTRA_RESULT, result);
		sendBroadcast(done);
	}

	private void download(String url, File part) throws IOException {
		File dir = part.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			int code = conn.getResponseCode();
			// Statuses of 400 and above become an IOException; a 404, for example, ends up in the
			// broadcast as "Download failed: HTTP 404".
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = openOutput(part)) {
				byte[] buf = new byte[CONSTANT.BUF_SIZE];
				int n;
				// stop is checked before each read, so after a cancel at most the buffer already
				// being read is written.
				while (!stop && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	private static OutputStream openOutput(File part) throws IOException {
		OutputStream out = new FileOutputStream(part);
		// The CipherOutputStream wraps the file stream, so closing it in download's
		// try-with-resources also closes the file.
		if (CONSTANT.DOWNLOAD_ENCRYPTION) {
			Cipher c = ConcealUtility.getInstance().getNewCipher(Cipher.ENCRYPT_MODE);
			if (c == null) {
				// The file stream is closed before throwing, because the caller never receives it
				// and could not close it.
				out.close();
				throw new IOException("Encryption unavailable");
			}
			out = new CipherOutputStream(out, c);
		}
		return out;
	}
}

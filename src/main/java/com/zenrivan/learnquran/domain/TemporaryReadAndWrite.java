/*
 * Decrypts a downloaded lesson video into the app's files directory as temp.mp4 and plays it,
 * showing progress in a dialog. readCrypticFile shows the dialog and starts a worker thread. That
 * thread calls createDecryptedDuplicateFile, then createDecryptedFile, then createFile, which
 * checks free space and streams the file through a decrypting cipher. The progress dialog and the
 * temp directory are static, so the worker's new instance updates the dialog that readCrypticFile
 * created.
 */
package com.zenrivan.learnquran.domain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.StatFs;
import android.util.Log;

import com.belnorio.android.ui.Helper;
import com.belnorio.conceal.ConcealUtility;
import com.zenrivan.learnquran.DownLoadVideo;
import com.zenrivan.learnquran.LearnQuran;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class TemporaryReadAndWrite {

	String duplicateFilePath;
	public static String tempFileDirectory;
	/**
	 * Static so that the separate instance made on the worker thread can update the same dialog;
	 * createFile needs it set first, because setProgress is called on it.
	 */
	static ProgressDialog progressDoalog;

	public String createDecryptedDuplicateFile(Activity context) {
		
			String filePath = context.getFilesDir().getPath();			
			// Recorded statically so that the returned path and later readers use the same
			// directory.
			tempFileDirectory=filePath;
		boolean status = createDecryptedFile(filePath, context);

		if (status)
			return tempFileDirectory+"/temp.mp4";
		else
			return null;

	}

	public void readCrypticFile(final Activity context) {
		progressDoalog = new ProgressDialog(context);
		progressDoalog.setMax(100);
		progressDoalog.setMessage("Its decrypting....");
		progressDoalog.setTitle("please wait");
		progressDoalog.setCancelable(false);
		// Progress Dialog Style Horizontal
		progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// Display Progress Dialog
		progressDoalog.show();

		new Thread(new Runnable() {
			

			@Override
			public void run() {
				try {
					// A fresh instance does the work; its returned path is stored in this outer
					// instance's field.
					duplicateFilePath = new TemporaryReadAndWrite().createDecryptedDuplicateFile(context);

					// Dismissed before playback or the failure toast, on both the success and the
					// null paths.
					progressDoalog.dismiss();
					if (duplicateFilePath != null) {
						Helper.runMediaPlayer(context, duplicateFilePath,"lesson");

					} else {
						Helper.toast(context, "Decryption Failed");
					}

				} catch (Exception e) {
					
					e.printStackTrace();
					// The dialog is also dismissed when an exception escapes, so it never stays
					// open.
					progressDoalog.dismiss();
					Helper.toast(context, "Decryption Failed");
				}

			}
		}).start();

	}

	private boolean createDecryptedFile(String filePath, Activity ctx) {
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
			if (LearnQuran.DEV_MODE) {
				Log.e("TRAW", "Directory Created.");
			}
		}

		// mkdirs failure is not checked; createFile reports any write problem by returning false.
		return createFile(dir, ctx);

	}

	private boolean createFile(File tempFileDirectory, Activity ctx) {

		File fileFromStorage = new File(DownLoadVideo.STORAGE_PATH,
				DownLoadVideo.filename);
		if (fileFromStorage.exists()) {

			File fileToWrite = new File(tempFileDirectory, "temp.mp4");
			if (fileToWrite.exists()) {
				// Any earlier temp.mp4 is removed so that the output starts empty.
				fileToWrite.delete();
			}
			try {
				fileToWrite.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}

			// Keeps about an 8% margin: with 1080 MB free, the limit is 1000 MB and the file must
			// be strictly smaller than that.
			long originalFileSize = fileFromStorage.length();

			// Check for available disk space
			long left_free_size = phone_storage_free(tempFileDirectory)*100/108;

			if (originalFileSize < left_free_size) {
				// There is enough space
				try (FileOutputStream fos = new FileOutputStream(fileToWrite);
						FileInputStream fis = new FileInputStream(fileFromStorage)) {

					// the key and IV that DownloadIntentService encrypted the download with
					Cipher cipher = ConcealUtility.getInstance().getNewCipher(
							Cipher.DECRYPT_MODE);

					CipherOutputStream cipherOutputStream = new CipherOutputStream(
							fos, cipher);
					byte[] d = new byte[1024];
					int k = 0;
					// count reaches 2 after the first chunk, so with a 10240-byte file the first
					// update shows 2048*100/10240 = 20%.
					long count = 1;

					long sizeCount = 0;
					// An empty file skips this loop, so the percentage division never runs with a
					// zero size.
					while ((k = fis.read(d)) != -1) {
						count++;

						cipherOutputStream.write(d, 0, k);
						// Update progress from the bytes processed so far
						sizeCount = count * 1024;
						int percentage = (int) ((sizeCount * 100) / originalFileSize);
						// Updates on the first chunk and then on every eighth, to limit dialog
						// updates.
						if ((count % 8) == 0 || count == 2) {
							progressDoalog.setProgress(percentage);

						}

					}
					// Closing the cipher stream finishes the cipher and writes its final block;
					// without it the output would be cut short.
					cipherOutputStream.close();
					fis.close();
					fos.close();
					return true;

				} catch (IOException e) {
					
					e.printStackTrace();
				}

			}

			// Reached when space is too low or an IOException occurred.
			return false;
		} else {
			Helper.toast(ctx, "Download file missing");
			return false;
		}

	}

	@SuppressWarnings("deprecation")
	long phone_storage_free(File file) {
		StatFs stat = new StatFs(file.getPath());
		// The cast makes the multiplication happen in long, so 4096-byte blocks times 1,000,000
		// blocks do not overflow int.
		return (long) stat.getBlockSize()
				* stat.getAvailableBlocks();
	}

}

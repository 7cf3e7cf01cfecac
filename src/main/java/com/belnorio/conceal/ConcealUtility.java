package com.belnorio.conceal;

import android.content.Context;

import com.zenrivan.learnquran.LearnQuran;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CTR, no padding) ciphers for the downloaded videos. The 128-bit key and its IV are made
 * once with SecureRandom and kept in the app's private files, so every cipher made here
 * decrypts what another one encrypted, reading the stream from its start.
 */
public class ConcealUtility {

	private static final String KEY_FILE = "conceal.key";
	private static final String TRANSFORMATION = "AES/CTR/NoPadding";

	/**
	 * Created lazily under the class lock, so every caller shares one key and IV.
	 */
	private static ConcealUtility instance;

	private final byte[] key;
	private final byte[] iv;

	/**
	 * The key lives in the files of LearnQuran.appContext.
	 */
	public static synchronized ConcealUtility getInstance() {
		if (instance == null) {
			instance = new ConcealUtility(LearnQuran.appContext);
		}
		return instance;
	}

	private ConcealUtility(Context context) {
		byte[] b = new byte[32];
		File f = new File(context.getFilesDir(), KEY_FILE);
		try {
			// A file of exactly 32 bytes is reused. Any other length makes a new key that replaces
			// the file, including a missing file, whose length is 0. Files encrypted under the old
			// key then no longer decrypt.
			if (f.length() == b.length) {
				try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
					in.readFully(b);
				}
			} else {
				new SecureRandom().nextBytes(b);
				// Makes sure the files directory exists before the key is written.
				f.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(f)) {
					out.write(b);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Unable to keep the key in " + f, e);
		}
		// Bytes 0-15 are the AES-128 key and bytes 16-31 are the CTR IV.
		key = Arrays.copyOfRange(b, 0, 16);
		iv = Arrays.copyOfRange(b, 16, 32);
	}

	/**
	 * A fresh cipher for Cipher.ENCRYPT_MODE or DECRYPT_MODE, or null when AES is unavailable.
	 */
	public Cipher getNewCipher(int mode) {
		try {
			// A new Cipher is built on every call because a Cipher keeps its stream position and
			// is not thread-safe. Decryption must start at byte 0 of the file.
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return c;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}

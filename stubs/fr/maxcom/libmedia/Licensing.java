// Stand-in for libmedia's Licensing: the local server serves only after allow() was called.
package fr.maxcom.libmedia;

import android.content.Context;

public class Licensing {
	private static volatile boolean allowed;

	public static void allow(Context context) {
		allowed = true;
	}

	public static boolean isAllowed() {
		return allowed;
	}
}

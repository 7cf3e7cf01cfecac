package com.belnorio.android.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's private files (Context.openFileInput/openFileOutput).
 */
public class LocalPersistence {

	/**
	 * Returns the object stored under name, or null when it is missing or cannot be read.
	 */
	public static Object readObjectFromFile(Context context, String name) {
		// Every failure gives null: a missing file, a changed class or unreadable data. Callers
		// cannot tell an absent object from one that failed to read.
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces any earlier content under name. Errors are only printed, so the caller is not told
	 * when the write failed.
	 */
	public static void writeObjectToFile(Context context, Object object, String name) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.galnovel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import android.content.Context;

/**
 * Caches replies: one file per key in the app's files.
 */
public class CacheManager {

	public static boolean saveObject(Context context, Serializable value, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
			out.writeObject(value);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The value saved under key, or null when there is none. */
	public static Object readObject(Context context, String key) {
		File file = file(context, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static File file(Context context, String key) {
		return new File(context.getFilesDir(), "cache_" + key);
	}
}

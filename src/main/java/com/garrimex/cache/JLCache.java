package com.garrimex.cache;

import android.content.Context;

import com.garrimex.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects by key, one file each under the app's files dir, so what one screen puts
 * another reads, also after a restart.
 */
public class JLCache {
	private final File dir;

	private JLCache(File dir) {
		this.dir = dir;
	}

	/**
	 * Each call makes a new instance over the same directory, so all instances share the stored
	 * entries.
	 */
	public static JLCache get(Context context) {
		File dir = new File(context.getFilesDir(), "jlcache");
		dir.mkdirs();
		return new JLCache(dir);
	}

	public void put(String key, Serializable value) {
		// The key is the file name. A put replaces what was stored, and a failure is only logged.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			LogUtils.e("JLCache", "put " + key + ": " + e);
		}
	}

	/** null when nothing is stored under key or it cannot be read. */
	public Object getAsObject(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			LogUtils.e("JLCache", "get " + key + ": " + e);
			return null;
		}
	}
}

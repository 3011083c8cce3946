/*
 * Measures and empties the app's internal and external cache directories by walking their trees
 * recursively.
 */
package com.garrimex.utils;

import android.content.Context;

import java.io.File;

/** The app's cache dirs (internal and external): their size and clearing. */
public class DataClearManger {
	public static String getTotalCacheSize(Context context) {
		long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
		// Below 1 MiB the size shows in KB, e.g. 524288 bytes gives "512.0KB", while 3145728 bytes
		// gives "3.0MB"; String.format uses the default locale, so the decimal mark may differ.
		if (size < 1024 * 1024) {
			return String.format("%.1fKB", size / 1024.0);
		}
		return String.format("%.1fMB", size / (1024.0 * 1024));
	}

	public static void clearAllCache(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	private static long size(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		// listFiles returns null for a plain file, so its own length is counted instead.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += size(child);
		}
		return size;
	}

	/** Deletes what the dir holds, keeping the dir itself. */
	private static void delete(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Each child is emptied first because File.delete fails on a non-empty directory.
				delete(child);
				child.delete();
			}
		}
	}
}

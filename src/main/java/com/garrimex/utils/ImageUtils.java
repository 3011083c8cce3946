package com.garrimex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/** Decodes the image scaled down by powers of 2 until both sides are at most 800 px. */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// For example, 3000 x 2000 px needs scale 4, giving 750 x 500.
		while (opts.outWidth / scale > 800 || opts.outHeight / scale > 800) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Writes bitmap as JPEG to dir + index + ".jpg"; writes nothing for a null bitmap. */
	public static void saveBitmapFile(Bitmap bitmap, int index, String dir) {
		if (bitmap == null) {
			return;
		}
		new File(dir).mkdirs();
		// dir must end with a separator, since index is appended directly.
		try (FileOutputStream out = new FileOutputStream(dir + index + ".jpg")) {
			// JPEG quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			LogUtils.e("ImageUtils", "saveBitmapFile: " + e);
		}
	}
}

package com.garrimex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/** Avatar picking; the results come back to the activity with request codes 1 (camera, into
 * <external storage>/temp.jpg), 2 (gallery, the image's Uri) and 3 (crop, bitmap extra "data"). */
public class AvatarUtils {
	/** The file the camera writes its photo to. */
	public static File photoFile() {
		// Every photo overwrites the same file.
		return new File(Environment.getExternalStorageDirectory(), "temp.jpg");
	}

	public static void takePhoto(Activity aty) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the photo is written to photoFile(), not returned in the result
		// Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile()));
		aty.startActivityForResult(intent, 1);
	}

	public static void pickPicture(Activity aty) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		aty.startActivityForResult(intent, 2);
	}

	public static void trimPhoto(Activity aty, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 crop scaled to 200 x 200 px. return-data puts the bitmap in the result.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		aty.startActivityForResult(intent, 3);
	}
}

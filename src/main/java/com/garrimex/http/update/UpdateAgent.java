/*
 * Builds a JsonRequest for version data whose success downloads the APK at ULog's download URL to
 * external storage. After the download, the APK's signatures are checked against the running app
 * before it is installed. update makes a new agent on every call. The download runs on its own
 * thread and updates a progress dialog as bytes arrive, then waits three seconds before the check
 * and install. Any failure dismisses the dialog and is only logged, and a file is deleted only
 * when its signatures don't match.
 */
package com.garrimex.http.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.reflect.TypeToken;
import com.garrimex.http.request.JsonRequest;
import com.garrimex.http.response.JsonResponse;
import com.garrimex.http.response.Listener;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateAgent {
	/**
	 * Fixed directory; every download overwrites the same heyiwang.apk inside it.
	 */
	public static final String APK_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/heyiwang/apk/";

	public static void update(Context mContext) {
		UpdateAgent mUpdateAgent = new UpdateAgent();
		mUpdateAgent.checkVersion(mContext);
	}

	private void checkVersion(Context mContext) {
		new JsonRequest<ULog>(new Listener<JsonResponse<ULog>>() {
			@Override
			public void success(JsonResponse<ULog> result) {
				// A null data field ends the update quietly, and the error callback does nothing.
				ULog mULog = result.data;
				if (mULog != null) {
					downLoadApk(mContext, mULog.getDownURL());
				}
			}

			@Override
			public void error(int status, String msg) {
			}
		}) {
			@Override
			public Type getType() {
				// The TypeToken covers the whole JsonResponse envelope, as JsonRequest.parse
				// needs.
				return new TypeToken<JsonResponse<ULog>>(){}.getType();
			}
		};
	}

	private void downLoadApk(final Context mContext, final String downURL) {
		final ProgressDialog pd = new ProgressDialog(mContext);
		// Not cancellable, so the user can't dismiss it while the thread is still writing.
		pd.setCancelable(false);
		pd.setMessage("正在下载...");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		new Thread() {
			public void run() {
				try {
					File file = downloadFile(downURL, pd);
					// 休眠3秒后再安装
					sleep(3000);
					// Installed only if the signature check passes. Otherwise the file is deleted
					// and the IOException goes to the catch below.
					if (!isSignedLikeApp(mContext, file)) {
						file.delete();
						throw new IOException("安装包签名不一致");
					}
					AppUtils.installApk(mContext, file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();// 结束掉进度条对话框
					LogUtils.e("downLoadApk", "原因：" + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * True only when the APK parses, declares this app's package name and has a signature set
	 * equal to the installed one. Comparing as sets ignores order. Missing package info or
	 * signatures gives false.
	 */
	private static boolean isSignedLikeApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<>(Arrays.asList(installed.signatures))
							.equals(new HashSet<>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Streams the URL into APK_PATH plus heyiwang.apk and returns that file; throws IOException
	 * when external storage isn't mounted.
	 */
	private File downloadFile(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			URL url = new URL(path);
			// 创建连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Five-second connect timeout. getContentLength gives -1 when the server sends no
			// length, which leaves the progress bar without a real maximum.
			conn.setConnectTimeout(5 * 1000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				// 获取到连接的输入流
				is = conn.getInputStream();

				File file = new File(APK_PATH + "heyiwang.apk");
				// Creates missing parent directories before the output stream opens the file.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				int len = 0;
				int value = 0;
				// Reads in 1 KB chunks. value is the running byte total, e.g. three full reads
				// give 3072 for setProgress.
				byte[] buffer = new byte[1024];
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(is);

				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					// 当前下载的值
					value += len;
					pd.setProgress(value);
				}

				return file;
			} finally {
				// Closed in finally so a failed copy still releases the file and the input
				// streams; the output is closed first.
				if (fos != null) {
					fos.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (is != null) {
					is.close();
				}
			}
		} else {
			throw new IOException("未发现有SD卡");
		}
	}
}

/*
 * Scans a QR code from camera 0's preview. The camera is opened in onResume and released in
 * onPause, and the preview starts once both the camera and the surface exist, whichever comes
 * second. Frames are asked for one at a time: each is decoded on one background thread, and
 * onDecoded on the main thread either returns the text and finishes or asks for the next frame. A
 * camera that cannot be opened shows a toast and closes the screen.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.utils.BindView;
import com.garrimex.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码扫描: decodes camera preview frames (NV21) off the main thread and returns the text as
 * RESULT_OK with extra "result".
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	@BindView(id = R.id.tv_title)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.preview_view)
	SurfaceView preview_view;
	/**
	 * One thread, so frames are decoded in order and never two at once; it is shut down in
	 * onDestroy.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final QRCodeReader reader = new QRCodeReader();
	private Camera camera;
	private boolean hasSurface;
	private int width, height;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		tv_title.setText("扫一扫");
		preview_view.getHolder().addCallback(this);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Camera.getNumberOfCameras() > 0) {
			try {
				camera = Camera.open(0);
			} catch (RuntimeException e) {
				camera = null; // in use, or no permission
			}
		}
		if (camera == null) {
			noCamera();
		} else if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		decoder.shutdownNow();
		super.onDestroy();
	}

	private void noCamera() {
		ToastUtils.showToast(this, "无法打开相机");
		finish();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(preview_view.getHolder());
		} catch (IOException e) {
			releaseCamera();
			noCamera();
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		// getRotation gives 0 to 3, so degrees is 0, 90, 180 or 270; with a sensor orientation of
		// 90 and a rotation of 1 the preview turns (90 - 90 + 360) % 360 = 0 degrees, and at
		// rotation 0 it turns 90.
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
		Camera.Parameters p = camera.getParameters();
		if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(p);
		}
		width = p.getPreviewSize().width;
		height = p.getPreviewSize().height;
		camera.startPreview();
		// Delivers one frame only; onDecoded asks for each next one, so no new frame comes while
		// one is being decoded.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				startPreview();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera c) {
		// Copied so the background task uses the size the frame belongs to, even if a later
		// startPreview rewrites the fields.
		final int w = width, h = height;
		decoder.execute(() -> {
			String text = null;
			try {
				// Reads the first w*h bytes of the frame as luminance, the gray part of NV21, over
				// the whole frame with no crop and no mirroring; a frame without a readable code
				// throws and leaves text null.
				text = reader.decode(new BinaryBitmap(new HybridBinarizer(
						new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false)))).getText();
			} catch (ReaderException e) {
				// no code in this frame
			}
			final String result = text;
			runOnUiThread(() -> onDecoded(result));
		});
	}

	private void onDecoded(String result) {
		if (result != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", result));
			finish();
		} else if (camera != null) {
			camera.setOneShotPreviewCallback(this); // ask for the next frame
		}
	}
}

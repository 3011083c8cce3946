/*
 * Starts the app the way a launcher does and records the first screen after the splash. The launch
 * intent is resolved, and each screen is built from the intent started by the one before it. Once
 * the home list has rows, the shown view tree is walked to print its non-empty texts, and the
 * decor view is drawn into a PNG. Native graphics mode lets the drawing produce real pixels.
 */
package com.garrimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrimex.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app started through its launcher intent, with the server
 * replacement running and a GPS fix in 浏阳 on the device; prints the texts of the screen reached
 * after the splash and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppEnv.server();
		Application app = RuntimeEnvironment.getApplication();
		// Gives the start a GPS fix and a geocoder answer, so it has a located city.
		AppEnv.locate("浏阳市", "湖南省长沙市浏阳市淮川街道", 28.1636, 113.6433);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch);
		// The splash hands over after 3 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = start(shadowOf(splash).getNextStartedActivity());
		ViewGroup shops = main.findViewById(R.id.list_home);
		AppEnv.waitFor(() -> shops.getChildCount() > 0);
		// One more second of looper time, for layout and images after the first row appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View screen = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName());
		print(screen);
		// The bitmap takes the laid-out decor view's size; createBitmap throws if either side is
		// zero.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// A relative path, so the target directory must exist under the working directory, or the
		// stream cannot open.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved as " + png.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class is taken from the intent, so this works for whichever screen the previous one
		// started.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void print(View v) {
		// Skips a hidden view together with everything beneath it.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

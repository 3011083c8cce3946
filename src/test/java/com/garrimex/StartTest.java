/*
 * Robolectric tests of start-up. The first turns on the server and sets the location, then opens
 * the splash screen. The splash must cache the city list under "city" and save the city, address
 * and coordinates to preferences and MainApp. After three seconds it must finish and start
 * MainActivity. The test then builds the main screen from that intent and checks that its
 * countdown stops once the activity is destroyed. The second checks that MainActivity opens on
 * HomeFragment3 with its first tab selected, and that back must be pressed twice to leave.
 */
package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garrimex.activity.LauncherActivity;
import com.garrimex.activity.MainActivity;
import com.garrimex.activity.R;
import com.garrimex.app.MainApp;
import com.garrimex.cache.JLCache;
import com.garrimex.entities.CityModel;
import com.garrimex.fragments.HomeFragment3;
import com.garrimex.utils.PreferenceUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job: start — the splash loads the cities and the location, then the main screen with its home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void settle() {
		AppEnv.settle();
	}

	@Test
	public void splashCachesCitiesAndTheDeviceFixThenHandsOverToMain() {
		AppEnv.server();
		Context app = RuntimeEnvironment.getApplication();
		AppEnv.locate("长沙市", "长沙市芙蓉区五一大道", 28.19, 112.98);

		LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Both the city cache and the saved latitude are awaited, since either may be written
		// first.
		AppEnv.waitFor(() -> JLCache.get(app).getAsObject("city") != null && PreferenceUtils.getValue("lat", null) != null);
		CityModel cities = (CityModel) JLCache.get(app).getAsObject("city");
		assertEquals("浏阳市", cities.getList().get(0).getCityname());
		assertEquals("长沙市", PreferenceUtils.getValue("city", null));
		assertEquals("长沙市芙蓉区五一大道", PreferenceUtils.getValue("adress", null));
		assertEquals("28.19", PreferenceUtils.getValue("lat", null));
		assertEquals("112.98", PreferenceUtils.getValue("lng", null));
		assertEquals(112.98, MainApp.getUserLoc().getLongitude(), 0);

		assertFalse(splash.isFinishing());
		// The hand-over is timed: before three seconds of looper time the splash is still open,
		// and after them it is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		TextView seconds = main.get().findViewById(R.id.time_num3);
		// The seconds are read once the status label shows the running countdown; after destroy,
		// two idle seconds must leave them unchanged, so the timer no longer ticks.
		AppEnv.waitFor(() -> "距离结束".contentEquals(((TextView) main.get().findViewById(R.id.tv_status)).getText()));
		String left = seconds.getText().toString();
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(left, seconds.getText().toString());
	}

	@Test
	public void mainShowsTheHomeTabAndBackTwiceLeaves() {
		MainActivity main = AppEnv.startApp();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof HomeFragment3);
		assertTrue(main.findViewById(R.id.btn_01).isSelected());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the exit toast; only the second back in a row finishes the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}

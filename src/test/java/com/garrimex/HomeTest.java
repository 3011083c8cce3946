package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrimex.activity.MainActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopsActivity;
import com.garrimex.activity.TuangouShopDetailActivity;
import com.garrimex.activity.WebInfoActivity;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.widgets.JLGridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: browse the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void homeIsFilledAndItsEntriesOpenTheirScreens() {
		MainActivity main = AppEnv.startApp();
		ViewGroup shops = main.findViewById(R.id.list_home);
		AppEnv.waitFor(() -> shops.getChildCount() == 5);
		assertEquals(View.VISIBLE, main.findViewById(R.id.slideShowView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.guanggao).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.xianshi).getVisibility());
		assertEquals("距离结束", text(main, R.id.tv_status));
		String seconds = text(main, R.id.time_num3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(seconds, text(main, R.id.time_num3));

		ViewGroup entries = main.findViewById(R.id.entryview);
		JLGridView grid = (JLGridView) entries.getChildAt(0);
		for (int i = 0; i < 8; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(ShopsActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), it.getStringExtra("bigclass"));
			assertEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText(), it.getStringExtra("name"));
		}
		main.findViewById(R.id.more).performClick();
		assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("bigclass"));
		main.findViewById(R.id.img2_four).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(WebInfoActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("url").startsWith("http"));
		main.findViewById(R.id.ll_one).performClick();
		Intent sale = shadowOf(main).getNextStartedActivity();
		assertEquals(TuangouShopDetailActivity.class.getName(), sale.getComponent().getClassName());
		assertTrue(sale.getStringExtra("goodid").length() > 0);
	}

	@Test
	public void scrollingLoadsFiveMoreShopsAndPullingReloads() {
		MainActivity main = AppEnv.startApp();
		ViewGroup shops = main.findViewById(R.id.list_home);
		AppEnv.waitFor(() -> shops.getChildCount() == 5);
		scrollToEnd(main);
		assertEquals(10, shops.getChildCount());

		main.findViewById(R.id.sc).scrollTo(0, 0);
		AppEnv.pullDown(main.findViewById(R.id.refreshLayout), 400);
		AppEnv.waitFor(() -> shops.getChildCount() == 5);
	}

	@Test
	public void aPickedCityIsKeptAndReloadsThePageScrolledToItsEnd() {
		MainActivity main = AppEnv.startApp();
		ViewGroup shops = main.findViewById(R.id.list_home);
		AppEnv.waitFor(() -> shops.getChildCount() == 5);
		scrollToEnd(main);
		assertEquals(10, shops.getChildCount());
		main.findViewById(R.id.tv_city).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView cities = pop.getContentView().findViewById(R.id.girdview);
		shadowOf(cities).populateItems();
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertEquals("长沙市", text(main, R.id.tv_city));
		assertEquals("11", PreferenceUtils.getValue("city_id", null));
		AppEnv.waitFor(() -> shops.getChildCount() == 2);
	}

	/** Scrolls the home page to its "more" line, where five more promoted shops load. */
	private static void scrollToEnd(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View sc = main.findViewById(R.id.sc);
		int[] at = new int[2];
		main.findViewById(R.id.more).getLocationInWindow(at);
		sc.scrollBy(0, at[1] - sc.getHeight() - 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}

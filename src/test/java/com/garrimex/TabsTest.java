package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.MainActivity;
import com.garrimex.activity.OrderPinjiaActivity;
import com.garrimex.activity.R;
import com.garrimex.fragments.MeFragment;
import com.garrimex.fragments.OrderFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs: switching tabs shows the order list and the me page for the user, or their logged-out state; paging and rating orders. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@After
	public void settle() {
		AppEnv.settle();
	}

	@Test
	public void loggedOutTabsShowTheirLoggedOutState() {
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_02).performClick();
		View order = AppEnv.fragment(main, OrderFragment.class);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_false).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.top).getVisibility());
		main.findViewById(R.id.btn_03).performClick();
		View me = AppEnv.fragment(main, MeFragment.class);
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_false).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.rl_true).getVisibility());
		assertTrue(main.findViewById(R.id.btn_03).isSelected());
	}

	@Test
	public void loggedInTabsShowTheUsersOrdersAndProfileAndAPullReloads() {
		AppEnv.login("1");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_02).performClick();
		View order = AppEnv.fragment(main, OrderFragment.class);
		ListView orders = order.findViewById(R.id.list_home);
		AppEnv.waitFor(() -> orders.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_true).getVisibility());
		AppEnv.pullDown(order.findViewById(R.id.refresh_view), 400);
		TextView state = order.findViewById(R.id.state_tv);
		AppEnv.waitFor(() -> "刷新成功".contentEquals(state.getText()));

		main.findViewById(R.id.btn_03).performClick();
		View me = AppEnv.fragment(main, MeFragment.class);
		TextView nickname = me.findViewById(R.id.tv_phone);
		AppEnv.waitFor(() -> "小明".contentEquals(nickname.getText()));
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_true).getVisibility());
		assertEquals("账户余额：100.00", ((TextView) me.findViewById(R.id.tv_money)).getText().toString());
	}

	@Test
	public void pullingUpAtTheListsEndAddsTheNextPageOnce() {
		AppEnv.login("4");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_02).performClick();
		View order = AppEnv.fragment(main, OrderFragment.class);
		ListView orders = order.findViewById(R.id.list_home);
		TextView state = order.findViewById(R.id.loadstate_tv);
		AppEnv.waitFor(() -> orders.getAdapter().getCount() == 10);
		for (int i = 0; i < 2; i++) {
			orders.setSelection(orders.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			AppEnv.pullDown(order.findViewById(R.id.refresh_view), -400);
			AppEnv.waitFor(() -> "加载成功".contentEquals(state.getText()));
			assertEquals(12, orders.getAdapter().getCount());
		}
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRatingShowsAndUploadsTheCameraPhotoButNotADeletedOne() throws IOException {
		AppEnv.login("4");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_02).performClick();
		ListView orders = AppEnv.fragment(main, OrderFragment.class).findViewById(R.id.list_home);
		AppEnv.waitFor(() -> orders.getChildCount() > 0);
		orders.getChildAt(0).findViewById(R.id.btn_pinjia).performClick();
		OrderPinjiaActivity rate = Robolectric.buildActivity(OrderPinjiaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = rate.findViewById(R.id.grid);
		String picked = photo("picked.jpg"), camera = photo("temp.jpg");
		shadowOf(rate).receiveResult(add(rate, R.id.tv_xiangce), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(picked))));
		shadowOf(rate).receiveResult(add(rate, R.id.tv_paizhao), Activity.RESULT_OK, null);
		assertEquals(3, grid.getAdapter().getCount());
		Intent gallery = add(rate, R.id.tv_xiangce);
		assertEquals(List.of(picked, camera), gallery.getStringArrayListExtra("default_list"));
		shadowOf(rate).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", gallery.getStringArrayListExtra("default_list")));
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(grid).populateItems();
		grid.getChildAt(0).findViewById(R.id.img).performLongClick();
		grid.getChildAt(0).findViewById(R.id.delete_icon).performClick();
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) rate.findViewById(R.id.content)).setText("奶茶很香");
		rate.findViewById(R.id.btn_right).performClick();
		AppEnv.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		String comments = new String(new URL("https://shop.example/apindex/shopcomments?shopid=14").openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		assertEquals(1, comments.split("imgpath", -1).length - 1);
	}

	/** Taps the grid's add tile and the popup's source; returns the intent started for its result. */
	private static Intent add(OrderPinjiaActivity rate, int source) {
		GridView grid = rate.findViewById(R.id.grid);
		shadowOf(grid).populateItems();
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.img).performClick();
		AppEnv.popup().getContentView().findViewById(source).performClick();
		return shadowOf(rate).getNextStartedActivityForResult().intent;
	}

	/** A small real picture in the device's storage; returns its path. */
	private static String photo(String name) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}
}

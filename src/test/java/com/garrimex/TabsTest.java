package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.MainActivity;
import com.garrimex.activity.R;
import com.garrimex.fragments.MeFragment;
import com.garrimex.fragments.OrderFragment;
import com.garrimex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: switching tabs shows the order list and the me page for the user, or their logged-out state. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@Test
	public void loggedOutTabsShowTheirLoggedOutState() {
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_02).performClick();
		View order = fragment(main, OrderFragment.class);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_false).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.top).getVisibility());
		main.findViewById(R.id.btn_03).performClick();
		View me = fragment(main, MeFragment.class);
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_false).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.rl_true).getVisibility());
		assertTrue(main.findViewById(R.id.btn_03).isSelected());
	}

	@Test
	public void loggedInTabsShowTheUsersOrdersAndProfileAndAPullReloads() {
		PreferenceUtils.create(RuntimeEnvironment.getApplication());
		PreferenceUtils.setValue("isLogin", "true");
		PreferenceUtils.setValue("uid", "1");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_02).performClick();
		View order = fragment(main, OrderFragment.class);
		ListView orders = order.findViewById(R.id.list_home);
		AppEnv.waitFor(() -> orders.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_true).getVisibility());
		AppEnv.pullDown(order.findViewById(R.id.refresh_view), 400);
		TextView state = order.findViewById(R.id.state_tv);
		AppEnv.waitFor(() -> "刷新成功".contentEquals(state.getText()));

		main.findViewById(R.id.btn_03).performClick();
		View me = fragment(main, MeFragment.class);
		TextView nickname = me.findViewById(R.id.tv_phone);
		AppEnv.waitFor(() -> "小明".contentEquals(nickname.getText()));
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_true).getVisibility());
		assertEquals("账户余额：100.00", ((TextView) me.findViewById(R.id.tv_money)).getText().toString());
	}

	private static View fragment(MainActivity main, Class<?> type) {
		shadowOf(Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type + " not shown");
	}
}

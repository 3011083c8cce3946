/*
 * Checks the home tab and the flash-sale flows against the stub server. Most tests start the app
 * with AppEnv.startApp and wait until the home list holds its first 5 promoted shops. They then
 * tap through, building each started screen from its predecessor's intent. Answers come from
 * background threads, so the tests wait with AppEnv.waitFor, and they advance looper time with
 * idleFor where the app counts down or scrolls. Some tests log seeded users in through the
 * preferences only.
 */
package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.LauncherActivity;
import com.garrimex.activity.MainActivity;
import com.garrimex.activity.MyTgjActivity;
import com.garrimex.activity.MyTgjDetailActivity;
import com.garrimex.activity.OrderMoneyActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopsActivity;
import com.garrimex.activity.SqtkActivity;
import com.garrimex.activity.SubmitOrderFalseActivity;
import com.garrimex.activity.SubmitOrderTrueActivity;
import com.garrimex.activity.TimeActivity;
import com.garrimex.activity.TuangouShopDetailActivity;
import com.garrimex.activity.WebInfoActivity;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.widgets.JLGridView;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: browse the home tab; its flash sale's list, reminder and buying. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@After
	public void settle() {
		AppEnv.settle();
	}

	@Test
	public void homeIsFilledAndItsEntriesOpenTheirScreens() {
		MainActivity main = AppEnv.startApp();
		ViewGroup shops = main.findViewById(R.id.list_home);
		// The first page of five shops shows that the home answers have been applied.
		AppEnv.waitFor(() -> shops.getChildCount() == 5);
		assertEquals(View.VISIBLE, main.findViewById(R.id.slideShowView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.guanggao).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.xianshi).getVisibility());
		assertEquals("距离结束", text(main, R.id.tv_status));
		// Reads the seconds digit, advances the looper one second and expects a new digit, which
		// shows the countdown ticks.
		String seconds = text(main, R.id.time_num3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(seconds, text(main, R.id.time_num3));

		ViewGroup entries = main.findViewById(R.id.entryview);
		JLGridView grid = (JLGridView) entries.getChildAt(0);
		// Eight category entries: the i-th opens ShopsActivity with bigclass i + 1 and its own
		// label, so the first gets "1".
		for (int i = 0; i < 8; i++) {
			// getNextStartedActivity consumes each intent, so every pass reads only the one its
			// own click started.
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(ShopsActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), it.getStringExtra("bigclass"));
			assertEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText(), it.getStringExtra("name"));
		}
		main.findViewById(R.id.more).performClick();
		// The "more" line asks for bigclass 0, unlike any entry's 1 to 8.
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
		// Scrolling to the "more" line adds five: 5 + 5 = 10.
		assertEquals(10, shops.getChildCount());

		// Back to the top first, so the pull starts with the page scrolled to its start.
		main.findViewById(R.id.sc).scrollTo(0, 0);
		AppEnv.pullDown(main.findViewById(R.id.refreshLayout), 400);
		// A reload replaces the list with its first page, so the count falls from 10 back to 5.
		AppEnv.waitFor(() -> shops.getChildCount() == 5);
	}

	@Test
	public void aPickedCityIsKeptAndReloadsThePageScrolledToItsEnd() {
		MainActivity main = AppEnv.startApp();
		ViewGroup shops = main.findViewById(R.id.list_home);
		AppEnv.waitFor(() -> shops.getChildCount() == 5);
		// Loaded to 10 first, so the 2 rows after the pick show that the list was replaced and not
		// appended to.
		scrollToEnd(main);
		assertEquals(10, shops.getChildCount());
		main.findViewById(R.id.tv_city).performClick();
		GridView cities = AppEnv.popup().getContentView().findViewById(R.id.girdview);
		// populateItems lays out the popup's grid so getChildAt returns item views.
		shadowOf(cities).populateItems();
		// The second city: the label, the stored city_id and the 2-shop list that follow all come
		// from this one pick.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertEquals("长沙市", text(main, R.id.tv_city));
		assertEquals("11", PreferenceUtils.getValue("city_id", null));
		AppEnv.waitFor(() -> shops.getChildCount() == 2);

		// A fresh start must show the kept city and load its 2 shops.
		MainActivity again = AppEnv.startApp();
		assertEquals("长沙市", text(again, R.id.tv_city));
		AppEnv.waitFor(() -> ((ViewGroup) again.findViewById(R.id.list_home)).getChildCount() == 2);
	}

	@Test
	public void aPickedCitysFlashSaleListKeepsTheUsersReminder() {
		// User 4 is logged in through the preferences; the loop turns this user's reminder on and
		// then off again.
		AppEnv.login("4");
		MainActivity main = AppEnv.startApp();
		AppEnv.waitFor(() -> ((ViewGroup) main.findViewById(R.id.list_home)).getChildCount() == 5);
		main.findViewById(R.id.tv_city).performClick();
		GridView cities = AppEnv.popup().getContentView().findViewById(R.id.girdview);
		shadowOf(cities).populateItems();
		cities.performItemClick(cities.getChildAt(2), 2, 2);
		// Waits for the picked city's flash sale to reach the home page before its list is opened.
		AppEnv.waitFor(() -> "米粉双人券".equals(text(main, R.id.name1_xs)));
		// Two passes: the first offers to turn the reminder on and confirms it, the second offers
		// to cancel it, so user 4 ends with no reminder.
		for (String[] step : new String[][] {{"开场提醒我", "开场提醒已开启"}, {"取消开场提醒", "开场提醒已关闭"}}) {
			main.findViewById(R.id.ll_time).performClick();
			// Each pass builds a new list screen, so the offer reflects what the server now holds
			// and not the previous screen's state.
			TimeActivity sale = Robolectric.buildActivity(TimeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			ListView list = sale.findViewById(R.id.list);
			AppEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			shadowOf(list).populateItems();
			assertEquals("米粉双人券", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
			sale.findViewById(R.id.img_shouchang).performClick();
			TextView offer = AppEnv.popup().getContentView().findViewById(R.id.phone);
			assertEquals(step[0], offer.getText().toString());
			// Counting toasts, rather than reading only the latest, avoids matching the previous
			// pass's toast.
			int toasts = ShadowToast.shownToastCount();
			offer.performClick();
			AppEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void buyingTwoFlashSaleVouchersOnlineAsksForBoth() {
		AppEnv.login("4");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits until the me tab shows user 4's name, so the account has loaded before buying.
		AppEnv.waitFor(() -> "小华".equals(text(main, R.id.tv_phone)));
		main.findViewById(R.id.btn_01).performClick();
		SubmitOrderFalseActivity count = countScreen(main);
		// One tap makes the count two, as the total below shows: 2 × 19.9 = 39.8.
		count.findViewById(R.id.btn_2).performClick();
		count.findViewById(R.id.btn_next).performClick();
		SubmitOrderTrueActivity submit = Robolectric.buildActivity(SubmitOrderTrueActivity.class, shadowOf(count).getNextStartedActivity()).setup().get();
		// Picks the second payment choice before submitting.
		submit.findViewById(R.id.imgbtn_check2).performClick();
		submit.findViewById(R.id.btn_next).performClick();
		// The payment screen starts only after the order's server answer.
		AppEnv.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		OrderMoneyActivity pay = Robolectric.buildActivity(OrderMoneyActivity.class, shadowOf(submit).getNextStartedActivity()).setup().get();
		assertEquals("￥39.8", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
	}

	/** Taps the home page's flash-sale item and buys it: the screen that asks for the count (and a new buyer's phone). */
	private static SubmitOrderFalseActivity countScreen(MainActivity main) {
		AppEnv.waitFor(() -> ((ViewGroup) main.findViewById(R.id.list_home)).getChildCount() == 5);
		main.findViewById(R.id.ll_one).performClick();
		TuangouShopDetailActivity detail = Robolectric.buildActivity(TuangouShopDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The unit price 19.9 shows that the goods answer arrived before buying.
		AppEnv.waitFor(() -> "19.9".contentEquals(((TextView) detail.findViewById(R.id.tv_num1)).getText()));
		detail.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SubmitOrderFalseActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	/** Scrolls the home page to its "more" line, where five more promoted shops load. */
	private static void scrollToEnd(MainActivity main) {
		// A second of looper time so layout and posted work settle and the "more" line has its
		// final position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View sc = main.findViewById(R.id.sc);
		int[] at = new int[2];
		main.findViewById(R.id.more).getLocationInWindow(at);
		// With "more" at window y 2000 and a 1200 px tall view, this scrolls by 750; if the view
		// starts at the window's top, the line is left 50 px below its lower edge.
		sc.scrollBy(0, at[1] - sc.getHeight() - 50);
		// Lets the work the scroll posted run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void startingOfflineClosesTheLoadingDialogAndTheCityLabelFetchesTheCitiesLater() {
		AppEnv.server();
		// server() first sets up the proxy host and trust store, and offline then changes only the
		// port, so the start's requests fail.
		AppEnv.offline();
		// Built by hand instead of through startApp, whose wait for a cached city an offline start
		// may never satisfy.
		LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		AppEnv.answered();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The failed requests must still close the loading dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back online: the city label must now fetch the cities that the start could not get.
		AppEnv.server();
		main.findViewById(R.id.tv_city).performClick();
		GridView cities = AppEnv.popup().getContentView().findViewById(R.id.girdview);
		shadowOf(cities).populateItems();
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertEquals("长沙市", text(main, R.id.tv_city));
		AppEnv.waitFor(() -> ((ViewGroup) main.findViewById(R.id.list_home)).getChildCount() == 2);
	}

	@Test
	public void theFlashSaleMenuTappedBeforeItsListHasComeOffersNoReminder() {
		MainActivity main = AppEnv.startApp();
		AppEnv.waitFor(() -> ((ViewGroup) main.findViewById(R.id.list_home)).getChildCount() == 5);
		main.findViewById(R.id.ll_time).performClick();
		// Only created, not started or resumed, so the screen has not yet received its flash-sale
		// list when the menu is tapped.
		TimeActivity sale = Robolectric.buildActivity(TimeActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
		sale.findViewById(R.id.img_shouchang).performClick();
		assertEquals("没有抢购活动哟！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewBuyerIsToldOfAWrongSmsCodeAndTheRightOneRegistersThemWithNoSharedPassword() throws IOException {
		// A number not in the seed, so the right code registers a new buyer.
		String phone = "13700990022";
		MainActivity main = AppEnv.startApp();
		SubmitOrderFalseActivity count = countScreen(main);
		((TextView) count.findViewById(R.id.et_1)).setText(phone);
		count.findViewById(R.id.btn_3).performClick();
		// Waits until a code has been sent to the number before typing a wrong one.
		AppEnv.waitFor(() -> SMSSDK.getSentCode(phone) != null);
		((TextView) count.findViewById(R.id.et_2)).setText("0");
		count.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) count.findViewById(R.id.et_2)).setText(SMSSDK.getSentCode(phone));
		count.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(() -> shadowOf(count).peekNextStartedActivity() != null);
		assertEquals(SubmitOrderTrueActivity.class.getName(), shadowOf(count).getNextStartedActivity().getComponent().getClassName());
		// Asks the stub server directly whether the new account takes 123456, and expects the
		// wrong-password answer.
		URL login = new URL("https://api.example/member/loginAPI?phone=" + phone + "&pwd=123456");
		assertTrue(new String(login.openStream().readAllBytes(), StandardCharsets.UTF_8).contains("密码错误"));
	}

	/** The short screen shows less than one voucher row, so scrolling rebinds the rows; one of the vouchers can be refunded. */
	@Test
	@Config(qualifiers = "h340dp")
	public void picksOfVouchersToRefundKeepTheirTicksAndTheAmountFollowsThem() {
		AppEnv.login("1");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_mytgj).performClick();
		MyTgjActivity mine = Robolectric.buildActivity(MyTgjActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView buys = mine.findViewById(R.id.list);
		// User 1 has exactly one group-buy purchase in the list.
		AppEnv.waitFor(() -> buys.getAdapter() != null && buys.getAdapter().getCount() == 1);
		shadowOf(buys).performItemClick(0);
		MyTgjDetailActivity detail = Robolectric.buildActivity(MyTgjDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView codes = detail.findViewById(R.id.list);
		// Ticks row 0, scrolls to the end so row 0's view is rebound to row 1, ticks row 1 and
		// scrolls back; row 0 must still show its tick.
		check(codes, 0).performClick();
		scroll(codes, 30);
		check(codes, 1).performClick();
		scroll(codes, -30);
		assertEquals(R.drawable.check_true, shadowOf(check(codes, 0).getBackground()).getCreatedFromResId());

		detail.findViewById(R.id.btn_sqtk).performClick();
		SqtkActivity refund = Robolectric.buildActivity(SqtkActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		ViewGroup rows = refund.findViewById(R.id.ll_list);
		// Ticking and unticking the same voucher must bring the amount back to 0.0元.
		rows.getChildAt(0).findViewById(R.id.imgbtn_check).performClick();
		rows.getChildAt(0).findViewById(R.id.imgbtn_check).performClick();
		assertEquals("0.0元", ((TextView) refund.findViewById(R.id.moneys)).getText().toString());
		// After info_7 is picked, info_8 must show the unticked drawable.
		refund.findViewById(R.id.info_8).performClick();
		refund.findViewById(R.id.info_7).performClick();
		assertEquals(R.drawable.check_false, shadowOf(((ImageButton) refund.findViewById(R.id.info_8)).getDrawable()).getCreatedFromResId());
	}

	/** Scrolls the list as far as it goes, dy pixels at a time. */
	private static void scroll(ListView list, int dy) {
		// canScrollList checks in dy's direction, so a negative dy scrolls back to the top.
		while (list.canScrollList(dy)) {
			list.scrollListBy(dy);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The tick button of the list's row at that position, which must be shown. */
	private static View check(ListView list, int position) {
		// Only visible rows have child views, so the child index is the position minus the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.imgbtn_check);
	}
}

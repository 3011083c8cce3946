/*
 * Robolectric tests of the ordering flows. They pick a shop from the home tab or the shops list
 * and filter it by district and sort order. They read the info tab and route screen and fill the
 * cart through the goods grid, size popup, goods detail and cart popup. They check out through
 * OrderOkActivity, add and remove favourites, reorder a past order and check pull-to-refresh
 * outcomes. Each next screen is built by hand from the intent the current one recorded, and
 * activity results are delivered with receiveResult. The private helpers find views by their
 * visible text and replay these hand-offs; login, location, network state and popups come from
 * AppEnv.
 */
package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrimex.activity.GoodsDetailActivity;
import com.garrimex.activity.LoginActivity2;
import com.garrimex.activity.MainActivity;
import com.garrimex.activity.MyCollectionActivity;
import com.garrimex.activity.OrderEndActivity;
import com.garrimex.activity.OrderOkActivity;
import com.garrimex.activity.OrederShalouActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.RoutePlanActivity;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.activity.ShopsActivity;
import com.garrimex.activity.ShowRouteActivity;
import com.garrimex.fragments.MeFragment;
import com.garrimex.fragments.OrderFragment;
import com.garrimex.fragments.ShopDetailFragment2;
import com.garrimex.fragments.ShopDetailFragment3;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs: find a shop by district and view its info and route; order from a cash-only shop; favour a shop;
 * change the cart in its popup and from a goods detail, then order; re-order a past order. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Runs after every test in this class, so login, location and network changes made by one test
	 * are settled before the next.
	 */
	@After
	public void settle() {
		AppEnv.settle();
	}

	@Test
	public void aDistrictsShopsShowTheirFreeDeliveryLineAndRoute() {
		MainActivity main = AppEnv.startApp();
		// Five home rows show that the home data has arrived before the full shops list is opened.
		AppEnv.waitFor(() -> ((ViewGroup) main.findViewById(R.id.list_home)).getChildCount() == 5);
		main.findViewById(R.id.more).performClick();
		ShopsActivity shops = Robolectric.buildActivity(ShopsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = shops.findViewById(R.id.bandShopListView);
		// More than three rows means the unfiltered list; after the district choice the count must
		// drop to exactly three.
		AppEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		View pop = district(shops);
		ListView left = pop.findViewById(R.id.list1), right = pop.findViewById(R.id.list2);
		// Clicking left row 1 fills the right list; populateItems makes Robolectric create the
		// right list's child views, without which getChildAt(0) would be null.
		left.performItemClick(left.getChildAt(1), 1, 1);
		shadowOf(right).populateItems();
		right.performItemClick(right.getChildAt(0), 0, 0);
		AppEnv.waitFor(() -> list.getAdapter().getCount() == 3);
		// Reopening the popup must show the right list led by its "全部" entry with a count of 3,
		// matching the filtered list.
		right = district(shops).findViewById(R.id.list2);
		assertEquals("全部", text(right.getChildAt(0), R.id.name));
		assertEquals("3", text(right.getChildAt(0), R.id.num));

		ShopDetailActivity shop = open(shops, list, "江边小龙虾");
		View info = info(shop);
		// The threshold is shown as a double, hence "100.0" rather than "100".
		assertEquals("满100.0免配送费", text(info, R.id.cx_info3));
		info.findViewById(R.id.adress).performClick();
		RoutePlanActivity route = Robolectric.buildActivity(RoutePlanActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		route.findViewById(R.id.btn_drive).performClick();
		Intent drive = shadowOf(route).getNextStartedActivity();
		// The drive button's intent carries the shop's coordinates as string extras, not doubles.
		assertEquals("heyiwang.intent.action.DRIVE", drive.getAction());
		assertEquals("28.251", drive.getStringExtra("lat"));
		assertEquals("113.3208", drive.getStringExtra("lng"));
		LocationManager device = (LocationManager) route.getSystemService(Context.LOCATION_SERVICE);
		// The listener count is taken before ShowRouteActivity runs through its whole life; an
		// equal count after destroy means it removed every location listener it added.
		int asking = shadowOf(device).getLocationUpdateListeners().size();
		Robolectric.buildActivity(ShowRouteActivity.class, drive).setup().pause().stop().destroy();
		assertEquals(asking, shadowOf(device).getLocationUpdateListeners().size());

		// For this second shop the free-delivery row must be GONE, not merely empty.
		assertEquals(View.GONE, info(open(shops, list, "老浏阳蒸菜")).findViewById(R.id.ll_cxinfo3).getVisibility());
	}

	@Test
	public void relocatingReloadsTheShopsListFromItsFirstPage() {
		// The location is set before launch, so the first page of shops is fetched for that point.
		AppEnv.locate("浏阳市", "浏阳市淮川街道", 28.1636, 113.6433);
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.more).performClick();
		ShopsActivity shops = Robolectric.buildActivity(ShopsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = shops.findViewById(R.id.bandShopListView);
		// Ten rows is one full first page.
		AppEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		shops.findViewById(R.id.select3).performClick();
		ListView sorts = AppEnv.popup().getContentView().findViewById(R.id.list1);
		shadowOf(sorts).populateItems();
		// Sort entry 3 is chosen; a different shop reaching the first row shows that the list was
		// reloaded in the new order.
		sorts.performItemClick(sorts.getChildAt(3), 3, 3);
		AppEnv.waitFor(() -> row(list, "茶语奶茶") == list.getChildAt(0));
		// After relocating, the tap on the address view must reload from page one: the first row
		// changes, and the count stays 10 instead of growing to 20.
		AppEnv.locate("浏阳市", "浏阳市江边", 28.2510, 113.3208);
		shops.findViewById(R.id.adress).performClick();
		AppEnv.waitFor(() -> row(list, "江边小龙虾") == list.getChildAt(0));
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void aCashOnlyShopsCheckoutPlacesACashOrder() {
		// User 3 is logged in before launch, so checkout goes straight to OrderOkActivity instead
		// of the login screen.
		AppEnv.login("3");
		ShopDetailActivity shop = shop(AppEnv.startApp(), "湘味米粉");
		ViewGroup goods = shop.findViewById(R.id.stickyGridHeadersGridView);
		AppEnv.waitFor(() -> row(goods, "牛肉米粉") != null);
		row(goods, "牛肉米粉").findViewById(R.id.imgbtn_add).performClick();
		shop.findViewById(R.id.btn_next).performClick();
		OrderOkActivity ok = Robolectric.buildActivity(OrderOkActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		ok.findViewById(R.id.ll_false).performClick();
		// The address screen is skipped: its result is faked with the extras OrderOkActivity
		// reads, under request code 10010.
		Intent address = new Intent().putExtra("adress", "浏阳市集里街道花园路5号").putExtra("phone", "13800138002").putExtra("name", "小刚");
		shadowOf(ok).receiveResult(shadowOf(ok).getNextStartedActivityForResult().intent, 10010, address);
		// Counting toasts first lets the wait spot the new toast rather than one shown earlier.
		int toasts = ShadowToast.shownToastCount();
		ok.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(OrederShalouActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aShopIsFavouredFromItsPageAndLeavesTheFavouritesOnASecondTap() {
		MainActivity main = AppEnv.startApp();
		ShopDetailActivity shop = shop(main, "湘味米粉");
		View fav = shop.findViewById(R.id.img_shouchang);
		AppEnv.waitFor(() -> fav.getVisibility() == View.VISIBLE);
		fav.performClick();
		// With no user logged in, the star opens LoginActivity2 for a result; logging in and
		// replying with 10010 stands in for that screen.
		Intent toLogin = shadowOf(shop).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity2.class.getName(), toLogin.getComponent().getClassName());
		AppEnv.login("2");
		shadowOf(shop).receiveResult(toLogin, 10010, toLogin);
		// A fresh ShopDetailActivity built from the same intent loads the favourite state for user
		// 2: gray at first, then red once the add is accepted.
		ImageButton star = Robolectric.buildActivity(ShopDetailActivity.class, shop.getIntent()).setup().get().findViewById(R.id.img_shouchang);
		AppEnv.waitFor(() -> star.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.shouchang_gray, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		AppEnv.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.shouchang_red);
		main.findViewById(R.id.btn_03).performClick();
		View me = AppEnv.fragment(main, MeFragment.class);
		// The me tab's favourite count reaching 1 shows that the server stored the favourite.
		AppEnv.waitFor(() -> text(me, R.id.tv_num_sc).equals("1"));
		ListView favs = favourites(main, me).findViewById(R.id.list_home);
		AppEnv.waitFor(() -> row(favs, "湘味米粉") != null);
		star.performClick();
		AppEnv.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.shouchang_gray);
		// After the second tap, a freshly opened favourites screen must show its empty view.
		View none = favourites(main, me).findViewById(R.id.ll_false);
		AppEnv.waitFor(() -> none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void cartChangesInThePopupAndFromAGoodsDetailAreOrderedWithTheirBoxFee() {
		AppEnv.login("3");
		ShopDetailActivity shop = shop(AppEnv.startApp(), "老街盖浇饭");
		ViewGroup goods = shop.findViewById(R.id.stickyGridHeadersGridView);
		AppEnv.waitFor(() -> row(goods, "红烧牛肉盖饭") != null);
		// Tapping the row body, not its + button, opens the goods detail.
		row(goods, "辣椒炒肉盖饭").performClick();
		Intent toDetail = shadowOf(shop).getNextStartedActivity();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
		// Down at 0 changes nothing, then add, add, down leaves 1; had the first down gone to -1,
		// the sum would be 0, not the asserted 1.
		for (int button : new int[] {R.id.down, R.id.add, R.id.add, R.id.down}) {
			detail.findViewById(button).performClick();
		}
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.nums));
		detail.findViewById(R.id.btn_next).performClick();
		// The detail's result is handed to the shop by hand, putting its one portion into the
		// cart.
		shadowOf(shop).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		row(goods, "红烧牛肉盖饭").findViewById(R.id.size_btn).performClick();
		View size = AppEnv.popup().getContentView();
		// The size popup adds one portion of the first size.
		size.findViewById(R.id.name1).performClick();
		size.findViewById(R.id.queding).performClick();
		shop.findViewById(R.id.layout_buttom).performClick();
		ListView cart = AppEnv.popup().getContentView().findViewById(R.id.list);
		// In the cart popup the first dish goes from 1 to 2 and the sized dish from 1 to 3 and
		// back to 2, so the cart holds 4 portions.
		tap(cart, "辣椒炒肉盖饭", R.id.imgbtn_add);
		tap(cart, "红烧牛肉盖饭-标准份", R.id.imgbtn_add);
		tap(cart, "红烧牛肉盖饭-标准份", R.id.imgbtn_add);
		tap(cart, "红烧牛肉盖饭-标准份", R.id.imgbtn_down);
		shop.findViewById(R.id.btn_next).performClick();
		// The next screen may start only after a request answers, so it is awaited instead of read
		// at once.
		AppEnv.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
		OrderOkActivity ok = Robolectric.buildActivity(OrderOkActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		ok.findViewById(R.id.imgbtn_check2).performClick();
		View fee = row(ok.findViewById(R.id.ll_list), "餐盒费");
		// Four portions at 1.0 each give the box-fee line "x4 ￥4.0", which is part of the ￥84.0
		// total.
		assertEquals("x4 ￥4.0", text(fee, R.id.num_nn) + " " + text(fee, R.id.price));
		assertEquals("￥84.0", text(ok.getWindow().getDecorView(), R.id.tv_numall));
		ok.findViewById(R.id.ll_false).performClick();
		Intent address = new Intent().putExtra("adress", "浏阳市淮川街道人民路20号").putExtra("phone", "13800138003").putExtra("name", "小李");
		shadowOf(ok).receiveResult(shadowOf(ok).getNextStartedActivityForResult().intent, 10010, address);
		int toasts = ShadowToast.shownToastCount();
		ok.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPastOrderRefreshesOnAPullCallsItsShopAndRiderAndReorderingRefillsTheCart() {
		AppEnv.login("1");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_02).performClick();
		ListView orders = AppEnv.fragment(main, OrderFragment.class).findViewById(R.id.list_home);
		// User 1 has exactly one past order, so its row is child 0.
		AppEnv.waitFor(() -> orders.getChildCount() == 1);
		orders.getChildAt(0).performClick();
		OrderEndActivity order = Robolectric.buildActivity(OrderEndActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppEnv.waitFor(() -> text(order.getWindow().getDecorView(), R.id.shop_name).equals("老街盖浇饭")
				&& order.findViewById(R.id.buttom).getVisibility() == View.VISIBLE);
		// A downward pull of 400 refreshes the order, and state_tv must report success.
		AppEnv.pullDown(order.findViewById(R.id.refresh_view), 400);
		AppEnv.waitFor(() -> "刷新成功".contentEquals(((TextView) order.findViewById(R.id.state_tv)).getText()));
		order.findViewById(R.id.btn_call).performClick();
		// Each call button opens a confirm popup with its own text; the popup's second button
		// dials a different number.
		call(order, "是否立即联系该店铺？", "tel:0731-83000001");
		order.findViewById(R.id.btn_call1).performClick();
		call(order, "是否立即联系配送人员？", "tel:13900000002");
		order.findViewById(R.id.btn_buttom).performClick();
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		TextView count = shop.findViewById(R.id.tv_counts);
		// Reordering refills the cart with 3 portions, two of them one dish, for ￥58.0.
		AppEnv.waitFor(() -> "3".contentEquals(count.getText()));
		assertEquals("2", text(row(shop.findViewById(R.id.stickyGridHeadersGridView), "辣椒炒肉盖饭"), R.id.tv_num));
		assertEquals("￥58.0", text(shop.getWindow().getDecorView(), R.id.tv_text_price));
	}

	/** Checks the phone popup's text and that its call button dials the number. */
	private static void call(Activity a, String content, String tel) {
		View pop = AppEnv.popup().getContentView();
		assertEquals(content, text(pop, R.id.content));
		pop.findViewById(R.id.btn_2).performClick();
		// The dial is checked through the data URI of the intent that the popup's button started.
		assertEquals(tel, shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** Taps the shop's row on the home tab and returns its page. */
	private static ShopDetailActivity shop(MainActivity main, String name) {
		ViewGroup home = main.findViewById(R.id.list_home);
		// The home list fills only after its request answers, so the row is awaited before it is
		// clicked.
		AppEnv.waitFor(() -> row(home, name) != null);
		row(home, name).performClick();
		return Robolectric.buildActivity(ShopDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens 我的收藏 from the me tab. */
	private static MyCollectionActivity favourites(MainActivity main, View me) {
		me.findViewById(R.id.rl_collection).performClick();
		return Robolectric.buildActivity(MyCollectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps the + or - of the goods' row in the cart popup. */
	private static void tap(ListView cart, String name, int button) {
		// populateItems creates the popup list's rows, and it runs again before every tap because
		// each tap changes counts and rows.
		shadowOf(cart).populateItems();
		row(cart, name).findViewById(button).performClick();
	}

	/** Opens the district popup and returns its content, both lists filled. */
	private static View district(ShopsActivity shops) {
		shops.findViewById(R.id.select2).performClick();
		View pop = AppEnv.popup().getContentView();
		// Both lists are populated so that their rows can be fetched by child index and clicked.
		shadowOf((ListView) pop.findViewById(R.id.list1)).populateItems();
		shadowOf((ListView) pop.findViewById(R.id.list2)).populateItems();
		return pop;
	}

	/** Taps the shop's row in the list and returns its page. */
	private static ShopDetailActivity open(Activity from, ListView list, String name) {
		AppEnv.waitFor(() -> row(list, name) != null);
		View r = row(list, name);
		// The list's item listener, not the row view, opens the shop; the child index equals the
		// adapter position only while the list is scrolled to its top.
		list.performItemClick(r, list.indexOfChild(r), 0);
		return Robolectric.buildActivity(ShopDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Switches the shop page to its info tab and waits for its data. */
	private static View info(ShopDetailActivity shop) {
		shop.findViewById(R.id.tv_3).performClick();
		View info = AppEnv.fragment(shop, ShopDetailFragment3.class);
		// A non-empty shop name shows that the info fragment's data has arrived.
		AppEnv.waitFor(() -> text(info, R.id.name).length() > 0);
		return info;
	}

	/** The child of the list showing the text, or null. */
	private static View row(ViewGroup list, String text) {
		// Only laid-out children are searched, so a row scrolled out of view counts as absent and
		// the method returns null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Depth-first search of the view tree for any TextView whose text equals the string exactly;
	 * it stops at the first match.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Throws NullPointerException if the id is not under v, or ClassCastException if that view is
	 * not a TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aGoodsDetailLoweredToZeroAfterACheckoutLoginEmptiesTheCart() {
		ShopDetailActivity shop = shop(AppEnv.startApp(), "湘味米粉");
		ViewGroup goods = shop.findViewById(R.id.stickyGridHeadersGridView);
		AppEnv.waitFor(() -> row(goods, "牛肉米粉") != null);
		row(goods, "牛肉米粉").findViewById(R.id.imgbtn_add).performClick();
		// Checkout without a login opens LoginActivity2 for a result; logging in user 3 and
		// replying with 10010 must lead on to OrderOkActivity.
		shop.findViewById(R.id.btn_next).performClick();
		Intent toLogin = shadowOf(shop).getNextStartedActivityForResult().intent;
		AppEnv.login("3");
		shadowOf(shop).receiveResult(toLogin, 10010, toLogin);
		assertEquals(OrderOkActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		row(goods, "牛肉米粉").performClick();
		Intent toDetail = shadowOf(shop).getNextStartedActivity();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
		// One down from the single portion leaves 0, and the returned result must empty the cart,
		// so the price label shows the empty-basket text.
		detail.findViewById(R.id.down).performClick();
		detail.findViewById(R.id.btn_next).performClick();
		shadowOf(shop).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("你的购物篮是空的", text(shop.getWindow().getDecorView(), R.id.tv_text_price));
	}

	@Test
	public void aSizeIsAddedUpToItsOwnStockAndKeepsItsBoxFee() {
		AppEnv.login("3");
		ShopDetailActivity shop = shop(AppEnv.startApp(), "老街盖浇饭");
		ViewGroup goods = shop.findViewById(R.id.stickyGridHeadersGridView);
		AppEnv.waitFor(() -> row(goods, "红烧牛肉盖饭") != null);
		// The second size is added twice through its popup; the second add exceeds its stock, so a
		// toast appears and the count stays at 1.
		for (int i = 0; i < 2; i++) {
			row(goods, "红烧牛肉盖饭").findViewById(R.id.size_btn).performClick();
			View size = AppEnv.popup().getContentView();
			size.findViewById(R.id.name2).performClick();
			size.findViewById(R.id.queding).performClick();
		}
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(shop.getWindow().getDecorView(), R.id.tv_counts));
		shop.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
		OrderOkActivity ok = Robolectric.buildActivity(OrderOkActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		View fee = row(ok.findViewById(R.id.ll_list), "餐盒费");
		// With one portion in the cart, the box fee is one at 1.0.
		assertEquals("x1 ￥1.0", text(fee, R.id.num_nn) + " " + text(fee, R.id.price));
	}

	@Test
	public void aShopsCommentsLoadTheirLastPageAgainAfterAPull() {
		ShopDetailActivity shop = shop(AppEnv.startApp(), "老街盖浇饭");
		shop.findViewById(R.id.tv_2).performClick();
		View comments = AppEnv.fragment(shop, ShopDetailFragment2.class);
		ListView list = comments.findViewById(R.id.list);
		AppEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Up, down, up: the first up loads more, the down refreshes, and the last up must load the
		// final page again and end with the all-loaded toast; each up waits for a new toast, each
		// down for the refresh banner.
		for (int dy : new int[] {-400, 400, -400}) {
			int toasts = ShadowToast.shownToastCount();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			AppEnv.pullDown(comments.findViewById(R.id.refresh_view), dy);
			AppEnv.waitFor(() -> dy > 0 ? "刷新成功".contentEquals(((TextView) comments.findViewById(R.id.state_tv)).getText())
					: ShadowToast.shownToastCount() > toasts);
		}
		assertEquals("数据以加载完毕！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShopsListPullThatFailsEndsItsSpinner() {
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.more).performClick();
		ShopsActivity shops = Robolectric.buildActivity(ShopsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = shops.findViewById(R.id.bandShopListView);
		AppEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The network is cut only after the first page of ten is shown.
		AppEnv.offline();
		AppEnv.pullDown(shops.findViewById(R.id.bandShopRefreshLayout), 400);
		TextView header = shops.findViewById(R.id.iv_refresh_head_txt);
		// While the reply is held the header reads refreshing; once AppEnv.answered lets the
		// failure through, it must go back to the pull prompt with the ten rows kept.
		assertEquals(shops.getString(R.string.refreshing), header.getText().toString());
		AppEnv.answered();
		assertEquals(shops.getString(R.string.pull_to_refresh), header.getText().toString());
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void favouritesReloadFromTheirFirstPageAfterAPullOrADeleteAndAFailedPullEnds() throws IOException {
		AppEnv.login("4");
		MainActivity main = AppEnv.startApp();
		for (int shop = 1; shop <= 11; shop++) {
			// Eleven favourites for user 4 are added straight through the server, one more than a
			// page of ten.
			new URL("https://shop.example/apindex/addcollection?userid=4&shopid=" + shop).openStream().close();
		}
		main.findViewById(R.id.btn_03).performClick();
		ListView favs = favourites(main, AppEnv.fragment(main, MeFragment.class)).findViewById(R.id.list_home);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) favs.getAdapter();
		AppEnv.waitFor(() -> rows.getWrappedAdapter().getCount() == 10);
		// Clicking the adapter's last view, the footer, loads page two to reach 11; with nothing
		// more to load, the footer must be gone.
		rows.getView(rows.getCount() - 1, null, favs).performClick();
		AppEnv.waitFor(() -> rows.getWrappedAdapter().getCount() == 11);
		assertEquals(0, favs.getFooterViewsCount());
		// The pull must reload page one, so the count drops back to 10 instead of staying at 11.
		pullToRefresh(favs);
		AppEnv.waitFor(() -> rows.getWrappedAdapter().getCount() == 10);
		shadowOf(favs).populateItems();
		// Child 0 is the pull header, so child 1 is the first row; the first view of that row's
		// second child group is tapped to remove the favourite.
		ViewGroup first = (ViewGroup) favs.getChildAt(1);
		assertEquals(first, row(favs, "老街盖浇饭"));
		((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
		AppEnv.waitFor(() -> ShadowToast.showedToast("取消收藏成功"));
		AppEnv.waitFor(() -> row(favs, "老街盖浇饭") == null);

		// A failed pull must still return the header to its "下拉刷新" prompt.
		AppEnv.offline();
		pullToRefresh(favs);
		TextView header = (TextView) favs.getChildAt(0);
		AppEnv.waitFor(() -> header.getText().toString().startsWith("下拉刷新"));
	}

	/** Scrolls the list to its top, as a finger does before it pulls it down. */
	private static void pullToRefresh(ListView list) {
		// The list is scrolled back by its own height and the looper idled, so the pull starts
		// from the top of the list.
		list.scrollListBy(-list.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		AppEnv.pullDown(list, 400);
	}
}

/*
 * Drives the account screens end to end against the stub server. Each test taps views and types
 * into fields directly, and follows each step by building the screen from the intent the previous
 * one started. Answers arrive on background threads, so steps that depend on the server wait with
 * AppEnv.waitFor instead of idling the looper once. The tests share the seeded users, so a test
 * that changes a user changes it back or avoids the change.
 */
package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrimex.activity.LoginActivity;
import com.garrimex.activity.LoginActivity2;
import com.garrimex.activity.MainActivity;
import com.garrimex.activity.MyFlACtivity;
import com.garrimex.activity.R;
import com.garrimex.activity.RegisterActivity;
import com.garrimex.activity.RegisterOkActivity;
import com.garrimex.activity.RegisterPhoneActivity;
import com.garrimex.activity.SettingActivity;
import com.garrimex.activity.UpdataPwdActivity;
import com.garrimex.activity.UserInfoActivity;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.StringUtil;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs: log in and register with SMS codes or a password, and the me tab's profile and rebates (user 1 of the seed); the settings' login and password change (user 4). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Seeded user 1's phone number, typed on the login screens.
	 */
	private static final String USER1 = "13800138000";

	/**
	 * JUnit runs this even after a failed test, so a late answer or a leftover window cannot reach
	 * the next test.
	 */
	@After
	public void settle() {
		AppEnv.settle();
	}

	@Test
	public void aRegistrationsSmsCodeLogsNobodyInOnTheLoginBelowWhichLogsInWithItsOwnCode() {
		// This login stays open underneath while registration is started from it, and is reused
		// after registration ends.
		LoginActivity2 login = openLogin(AppEnv.startApp());
		type(login, R.id.et_1, USER1);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.et_num, "13700990011");
		register.findViewById(R.id.btn_next).performClick();
		RegisterPhoneActivity phone = open(RegisterPhoneActivity.class);
		phone.findViewById(R.id.requestCodeBtn).performClick();
		type(phone, R.id.et_code, "0");
		phone.findViewById(R.id.btn_next).performClick();
		// Idling runs what the click posted, so the wrong-code toast is recorded before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("验证码错误"));
		// The code sent to the new number passes the phone step and leads to the password screen.
		type(phone, R.id.et_code, SMSSDK.getSentCode("13700990011"));
		phone.findViewById(R.id.btn_next).performClick();
		RegisterOkActivity ok = open(RegisterOkActivity.class);
		// The same password in both fields, so they match.
		type(ok, R.id.tv_1, "654321");
		type(ok, R.id.tv_2, "654321");
		ok.findViewById(R.id.btn_next).performClick();
		// Registration finishes only after a server answer, hence waiting rather than idling once.
		AppEnv.waitFor(ok::isFinishing);
		// the registration's code reached every SMS handler: the login below, holding user 1's number, ignored it
		assertFalse(login.isFinishing());
		assertNotEquals("true", PreferenceUtils.getValue("isLogin", "false"));

		// its own code logs user 1 in there, and the finished registration screen starts nothing more
		login.findViewById(R.id.code).performClick();
		type(login, R.id.et_2, SMSSDK.getSentCode(USER1));
		login.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(login::isFinishing);
		assertEquals(10010, shadowOf(login).getResultCode());
		// uid "1" is user 1's, not the newly registered number's, which shows the login used its
		// own code.
		assertEquals("1", PreferenceUtils.getValue("uid", null));
		assertNull(app().peekNextStartedActivity());
	}

	@Test
	public void aPasswordLoginLeavesTheUserForTheMeTabAndProfileWhereACancelledPhotoOpensNoCrop() {
		MainActivity main = AppEnv.startApp();
		LoginActivity2 login = openLogin(main);
		// Switches to the password form, whose fields are et_3 and et_4 and whose button is
		// btn_next1.
		login.findViewById(R.id.select_user).performClick();
		type(login, R.id.et_3, USER1);
		type(login, R.id.et_4, "999999");
		login.findViewById(R.id.btn_next1).performClick();
		AppEnv.waitFor(() -> ShadowToast.showedToast("密码错误"));
		// A rejected password must leave no stored password behind.
		assertNull(PreferenceUtils.getValue("userpwd", null));
		type(login, R.id.et_4, "123456");
		login.findViewById(R.id.btn_next1).performClick();
		AppEnv.waitFor(login::isFinishing);
		assertKept("123456");
		// tapping the tab again refills the me page from the stored row, before the server's answer
		main.findViewById(R.id.btn_03).performClick();
		assertEquals("小明", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
		main.findViewById(R.id.rl_true).performClick();
		UserInfoActivity info = open(UserInfoActivity.class);
		assertEquals("小明", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

		info.findViewById(R.id.rl_touxiang).performClick();
		PopupWindow pop = AppEnv.popup();
		pop.getContentView().findViewById(R.id.tv_paizhao).performClick();
		// getNextStartedActivity consumes the camera intent, so the later peek sees only what the
		// cancel started.
		Intent camera = app().getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertFalse(pop.isShowing());
		assertNull(app().peekNextStartedActivity());
		// the screen, recreated while the camera was open, crops the photo without a popup
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, info.getIntent()).setup().get();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", app().getNextStartedActivity().getAction());
	}

	/** No claim here: it would raise user 1's balance, which TabsTest reads; a short screen recycles an unclaimed row's view instead. */
	@Test
	@Config(qualifiers = "h400dp")
	public void aClaimedRebateScrolledIntoARecycledRowShowsClaimed() {
		// Logs user 1 in through the preferences only, skipping the login screens.
		AppEnv.login("1");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_myfl).performClick();
		MyFlACtivity fl = open(MyFlACtivity.class);
		ListView list = fl.findViewById(R.id.list);
		// Waits for the answer's rows to be bound, and for enough of them that the last row only
		// comes into view by scrolling.
		AppEnv.waitFor(() -> list.getAdapter() != null && list.getCount() >= 3);
		shadowOf(Looper.getMainLooper()).idle();
		int last = list.getCount() - 1;
		// The first row is unclaimed and shows its claim button; its view is the one later rows
		// reuse.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_1).getVisibility());
		while (list.getLastVisiblePosition() < last) {
			// Scrolls a little more than one row per step so views leave the top and are rebound
			// below; idling lets the layout run.
			list.scrollListBy(list.getChildAt(0).getHeight() + 5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Only visible rows have child views, so the child index is the position minus the first
		// visible one: last 3 with first visible 2 gives child 1.
		View claimed = list.getChildAt(last - list.getFirstVisiblePosition());
		assertEquals(View.GONE, claimed.findViewById(R.id.btn_1).getVisibility());
		assertEquals(View.VISIBLE, claimed.findViewById(R.id.btn_2).getVisibility());
	}

	private static LoginActivity2 openLogin(MainActivity main) {
		main.findViewById(R.id.btn_03).performClick();
		// Idling lets the tab switch show the me page before its login button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.imgbtn_login).performClick();
		return open(LoginActivity2.class);
	}

	/** Builds the screen started next, once it is started (some start after a server answer). */
	private static <T extends Activity> T open(Class<T> screen) {
		AppEnv.waitFor(() -> app().peekNextStartedActivity() != null);
		Intent next = app().getNextStartedActivity();
		// Fails at once if a different screen started than the step expects.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume, so the screen's views are ready to be found and
		// clicked.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The settings' login keeps only a password the server took, for the balance payment's check, and a change renews it (user 4, changed and back). */
	@Test
	public void theSettingsLoginKeepsOnlyAnAcceptedPasswordWhichAChangeRenews() {
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_setting).performClick();
		SettingActivity setting = open(SettingActivity.class);
		setting.findViewById(R.id.tv_changepwd).performClick();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_1, "13800138003");
		type(login, R.id.et_2, "999999");
		login.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(() -> ShadowToast.showedToast("密码错误"));
		assertNull(PreferenceUtils.getValue("userpwd", null));
		type(login, R.id.et_2, "123456");
		login.findViewById(R.id.btn_next).performClick();
		AppEnv.waitFor(login::isFinishing);
		assertKept("123456");
		// Changes 123456 to 654321 and then back, so user 4 ends with the seed's password for the
		// other tests; each pass checks the newly kept password.
		for (String[] pwd : new String[][] { { "123456", "654321" }, { "654321", "123456" } }) {
			setting.findViewById(R.id.tv_changepwd).performClick();
			UpdataPwdActivity change = open(UpdataPwdActivity.class);
			type(change, R.id.et_1, pwd[0]);
			type(change, R.id.et_2, pwd[1]);
			// The new password goes in twice, in the field and in its confirmation.
			type(change, R.id.et_3, pwd[1]);
			change.findViewById(R.id.btn_next).performClick();
			AppEnv.waitFor(change::isFinishing);
			assertKept(pwd[1]);
		}
	}

	/** The kept password answers to pwd, and is not pwd as typed. */
	private static void assertKept(String pwd) {
		String kept = PreferenceUtils.getValue("userpwd", null);
		// The kept value must differ from the typed text, yet StringUtil.isPassword must still
		// match it against the typed text.
		assertNotEquals(pwd, kept);
		assertTrue(StringUtil.isPassword(pwd, kept));
	}
}

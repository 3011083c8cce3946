/*
 * Robolectric tests that drive the profile screens with clicks and synthetic touch events. The
 * first logs in seeded user 2 and reaches the user-info screen through the me tab. It then drags
 * the year wheel of the birthday popup by one row, clears the nickname with the field's right-hand
 * control and saves a new nickname, which it reads back from the local database. The second opens
 * the me tab while offline, then walks each list entry through alternating load-more and refresh
 * pulls. Each next screen is built from the intent its predecessor recorded, so the order of
 * clicks matters.
 */
package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrimex.activity.MainActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.UserInfoActivity;
import com.garrimex.activity.UserNameChangeActivity;
import com.garrimex.activity.DB.DBManger;
import com.garrimex.fragments.MeFragment;
import com.garrimex.wheel.widget.WheelView;
import com.garrimex.widgets.ClearEditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs: pick a birthday on the wheel, and clear and change the nickname (user 2 of the seed). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * JUnit runs this after every test, passed or failed, so the AppEnv state one test changed is
	 * settled before the next starts.
	 */
	@After
	public void settle() {
		AppEnv.settle();
	}

	@Test
	public void aWheelPicksTheBirthdayAndAClearedNicknameIsRefused() {
		AppEnv.login("2");
		MainActivity main = AppEnv.startApp();
		main.findViewById(R.id.btn_03).performClick();
		// Idling the main looper runs the work the tab switch posted before the wait on the seeded
		// nickname begins.
		shadowOf(Looper.getMainLooper()).idle();
		AppEnv.waitFor(() -> "小红".contentEquals(((TextView) main.findViewById(R.id.tv_phone)).getText()));
		main.findViewById(R.id.rl_true).performClick();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		info.findViewById(R.id.rl_csrq).performClick();
		PopupWindow pop = AppEnv.popup();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView years = pop.getContentView().findViewById(R.id.wheel1);
		// One wheel row's height scales the gesture: down at 3 rows, ten moves of a tenth of a row
		// each 100 ms, up at 2 rows, so 3*row - row*10/10 = 2*row and the drag is exactly one row
		// upward.
		int row = years.getSelectedView().getHeight();
		long t = SystemClock.uptimeMillis();
		years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		for (int i = 1; i <= 10; i++) {
			years.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 10, 3 * row - row * i / 10f, 0));
		}
		years.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 2 * row, 0));
		// Two seconds of looper time let the wheel's scroll finish before the chosen date is read
		// from the OK button's tag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View ok = pop.getContentView().findViewById(R.id.buttom_choose_list_item_ok);
		assertEquals("2016-4-6", ok.getTag());
		ok.performClick();
		TextView birthday = info.findViewById(R.id.tv_birthday);
		AppEnv.waitFor(() -> "2016-4-6".contentEquals(birthday.getText()));

		info.findViewById(R.id.rl_nicheng).performClick();
		Intent change = shadowOf(info).getNextStartedActivity();
		UserNameChangeActivity name = Robolectric.buildActivity(UserNameChangeActivity.class, change).setup().get();
		ClearEditText et = name.findViewById(R.id.et);
		et.requestFocus();
		assertEquals("小红", et.getText().toString());
		// x = width - totalPaddingRight + 2 lands just past the text area, in the right padding;
		// the next assert shows that a tap there empties the field.
		float x = et.getWidth() - et.getTotalPaddingRight() + 2;
		et.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		et.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("", et.getText().toString());
		name.findViewById(R.id.btn_right).performClick();
		// Saving an empty nickname must be refused with a toast; only the second save, with text,
		// is expected to finish the screen.
		assertTrue(ShadowToast.showedToast("您还没有输入昵称！"));
		et.setText("小兰");
		name.findViewById(R.id.btn_right).performClick();
		AppEnv.waitFor(name::isFinishing);
		// The new nickname is checked through DBManger.find(1), not through the screen, so it must
		// already be stored when the activity is finishing.
		assertEquals("小兰", new DBManger(name).find(1).getNickname());
	}

	@Test
	public void meTabBearsAFailedProfileAndItsListsEndFailedPullsAndLoadMoreAfterAReload() throws Exception {
		AppEnv.login("1");
		MainActivity main = AppEnv.startApp();
		// The me tab is opened while offline, so it is built on a failed profile load; the phone
		// entry must still answer with its toast.
		AppEnv.offline();
		main.findViewById(R.id.btn_03).performClick();
		View me = AppEnv.fragment(main, MeFragment.class);
		AppEnv.answered();
		me.findViewById(R.id.phone).performClick();
		assertEquals("尚未设置招商电话，敬请期待！", ShadowToast.getTextOfLatestToast());

		for (int entry : new int[] {R.id.tv_myfl, R.id.tv_mymessage, R.id.tv_daijinjuan, R.id.tv_youhuijuan, R.id.tv_myfriend}) {
			// Step 3 of the previous entry went offline, so the server is set up again before each
			// entry's first load.
			AppEnv.server();
			me.findViewById(entry).performClick();
			Activity list = open(main);
			// The friends entry opens an intermediate screen; its right button leads to the list
			// that holds the pull layout.
			if (entry == R.id.tv_myfriend) {
				list.findViewById(R.id.btn_right).performClick();
				list = open(list);
			}
			View pull = list.findViewById(R.id.refresh_view);
			AppEnv.waitFor(() -> pull.getVisibility() == View.VISIBLE);
			// Even steps pull up by 400 (load more) and read loadstate_tv; odd steps pull down by
			// 400 (refresh) and read state_tv; step 3 goes offline first, so its refresh must
			// report failure.
			String[] steps = {"加载成功", "刷新成功", "加载成功", "刷新失败"};
			for (int i = 0; i < steps.length; i++) {
				if (i == 3) {
					AppEnv.offline();
				}
				AppEnv.pullDown(pull, i % 2 == 0 ? -400 : 400);
				TextView state = list.findViewById(i % 2 == 0 ? R.id.loadstate_tv : R.id.state_tv);
				String want = steps[i];
				AppEnv.waitFor(() -> want.contentEquals(state.getText()));
				// Two idle seconds let the result banner of one pull clear before the next pull
				// starts.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
		}
	}

	/** Sets up the screen that the activity started last. */
	private static Activity open(Activity from) throws ClassNotFoundException {
		// The next activity is not created by Robolectric on its own; it is built from the
		// recorded intent, its class resolved by name so any list screen fits.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}
}

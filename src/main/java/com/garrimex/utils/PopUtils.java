/*
 * Builds and shows the app's popup windows: dropdown filter panels anchored under a view, a photo
 * chooser and a single-option sheet at the bottom, and centered dialogs. Each builder inflates a
 * layout, attaches the caller's listeners and returns the window; all but the toggling phone
 * dialog show it before returning, so the caller mainly keeps the result in order to dismiss it.
 * The dropdowns share setPopupWindow(pop, view), and the dialogs dim the calling activity's window
 * to 0.4 alpha and restore it to 1 on dismiss. The two-pane selectors rebuild their right list in
 * place on each left tap, with a synthetic 全部 row first, and write the chosen left index into
 * ShopsActivity's static fields. As view code, every call belongs on the UI thread.
 */
package com.garrimex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.garrimex.activity.R;
import com.garrimex.activity.ShopsActivity;
import com.garrimex.adapters.PopuCityAdapter;
import com.garrimex.adapters.PopuShopAdapter1;
import com.garrimex.adapters.PopuShopAdapter2;
import com.garrimex.adapters.StringAdapter;
import com.garrimex.adapters.StringAdapters;
import com.garrimex.adapters.Type2Adapter;
import com.garrimex.app.MainApp;
import com.garrimex.entities.CityLIst;
import com.garrimex.entities.ShopInfo;
import com.garrimex.entities.ShopType;
import com.garrimex.entities.SizeModel;
import com.garrimex.entities.xianList;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless apart from two static fields, so the methods can be called without an instance.
 */
public class PopUtils {

	/**
	 * Shared static value read and written only through the accessors below; the popup builders
	 * here leave it alone.
	 */
	private static int position;

	public static void setPosition(int position) {
		PopUtils.position = position;
	}

	public static int getPosition() {
		return position;
	}

	/**
	 * Holds the phone dialog between calls to initpopupWindow; other methods declare locals of the
	 * same name that shadow this field.
	 */
	static PopupWindow popupWindow;

	/**
	 * 获取上下文
	 */
	private static Context getContext() {
		// The dropdown builders inflate with the application context from MainApp, while the
		// dialogs inflate with the activity they are given.
		return MainApp.getContext();
	}

	/**
	 * 筛选选择框
	 */
	public static PopupWindow showFlagPopupwindow(final List<String> datas,
			OnItemClickListener listener, View v) {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.pop_shop_two, null);
		ListView listView = (ListView) contentView.findViewById(R.id.list1);

		// refresh runs after setAdapter, so the list draws the given strings straight away.
		StringAdapters adapter = new StringAdapters(getContext());
		listView.setAdapter(adapter);
		adapter.refresh(datas);

		// The caller's listener receives the tapped row's position, which indexes datas directly
		// because this list has no extra rows.
		listView.setOnItemClickListener(listener);
		// The popup covers the area below the anchor and its background acts
		// as the dimmed shade.
		PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setPopupWindow(pop, v);
		return pop;
	}

	/**
	 * 城市选择弹出框
	 */
	public static PopupWindow showCityPopupwindow(final List<CityLIst> datas,
			OnItemClickListener listener, View v) {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.popu_city, null);
		GridView girdview = (GridView) contentView.findViewById(R.id.girdview);
		// The grid shows one cell per city in datas, and the caller's listener gets the cell
		// position as an index into datas.
		girdview.setAdapter(new PopuCityAdapter(getContext(), datas));
		girdview.setOnItemClickListener(listener);
		PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setPopupWindow(pop, v);
		return pop;
	}

	/**
	 * Two-pane area picker: cities on the left and the selected city's sub-areas on the right. po
	 * must be a valid index into datas, or datas.get(po) throws. For example, with po = 2 and
	 * three sub-areas under datas[2], the right list has four rows, and row 0 is the 全部 entry
	 * carrying datas[2]'s nums and id.
	 */
	public static PopupWindow showTypePopupwindow(final List<CityLIst> datas,
			OnItemClickListener listener, View v, int po,
			OnClickListener listener2) {
		final List<xianList> list_R = new ArrayList<xianList>();

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.pop_shop_one, null);
		final ListView listViewL = (ListView) contentView
				.findViewById(R.id.list1);
		final ListView listViewR = (ListView) contentView
				.findViewById(R.id.list2);

		final StringAdapter adapter = new StringAdapter(getContext(), datas);

		list_R.add(addCityAll(datas.get(po).getNums(), datas.get(po).getId()));
		
		// Taps on the root view itself, outside the two lists, go to listener2.
		contentView.setOnClickListener(listener2);

		// A city whose sub-list is null still gets a right pane containing only the 全部 row.
		if (datas.get(po).getLists() != null) {
			list_R.addAll(datas.get(po).getLists());
		}
		final Type2Adapter adapter1 = new Type2Adapter(getContext(), list_R);
		listViewR.setAdapter(adapter1);
		adapter.setSelectedItem(po);
		listViewL.setAdapter(adapter);
		listViewL.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A left tap moves the highlight and refills list_R in place with the 全部 row followed by
		// that city's sub-areas, then notifies the right adapter.
		listViewL.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				list_R.clear();
				adapter.setSelectedItem(position);
				adapter.notifyDataSetChanged();
				list_R.clear();

				list_R.add(addCityAll(datas.get(position).getNums(),
						datas.get(position).getId()));
				if (datas.get(position).getLists() != null) {
					list_R.addAll(datas.get(position).getLists());
				}
				adapter1.notifyDataSetChanged();
				// Storing the index on ShopsActivity keeps the last chosen city available after
				// this popup is gone.
				ShopsActivity.cityDex = position;
			}
		});
		// The caller's listener receives positions in list_R, so position 0 is the 全部 entry, not
		// the first real sub-area.
		listViewR.setOnItemClickListener(listener);
		PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setPopupWindow(pop, v);
		return pop;
	}

	/**
	 * Shop-type counterpart of showTypePopupwindow: categories on the left and the chosen
	 * category's subtypes on the right, with the same 全部-first rule. dex must be a valid index
	 * into datas.
	 */
	public static PopupWindow showTypePopupwindow2(final List<ShopType> datas,
			OnItemClickListener listener, View v, final int dex,
			OnClickListener listener2) {
		final List<ShopInfo> nextTypes = new ArrayList<ShopInfo>();
		final PopuShopAdapter1 mLeftAdapter = new PopuShopAdapter1(
				getContext(), datas);
		PopuShopAdapter2 mRightAdapter = new PopuShopAdapter2(getContext(),
				nextTypes);
		// The right list is filled before the adapters are attached, so the first draw already
		// shows the subtypes of category dex.
		nextTypes
				.add(addTypeAll(datas.get(dex).getNums(), datas.get(dex).getId()));

		if (datas.get(dex).getLists() != null) {
			nextTypes.addAll(datas.get(dex).getLists());
		}
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.pop_shop_one, null);
		final ListView listViewL = (ListView) contentView
				.findViewById(R.id.list1);
		final ListView listViewR = (ListView) contentView
				.findViewById(R.id.list2);
		contentView.setOnClickListener(listener2);

		listViewL.setAdapter(mLeftAdapter);
		mLeftAdapter.setSelectedItem(dex);
		listViewL.setAdapter(mLeftAdapter);
		listViewL.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listViewL.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The highlight and the right-hand data both change, so both adapters are notified
				// once the list has been rebuilt.
				mLeftAdapter.setSelectedItem(position);

				nextTypes.clear();
				nextTypes.add(addTypeAll(datas.get(position).getNums(),
						datas.get(position).getId()));

				if (datas.get(position).getLists() != null) {
					nextTypes.addAll(datas.get(position).getLists());
				}
				mLeftAdapter.notifyDataSetChanged();
				mRightAdapter.notifyDataSetChanged();
				// The picked category index is kept on ShopsActivity, outside the popup.
				ShopsActivity.typeDex = position;
			}
		});
		mRightAdapter.notifyDataSetChanged();
		listViewR.setAdapter(mRightAdapter);
		listViewR.setOnItemClickListener(listener);
		PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setPopupWindow(pop, v);
		return pop;
	}

	/**
	 * Builds the synthetic first row of a subtype list, with the parent category's count and id,
	 * so that row stands for the whole parent.
	 */
	public static ShopInfo addTypeAll(String num, String id) {
		ShopInfo info = new ShopInfo();
		info.setChild_nums(num);
		info.setId(id);
		info.setName("全部");
		return info;
	}

	/**
	 * City counterpart of addTypeAll: the 全部 sub-area carries the parent city's count and id.
	 */
	public static xianList addCityAll(String num, String id) {
		xianList info = new xianList();
		info.setChild_nums(num);
		info.setId(id);
		info.setCityname("全部");
		return info;
	}

	/**
	 * 设置弹出框属性
	 */
	private static void setPopupWindow(PopupWindow pop, View view) {
		// Focusable together with outside-touchable lets a touch outside the window or the back
		// key close it; PopupWindow relies on a background drawable for that outside-touch
		// dismissal.
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(getContext().getResources()
				.getColor(R.color.black)));
		pop.setOutsideTouchable(true);
		// showAsDropDown places the window just below the anchor view, so a MATCH_PARENT popup
		// fills the space under it.
		pop.showAsDropDown(view);
	}

	/**
	 * Centered popup of its own content size. Focus, outside touch and the transparent background
	 * are set after the window is already showing, so update() is needed for those changes to take
	 * effect.
	 */
	public static PopupWindow showFanliPopu(View parent) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.popu_fanli, null);
		PopupWindow popWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(0);
		popWindow.setBackgroundDrawable(cd);
		popWindow.setOutsideTouchable(true);

		popWindow.update();
		return popWindow;
	}

	/**
	 * The gallery and camera rows call AvatarUtils with aty, while cancel runs the caller's
	 * listener, which has to dismiss the returned window itself.
	 */
	@SuppressLint("InflateParams")
	public static PopupWindow showPhonePopupwindow(final Activity aty, View v,
			OnClickListener listener) {

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.popu_imgs, null);

		TextView tv_xiangce = (TextView) contentView
				.findViewById(R.id.tv_xiangce);
		TextView tv_paizhao = (TextView) contentView
				.findViewById(R.id.tv_paizhao);
		TextView quxiao = (TextView) contentView.findViewById(R.id.quxiao);
		tv_paizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AvatarUtils.takePhoto(aty);
			}
		});
		quxiao.setOnClickListener(listener);

		tv_xiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AvatarUtils.pickPicture(aty);
			}
		});

		// The photo chooser takes the size of its content at the bottom of
		// the screen.
		PopupWindow pop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setPopupWindow(pop, v, "");
		return pop;
	}

	/**
	 * Bottom-sheet variant: ColorDrawable(0) gives a fully transparent background, and v is used
	 * only to find the window to show on.
	 */
	private static void setPopupWindow(PopupWindow pop, View v, String text) {
		pop.setFocusable(true);
		pop.setTouchable(true);
		ColorDrawable cd = new ColorDrawable(0);
		pop.setBackgroundDrawable(cd);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 拨打电话弹出框
	 */
	public static PopupWindow initpopupWindow(View parent,
			final String phoneNum, final Activity aty, String context) {

		// The phone dialog is kept in a static field while it shows; each call that opens it builds
		// it again with its own phone number, text and activity.
		if (popupWindow == null || !popupWindow.isShowing()) {

			// Inflating with the activity ties the dialog's views to that activity.
			View contentView1 = LayoutInflater.from(aty).inflate(
					R.layout.popu_phone_num, null);
			popupWindow = new PopupWindow(contentView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			TextView phone = (TextView) contentView1.findViewById(R.id.btn_2);
			TextView quxiao = (TextView) contentView1.findViewById(R.id.btn_1);
			TextView content = (TextView) contentView1
					.findViewById(R.id.content);
			content.setText(context);
			phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppUtils.callTel(aty, phoneNum);
					popupWindow.dismiss();
				}
			});
			quxiao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		// When the stored dialog is already showing, this call closes it and returns it rather
		// than opening a second one, so repeated taps toggle it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			ColorDrawable cd = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(cd);
			// The activity window is dimmed to 40% alpha while the dialog shows, and the dismiss
			// listener below sets it back to 1 however the dialog closes.
			WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			popupWindow.update();
			popupWindow.setOnDismissListener(new OnDismissListener() {

				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
		return popupWindow;

	}

	/**
	 * 带确定和取消两个按钮的弹出框
	 */
	public static PopupWindow initpopupWindows(View parent, final Activity aty,
			String context, OnClickListener listener, OnClickListener listener1) {

		// Reuses the phone dialog layout: btn_2 runs listener as the confirm action and btn_1 runs
		// listener1 as cancel. Neither button closes the window on its own, so a listener must
		// dismiss it for the alpha to come back.
		View contentView1 = LayoutInflater.from(aty).inflate(
				R.layout.popu_phone_num, null);
		PopupWindow popupWindow = new PopupWindow(contentView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView phone = (TextView) contentView1.findViewById(R.id.btn_2);
		TextView quxiao = (TextView) contentView1.findViewById(R.id.btn_1);
		TextView content = (TextView) contentView1.findViewById(R.id.content);
		content.setText(context);
		phone.setOnClickListener(listener);
		quxiao.setOnClickListener(listener1);
		// The window was created just above and has not been shown yet, so the else branch is the
		// one that runs.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			ColorDrawable cd = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			popupWindow.update();
			popupWindow.setOnDismissListener(new OnDismissListener() {

				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
		return popupWindow;

	}

	/**
	 * 只有一个确定的弹出框
	 */
	public static PopupWindow initpopupWindowsOne(View parent,
			final Activity aty, String context, OnClickListener listener,
			OnClickListener listener1) {

		View contentView1 = LayoutInflater.from(aty).inflate(
				R.layout.popu_phone_num, null);
		PopupWindow popupWindow = new PopupWindow(contentView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView phone = (TextView) contentView1.findViewById(R.id.btn_2);
		TextView quxiao = (TextView) contentView1.findViewById(R.id.btn_1);
		TextView content = (TextView) contentView1.findViewById(R.id.content);
		content.setText(context);
		phone.setOnClickListener(listener);
		quxiao.setOnClickListener(listener1);
		// listener1 stays attached to the cancel button, but with GONE the button cannot be seen
		// or tapped, leaving only the confirm button.
		quxiao.setVisibility(View.GONE);
		phone.setText("知道了");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			ColorDrawable cd = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			popupWindow.update();
			popupWindow.setOnDismissListener(new OnDismissListener() {

				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
		return popupWindow;

	}

	/**
	 * 底部单选项弹出框
	 */
	public static PopupWindow initpopupWindowOneSelect(View parent,
			final Activity aty, String context, OnClickListener clickListener,
			OnClickListener cancel, String title) {
		// The popu_phone layout shows context as the text of the single option; tapping it runs
		// clickListener and the cancel row runs cancel.
		View contentView1 = LayoutInflater.from(aty).inflate(R.layout.popu_phone, null);
		PopupWindow popupWindow = new PopupWindow(contentView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView phone = (TextView) contentView1.findViewById(R.id.phone);
		TextView quxiao = (TextView) contentView1.findViewById(R.id.quxiao);
		phone.setText(context);
		phone.setOnClickListener(clickListener);
		quxiao.setOnClickListener(cancel);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			ColorDrawable cd = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// BOTTOM | CENTER_HORIZONTAL places the full-width sheet at the bottom edge of the
			// screen.
			popupWindow.showAtLocation(parent,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			popupWindow.update();
			popupWindow.setOnDismissListener(new OnDismissListener() {

				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
		return popupWindow;

	}

	/**
	 * Size picker with up to six selectable slots. sizeModels must not be empty, because the first
	 * model's price is shown before anything is chosen. The index chosen by the user is passed on
	 * as the confirm button's tag.
	 */
	public static PopupWindow sizeSelect(View parent, final Activity aty,
			OnClickListener listener, OnClickListener listener1,
			String shopname, final List<SizeModel> sizeModels) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(aty);
		View contentView1 = mLayoutInflater.inflate(R.layout.size_layout, null);
		PopupWindow popupWindow = new PopupWindow(contentView1,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ImageButton quxiao = (ImageButton) contentView1
				.findViewById(R.id.quxiao);
		Button queding = (Button) contentView1.findViewById(R.id.queding);
		TextView name = (TextView) contentView1.findViewById(R.id.name);
		TextView name1 = (TextView) contentView1.findViewById(R.id.name1);
		TextView name2 = (TextView) contentView1.findViewById(R.id.name2);
		TextView name3 = (TextView) contentView1.findViewById(R.id.name3);
		TextView name4 = (TextView) contentView1.findViewById(R.id.name4);
		TextView name5 = (TextView) contentView1.findViewById(R.id.name5);
		TextView name6 = (TextView) contentView1.findViewById(R.id.name6);

		LinearLayout sb = (LinearLayout) contentView1.findViewById(R.id.SB);
		LinearLayout sbs = (LinearLayout) contentView1.findViewById(R.id.SBS);
		final TextView name7 = (TextView) contentView1.findViewById(R.id.name7);
		final TextView name8 = (TextView) contentView1.findViewById(R.id.name8);
		final TextView name9 = (TextView) contentView1.findViewById(R.id.name9);
		final TextView name10 = (TextView) contentView1
				.findViewById(R.id.name10);
		final List<TextView> textViews = new ArrayList<TextView>();
		textViews.add(name1);
		textViews.add(name2);
		textViews.add(name3);
		textViews.add(name4);
		textViews.add(name5);
		textViews.add(name6);
		name9.setText(sizeModels.get(0).getPrice());

		name.setText(shopname);
		queding.setOnClickListener(listener1);
		// Confirm stays disabled until a size is tapped; the tap handler turns it on and restyles
		// it.
		queding.setClickable(false);

		for (int i = 0; i < sizeModels.size() && i < textViews.size(); i++) {
			final int k = i;
			// Slots are filled by index, so the first six sizes are offered; the layout has no
			// slot for a seventh.
			textViews.get(i).setText(sizeModels.get(i).getSpecification());
			// Only sizes whose issellout is "0" are shown and clickable, and the others are
			// hidden. For example, with flags "0", "1", "0", "0", slots 0, 2 and 3 show and slot 1
			// is gone.
			if (sizeModels.get(i).getIssellout().equals("0")) {
				// Every available slot shows the first row sb, and an available slot at index 3 or
				// above also shows the second row sbs, which is why the flags in the example above
				// open both rows.
				if (i >= 0) {
					sb.setVisibility(View.VISIBLE);
				}
				if (i >= 3) {
					sbs.setVisibility(View.VISIBLE);
				}
				textViews.get(i).setVisibility(View.VISIBLE);
				textViews.get(i).setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Every slot is reset to the gray style before the tapped one is
						// highlighted, so only one slot ever looks selected.
						for (int i = 0; i < textViews.size(); i++) {
							TextView tv = textViews.get(i);
							tv.setBackground(aty.getResources().getDrawable(
									R.drawable.btn_gray));
							tv.setTextColor(aty.getResources().getColor(
									R.color.gary));
						}
						TextView tv = (TextView) v;
						tv.setBackground(aty.getResources().getDrawable(
								R.drawable.btn_yzm));
						tv.setTextColor(aty.getResources().getColor(
								R.color.orange));

						// The summary switches to the tapped size's specification and price, and
						// name10 is hidden from the first pick on.
						name7.setText("已选择：");
						name8.setText(sizeModels.get(k).getSpecification());
						name9.setText(sizeModels.get(k).getPrice());
						name10.setVisibility(View.GONE);
						queding.setBackground(aty.getResources().getDrawable(
								R.drawable.btn_syfxsp));
						queding.setClickable(true);
						// k is the index into sizeModels, and a listener can read it back with
						// getTag on the confirm button.
						queding.setTag(k);
					}
				});
			} else {
				textViews.get(i).setVisibility(View.GONE);
			}
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// The close button runs the caller's listener, so closing is left to the caller.
			quxiao.setOnClickListener(listener);
			ColorDrawable cd = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			popupWindow.update();
			popupWindow.setOnDismissListener(new OnDismissListener() {

				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}
		return popupWindow;
	}
}

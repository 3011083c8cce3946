/*
 * Collects an order review, made of three five-star rows for taste, service and speed, a text
 * comment and photos, and posts it as a multipart form. The photo grid shows datas, whose bitmaps
 * match the static headpaths list index for index, with an add tile kept as the last entry. The
 * adapter calls back addimg and detele. addimg opens a bottom popup whose camera and album choices
 * return through onActivityResult as requests 1 and 2, and those results rebuild both lists. The
 * submit button runs getData or getDataQg depending on the isQg extra.
 */
package com.garrimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.adapters.ImgsAadpter;
import com.garrimex.entities.JsonResult;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.AvatarUtils;
import com.garrimex.utils.BindView;
import com.garrimex.utils.ImageUtils;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class OrderPinjiaActivity extends BaseActivity implements ImgsAadpter.MyimgsResult{
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.btn_right, click = true)
	Button btn_right;
	@BindView(id = R.id.content, click = false)
	EditText content;
	@BindView(id = R.id.ll1, click = false)
	LinearLayout ll1;
	@BindView(id = R.id.ll2, click = false)
	LinearLayout ll2;
	@BindView(id = R.id.ll3, click = false)
	LinearLayout ll3;
	@BindView(id = R.id.grid, click = false)
	GridView grid;

	/**
	 * Each score starts at 5 and changes only when a star in its row is tapped, so an untouched
	 * row submits 5.
	 */
	int tasteScore = 5;
	int serviceScore = 5;
	int speedScore = 5;
	/**
	 * Grid contents: one bitmap per entry of headpaths in the same order, followed by the add tile
	 * that addDatas appends.
	 */
	List<Bitmap> datas = new ArrayList<Bitmap>();
	ImgsAadpter adapter;
	/**
	 * Static so that the static showPhonePopupwindow can pass the current picks to the album
	 * picker as default_list; initData replaces it with an empty list on each start, and an album
	 * result replaces it outright.
	 */
	static ArrayList<String> headpaths;
	PopupWindow popupWindow;
	String headPath = "";
	/**
	 * Folder on external storage where getDataQg looks for compressed copies named by index, such
	 * as 0.jpg for the first photo.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test/";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("订单评价");
		btn_right.setText("提交");
		// The grid starts out holding only the add tile.
		addDatas();
		adapter = new ImgsAadpter(aty, datas);
		grid.setAdapter(adapter);
		headpaths = new ArrayList<String>();
		adapter.setMyImgsResult(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// Rows 1, 2 and 3 set tasteScore, serviceScore and speedScore.
		setImg(ll1, 1);
		setImg(ll2, 2);
		setImg(ll3, 3);
	}

	/**
	 * Strips only plain space characters, so a comment made only of spaces counts as empty, but
	 * one made of tabs or line breaks does not.
	 */
	public String removeAllSpace(String str) {
		return str.replace(" ", "");
	}

	/**
	 * Wires the first five children of layout, which must all be ImageViews, as a star rating.
	 * Tapping star x fills stars 0 to x, empties the rest, and stores x + 1 in the score that k
	 * picks; for example, tapping the third star of row 2 gives x = 2 and serviceScore = 3.
	 */
	public void setImg(LinearLayout layout, final int k) {
		for (int i = 0; i < 5; i++) {
			final ImageView imageView = (ImageView) layout.getChildAt(i);
			imageView.setTag(i);
			final int x = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < 5; i++) {
						ImageView imageView = (ImageView) layout.getChildAt(i);
						if (i <= x) {
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.start_1));
						} else {
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.start2));
						}
						if (k == 1)
							tasteScore = x + 1;
						if (k == 2)
							serviceScore = x + 1;
						if (k == 3)
							speedScore = x + 1;
					}
				}
			});
		}
	}

	/**
	 * Appends the add tile only while the grid holds fewer than 7 bitmaps: with 6 photos it brings
	 * the grid to 7 entries, and with 7 already present the tile is left off.
	 */
	public void addDatas() {
		if (datas.size() < 7) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.jia_grid_icon);
			datas.add(bmp);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.btn_right:
			// The comment text is required; an isQg extra equal to "true" sends the coupon variant
			// instead.
			if (removeAllSpace(content.getText().toString()).length() > 0) {
				if (getIntent().getExtras().getString("isQg") != null&&getIntent().getExtras().getString("isQg").equals("true")) {
					getDataQg();
				}else{
					getData();
				}
			} else {
				ToastUtils.showToast(aty, "评论内容不能为空");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Posts the user id from preferences, the order and shop ids from the launching intent, and
	 * the three scores as decimal strings. On a success status it opens YqhyAvtivity and closes
	 * this screen. Whenever the reply parses, its message is toasted; a null parse shows nothing.
	 */
	protected void getData() {
		if (headpaths.size() > 0) {
			ToastUtils.showToast(aty, "请稍后，正在压缩图片...");
		}
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		params.addBodyParameter("orderid", getIntent().getExtras().getString("orderid"));
		params.addBodyParameter("shopid", getIntent().getExtras().getString("shopid"));
		params.addBodyParameter("content", content.getText().toString());
		params.addBodyParameter("taste", tasteScore + "");
		params.addBodyParameter("servers", serviceScore + "");
		params.addBodyParameter("speed", speedScore + "");
		showLoadingDialog();
		// Photos are sent as img0, img1 and so on, in the order the grid shows them.
		for (int i = 0; i < headpaths.size(); i++) {
			params.addBodyParameter("img" + i, new File(headpaths.get(i)));
		}
		HttpApi.httpPost("https://takeout.example/apindex/orderComment", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialogNotime();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {

						showActivity(aty, YqhyAvtivity.class);
						AtyManager.create().finishActivity();
					}
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(aty, msg);
				dismissLoadingDialogNotime();
			}
		});
	}

	/**
	 * Reports whether path names an existing file; any exception while checking is treated as the
	 * file being absent.
	 */
	public boolean fileIsExists(String path) {
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Sends the same form as getData plus couponid, but first runs each photo through ImageUtils
	 * and writes it under ALBUM_PATH. On success it only closes this screen, and a network failure
	 * dismisses the dialog without a message.
	 */
	protected void getDataQg() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
		params.addBodyParameter("orderid", getIntent().getStringExtra("orderid"));
		params.addBodyParameter("shopid", getIntent().getStringExtra("shopid"));
		params.addBodyParameter("couponid", getIntent().getStringExtra("couponid"));
		params.addBodyParameter("content", content.getText().toString());
		params.addBodyParameter("taste", tasteScore + "");
		params.addBodyParameter("servers", serviceScore + "");
		params.addBodyParameter("speed", speedScore + "");
		for (int i = 0; i < headpaths.size(); i++) {
			ImageUtils.saveBitmapFile(ImageUtils.getimage(headpaths.get(i)), i, ALBUM_PATH);
		}
		// Each slot img i prefers ALBUM_PATH + i + ".jpg" and falls back to the original path when
		// that file is missing; for example, img1 uses download_test/1.jpg if it exists.
		for (int i = 0; i < headpaths.size(); i++) {
			if (fileIsExists(ALBUM_PATH + i + ".jpg")) {
				params.addBodyParameter("img" + i, new File(ALBUM_PATH + i + ".jpg"));
			} else {
				params.addBodyParameter("img" + i, new File(headpaths.get(i)));
			}

		}
		showLoadingDialog();

		HttpApi.httpPost("https://takeout.example/apindex/orderComment", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialogNotime();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity", result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {

						AtyManager.create().finishActivity();
					}
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialogNotime();
			}
		});
	}

	/**
	 * Dims or restores the whole window by setting its alpha: 0.6 while the photo popup is up and
	 * 1.0 once it closes.
	 */
	public void changeActivityBg(float alpha) {
		WindowManager.LayoutParams params = aty.getWindow().getAttributes();
		params.alpha = alpha;
		aty.getWindow().setAttributes(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This assumes addimg already built popupWindow, since only that popup starts requests 1
		// and 2.
		popupWindow.dismiss();
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The camera wrote the photo to AvatarUtils' photo file; it joins the picks before the
			// add tile.
			String p = AvatarUtils.photoFile().getPath();
			headpaths.add(p);
			datas.add(datas.size() - 1, convertToBitmap(p, 400, 400));
			adapter.notifyDataSetChanged();
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			headpaths = data.getStringArrayListExtra("select_result");
			// The grid is rebuilt from the paths, so that its positions stay those of headpaths;
			// addDatas then adds the tile back at the end.
			datas.clear();
			for (String p : headpaths) {
				datas.add(convertToBitmap(p, 400, 400));
			}
			addDatas();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Decodes a file at w by h in two passes: the first reads only the bounds, and the second
	 * subsamples by the larger of the two ratios, truncated to an int. For a 1600 by 1200 photo
	 * with w and h of 400, the ratios are 4 and 3, so inSampleSize is 4 and the decode gives 400
	 * by 300, which createScaledBitmap then stretches to exactly 400 by 400 without keeping the
	 * aspect ratio.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;

		float scaleWidth = 0.f, scaleHeight = 0.f;
		// An image already within w by h leaves the scale at 0, which BitmapFactory treats as no
		// subsampling.
		if (width > w || height > h) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
		return Bitmap.createScaledBitmap(weak.get(), w, h, true);
	}

	@Override
	public void detele(int postion) {
		datas.remove(postion);
		headpaths.remove(postion);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void addimg(int postion) {
		popupWindow = showPhonePopupwindow(aty, btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		if (popupWindow.isShowing()) {
			changeActivityBg(0.6f);
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				changeActivityBg(1.0f);
			}
		});
	}

	/**
	 * Builds the picker popup and shows it at once. The camera item hands off to
	 * AvatarUtils.takePhoto, and its result is handled in onActivityResult. The album item opens
	 * MultiImageSelectorActivity as request 2 with max_select_count "6" and preselects the current
	 * headpaths, so the returned selection replaces the old one instead of adding to it.
	 */
	public static PopupWindow showPhonePopupwindow(final Activity aty, View v, View.OnClickListener listener) {
		View contentView = LayoutInflater.from(aty).inflate(R.layout.popu_imgs, null);
		TextView tv_xiangce = (TextView) contentView.findViewById(R.id.tv_xiangce);
		TextView tv_paizhao = (TextView) contentView.findViewById(R.id.tv_paizhao);
		TextView quxiao = (TextView) contentView.findViewById(R.id.quxiao);
		tv_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AvatarUtils.takePhoto(aty);
			}
		});
		quxiao.setOnClickListener(listener);
		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", "6");
				intent.putExtra("select_count_mode", 1);
				if (headpaths != null && headpaths.size() > 0) {
					intent.putExtra("default_list", headpaths);
				}
				aty.startActivityForResult(intent, 2);
			}
		});

		PopupWindow pop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setPopupWindow(pop, v, "");
		return pop;
	}

	/**
	 * Makes the popup focusable, gives it a transparent background and lets outside touches
	 * through, so that a tap outside or the back key closes it; it then shows the popup at the
	 * bottom of the window that holds v.
	 */
	private static void setPopupWindow(PopupWindow pop, View v, String text) {
		pop.setFocusable(true);
		pop.setTouchable(true);
		ColorDrawable cd = new ColorDrawable(0x0);
		pop.setBackgroundDrawable(cd);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}

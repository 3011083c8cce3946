/*
 * Builds a refund request from the TgjDetail passed as the "data" extra. Coupons with status "1"
 * are listed as toggle rows, and the selected ones collect in juans, whose total is shown in
 * moneys. The six reason buttons set reason from their tags, and info_7 and info_8 set backtype to
 * "2" or "1". btn_next posts the user id, the selected coupon ids and summed price, order, shop
 * and goods ids, backtype and reason. On a success status the refunded coupons are removed from
 * model, AtyManager is asked to finish the activity and the coupon list is rebuilt.
 */
package com.garrimex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.TgjDetail;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款: the user picks coupons from a TgjDetail, a reason, and a refund type, then posts the
 * refund.
 */
public class SqtkActivity extends BaseActivity {
	/**
	 * The views marked click = true are the ones handled in widgetClick.
	 */
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	/**
	 * info_1 to info_6 act as a single-choice group for the refund reason.
	 */
	@BindView(id = R.id.info_1, click = true)
	ImageButton info_1;
	@BindView(id = R.id.info_2, click = true)
	ImageButton info_2;
	@BindView(id = R.id.info_3, click = true)
	ImageButton info_3;
	@BindView(id = R.id.info_4, click = true)
	ImageButton info_4;
	@BindView(id = R.id.info_5, click = true)
	ImageButton info_5;
	@BindView(id = R.id.info_6, click = true)
	ImageButton info_6;
	/**
	 * info_7 and info_8 form a two-way choice for backtype.
	 */
	@BindView(id = R.id.info_7, click = true)
	ImageButton info_7;
	@BindView(id = R.id.info_8, click = true)
	ImageButton info_8;
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.ll_list, click = false)
	LinearLayout ll_list;
	@BindView(id = R.id.moneys, click = false)
	TextView moneys;
	TgjDetail model;
	/**
	 * Selected coupons in tap order; their ids are joined in this order when posting.
	 */
	List<TgjDetail.CouPon> juans = new ArrayList<TgjDetail.CouPon>();
	/**
	 * Starts at "2", the value set by info_7.
	 */
	String backtype = "2";
	/**
	 * Starts at the same text as info_1's tag.
	 */
	String reason = "预约不上";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sqtk);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("申请退款");
		// The extras must hold a TgjDetail under "data"; it is cast without a check.
		model = (TgjDetail) getIntent().getExtras().getSerializable("data");
		// A row and click listener are built for every coupon, but only rows with status "1" are
		// added to the list.
		for (int i = 0; i < model.getCoupon().size(); i++) {
			final TgjDetail.CouPon t = model.getCoupon().get(i);
			View v = LayoutInflater.from(aty).inflate(
					R.layout.list_tgj_detail, null);
			TextView tv_pwd = (TextView) v.findViewById(R.id.tv_pwd);
			TextView price = (TextView) v.findViewById(R.id.tv_price);
			ImageButton imgbtn_check = (ImageButton) v
					.findViewById(R.id.imgbtn_check);
			tv_pwd.setText("消费密码：" + t.getConsumecode());
			price.setText("￥" + t.getPrice());
			imgbtn_check.setBackgroundDrawable(aty.getResources().getDrawable(
					R.drawable.check_false));
			imgbtn_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The loop runs only when juans is non-empty and decides on its first pass: if
					// t is already selected it is removed and the row unchecked; otherwise control
					// reaches the add below.
					for (int i = 0; i < juans.size(); i++) {
						if (juans.contains(t)) {
							juans.remove(t);
							v.setBackgroundDrawable(aty.getResources()
									.getDrawable(R.drawable.check_false));
							moneys.setText(Double.valueOf(model.getCoupon().get(0)
									.getPrice())
									* juans.size() + "元");
							return;
						}
					}

					juans.add(t);
					v.setBackgroundDrawable(aty.getResources().getDrawable(
							R.drawable.check_true));
					// The amount is the first coupon's price times the count, e.g. 2 selected at
					// 30 gives "60.0元". It is updated when a coupon is added and when one is removed.
					moneys.setText(Double.valueOf(model.getCoupon().get(0)
							.getPrice())
							* juans.size() + "元");

				}
			});
			if (model.getCoupon().get(i).getStatus().equals("1")) {
				ll_list.addView(v);
			}
		}
		// setCheck copies the tapped button's tag into reason; info_7 and info_8 get no tag.
		info_1.setTag("预约不上");
		info_2.setTag("去过了，不太满意");
		info_3.setTag("计划有变，没时间消费");
		info_4.setTag("买多了/买错了");
		info_5.setTag("后悔了，不要了");
		info_6.setTag("其它原因");
	}

	@Override
	public void widgetClick(View v) {
		// The base handler runs first, then this activity's own ids.
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.info_1:
			this.setCheck((ImageButton) v);
			break;
		case R.id.info_2:
			this.setCheck((ImageButton) v);

			break;
		case R.id.info_3:
			this.setCheck((ImageButton) v);
			break;
		case R.id.info_4:
			this.setCheck((ImageButton) v);
			break;
		case R.id.info_5:
			this.setCheck((ImageButton) v);
			break;
		case R.id.info_6:
			this.setCheck((ImageButton) v);
			break;
		case R.id.info_7:
			// Each choice unchecks the other button.
			this.info_7.setImageDrawable(getResources().getDrawable(
					R.drawable.check_true));
			this.info_8.setImageDrawable(getResources().getDrawable(
					R.drawable.check_false));
			this.backtype = "2";
			break;
		case R.id.info_8:
			this.info_8.setImageDrawable(getResources().getDrawable(
					R.drawable.check_true));
			this.info_7.setImageDrawable(getResources().getDrawable(
					R.drawable.check_false));
			this.backtype = "1";
			break;

		case R.id.btn_next:
			// At least one coupon must be selected before the request is sent.
			if (juans.size() > 0) {
				this.getDataAll();
			} else {
				ToastUtils.showToast(aty, "你还未选择抢购券");
			}
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		}
	}

	/**
	 * Unchecks all six reason buttons, checks v and takes its tag as the reason; v must be one of
	 * info_1 to info_6, since other buttons have no tag.
	 */
	public void setCheck(ImageButton v) {
		this.info_1.setImageDrawable(getResources().getDrawable(
				R.drawable.check_false));
		this.info_2.setImageDrawable(getResources().getDrawable(
				R.drawable.check_false));
		this.info_3.setImageDrawable(getResources().getDrawable(
				R.drawable.check_false));
		this.info_4.setImageDrawable(getResources().getDrawable(
				R.drawable.check_false));
		this.info_5.setImageDrawable(getResources().getDrawable(
				R.drawable.check_false));
		this.info_6.setImageDrawable(getResources().getDrawable(
				R.drawable.check_false));
		v.setImageDrawable(getResources().getDrawable(R.drawable.check_true));
		this.reason = (String) v.getTag();
	}

	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		// The stored user id is read with "1" passed as the default.
		String uid = PreferenceUtils.getValue("uid", "1");
		params.addBodyParameter("userid", uid);
		double money = 0.00;
		String idlists = "";
		// Ids are comma-joined with no trailing comma and each coupon's own price is summed, e.g.
		// ids 5 and 9 at 30 each give "5,9" and 60.0.
		for (int i = 0; i < juans.size(); i++) {
			if (i == juans.size() - 1) {
				idlists = idlists + juans.get(i).getId();
			} else {
				idlists = idlists + juans.get(i).getId() + ",";
			}
			money += Double.valueOf(juans.get(i).getPrice());
		}
		params.addBodyParameter("idlists", idlists);
		params.addBodyParameter("orderid", model.getOrderid());
		params.addBodyParameter("shopid", model.getShopid());
		// The goods id comes from the first coupon in model, not from the selection.
		params.addBodyParameter("goodsid", model.getCoupon().get(0)
				.getGoodsid());
		params.addBodyParameter("backtype", backtype);
		// Sent as Java's double text, e.g. "60.0".
		params.addBodyParameter("money", money + "");
		params.addBodyParameter("reason", reason);
		// Dismissed in both onSuccess and onFailure.
		showLoadingDialog();
		HttpApi.httpPost("https://api.shop.example/apindex/purchaseBackmoney", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						String result = responseInfo.result;
						LogUtils.i("CompanyDetailActivity", result);
						// If the response cannot be parsed into jr, nothing further happens.
						JsonResult jr = JsonResult.getJsonResult(result);
						if (jr != null) {
							// Coupons are removed only when the status equals Config.SUCCESS.
							if (Config.SUCCESS.equals(jr.getStatus())) {
								for (int i = 0; i < juans.size(); i++) {
									// Removes each selected entry from model's list by object
									// equality.
									model.getCoupon().remove(juans.get(i));
								}
								AtyManager.create().finishActivity();
								// Cleared so the rebuilt rows start unselected.
								juans.clear();
								ll_list.removeAllViews();
								// Rebuilds the rows from the remaining coupons; the toggle
								// listener here changes the selection but does not update moneys.
								for (int i = 0; i < model.getCoupon().size(); i++) {
									final TgjDetail.CouPon t = model.getCoupon()
											.get(i);
									View v = LayoutInflater
											.from(aty).inflate(
													R.layout.list_tgj_detail,
													null);
									TextView tv_pwd = (TextView) v
											.findViewById(R.id.tv_pwd);
									TextView price = (TextView) v
											.findViewById(R.id.tv_price);
									ImageButton imgbtn_check = (ImageButton) v
											.findViewById(R.id.imgbtn_check);
									tv_pwd.setText("消费密码："
											+ t.getConsumecode());
									price.setText("￥" + t.getPrice());
									imgbtn_check.setBackgroundDrawable(aty
											.getResources().getDrawable(
													R.drawable.check_false));
									imgbtn_check
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													for (int i = 0; i < juans
															.size(); i++) {
														if (juans.contains(t)) {
															juans.remove(t);
															v.setBackgroundDrawable(aty
																	.getResources()
																	.getDrawable(
																			R.drawable.check_false));
															return;
														}
													}
													juans.add(t);
													v.setBackgroundDrawable(aty
															.getResources()
															.getDrawable(
																	R.drawable.check_true));
												}
											});
									if (model.getCoupon().get(i).getStatus()
											.equals("1")) {
										ll_list.addView(v);
									}
								}
							}
						}

						// The server message is shown for any parsed reply, success or not.
						if (jr != null) {
							ToastUtils.showToast(aty, jr.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only closes the loading dialog; no message is shown.
						dismissLoadingDialog();

					}
				});
	}
}

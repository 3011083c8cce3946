/*
 * Shows an order confirmation screen: it lists the cart rows passed in the "pay" extra with their
 * totals, lets the user choose the payment mode, address and vouchers, and submits the order.
 * initData reads the extras and any stored address, starts getDataAll to fetch voucher counts and
 * a server-side address, and calls refreshList. refreshList rebuilds the row views and recomputes
 * totalPrice and cpPrice from payinfo. The voucher and address pickers answer through
 * onActivityResult under request code 10086; a voucher pick appends a synthetic row with a
 * negative goodsid to payinfo and refreshes the list. sendData builds the goodslists JSON from the
 * shared payinfo list and the isPay flag as they stand at submit time.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.DB.DBManger;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.InfoAderss;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.OrderOk;
import com.garrimex.entities.PayInfo;
import com.garrimex.entities.UserInfo;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.ClearEditText;

import java.util.List;

/**
 * 功能描述：订单信息页
 */
public class OrderOkActivity extends BaseActivity {

    /**
     * The six views marked click = true here are the same six ids widgetClick switches on;
     * addressPicker is marked false and gets its own listener in initData instead.
     */
    @BindView(id = R.id.imgbtn_back, click = true)
    ImageButton imgbtn_back;  // 返回按钮

    @BindView(id = R.id.tv_phone, click = false)
    private TextView tv_phone;

    @BindView(id = R.id.tv_numall, click = false)
    private TextView tv_numall;

    @BindView(id = R.id.tv_adress, click = false)
    private TextView tv_adress;

    @BindView(id = R.id.ll_adress, click = false)
    LinearLayout ll_adress;

    @BindView(id = R.id.hdfk, click = false)
    RelativeLayout hdfk;

    @BindView(id = R.id.zxzf, click = false)
    RelativeLayout zxzf;

    @BindView(id = R.id.sb, click = false)
    View sb;

    @BindView(id = R.id.tv_add, click = false)
    private TextView tv_add;

    @BindView(id = R.id.tv_buttom_youhui, click = false)
    private TextView tv_buttom_youhui;

    @BindView(id = R.id.ll_list, click = false)
    LinearLayout ll_list;

    @BindView(id = R.id.tv_title, click = false)
    private TextView tv_title;

    @BindView(id = R.id.et_beizhu, click = false)
    private EditText et_beizhu;

    @BindView(id = R.id.et_adress, click = false)
    ClearEditText et_adress;

    @BindView(id = R.id.et_phone, click = false)
    ClearEditText et_phone;

    @BindView(id = R.id.btn_next, click = true)  // 提交按钮
    ImageButton btn_next;

    @BindView(id = R.id.imgbtn_check1, click = true)  // 在线支付
    ImageButton imgbtn_check1;

    @BindView(id = R.id.imgbtn_check2, click = true)  // 货到付款
    ImageButton imgbtn_check2;

    // 代金卷选择按钮
    @BindView(id = R.id.tv_djj, click = true)
    private TextView tv_djj;

    @BindView(id = R.id.tv_youhui, click = false)
    private TextView tv_youhui;

    // 优惠卷选择按钮
    @BindView(id = R.id.tv_yhj, click = true)
    private TextView tv_yhj;

    /**
     * Shown to logged-in users, who choose a saved address through UserAdressActivity; guests get
     * addressInput with editable address and phone fields instead.
     */
    @BindView(id = R.id.ll_false, click = false)
    RelativeLayout addressPicker;

    @BindView(id = R.id.ll_true, click = false)
    LinearLayout addressInput;

    /**
     * Parsed cart rows plus synthetic rows whose goodsid is negative (-10, -5, -4, -6, -7 and -2
     * get special handling); onActivityResult adds and removes voucher rows here, and both
     * refreshList and sendData read this list.
     */
    List<PayInfo> payinfo;     // 订单提交后传来的商品信息
    double totalPrice = 0;     // 订单总价格,优惠后的
    boolean isPay = true;      // 是否是在线支付
    String sAdrees = "";       // 用于支付提交得到的地址
    String sPhone = "";        // 用于支付提交得到的手机
    String JuanId = "";        // 代金卷的ID
    String JuanMoney = "0.0";  // 代金卷的减免额
    String JuanMinMoney = "0"; // 代金卷的最低消费
    String JuanId2 = "";       // 商家优惠券的ID
    String JuanMoney2 = "0.0"; // 商家优惠券的减免额
    String JuanMinMoney2 = "0";// 商家优惠券的最低消费
    String buyername = "";     // 订单使用的收货人姓名
    /**
     * One instance is reused for every voucher pick, so onActivityResult can remove the previous
     * row from payinfo before adding the new one; a null name means no voucher row has been added
     * yet.
     */
    PayInfo djqInfo = new PayInfo();  // 相当于设置商品代金卷信息
    PayInfo djqInfo2 = new PayInfo(); // 相当于设置商品优惠卷信息


    int JuanNumFor = 0; // 代金卷个数
    int JuanNumFor2 = 0;  // 优惠卷个数
    /**
     * Holds a label's text as a plain string, saved when switching to cash on delivery and
     * restored when switching back to online payment; empty means nothing is saved.
     */
    String stringNum1 = ""; // 货到付款 保存字符串
    String stringNum2 = ""; // 货到付款 保存字符串

    String shopid;   // 商店ID
    /**
     * Sum of rows with goodsid >= 0 only, each rounded to cents; it is sent as "moneys" to both
     * voucher pickers.
     */
    double cpPrice = 0; // 菜品总价格

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_order_ok);
    }

    //   获取代金卷及收货地址的信息
    protected void getDataAll() {
        // Posts the user id and shop id to myInfo; the callback fills the voucher counts on tv_djj
        // and tv_yhj and may replace the address that initData loaded.
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("userid", PreferenceUtils.getValue("uid", "1"));
        params.addBodyParameter("shopid", shopid);

        showLoadingDialog();

        HttpApi.httpPost("https://takeout.example/apindex/myInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                String result = responseInfo.result;

                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);

                if (jr == null) {
                    return;
                }
                // Only a success status updates counts and address; any other status resets only
                // the voucher label, and a null JsonResult or a network failure leaves the labels
                // as they are.
                if (Config.SUCCESS.equals(jr.getStatus())) { //获取到
                    // num and shopnum must be integer strings, because Integer.valueOf throws on
                    // anything else.
                    InfoAderss userInfo = GsonUtil.parseObject(jr.getData(), InfoAderss.class); // 得到用户详细信息

                    // 代金卷的个数
                    JuanNumFor = Integer.valueOf(userInfo.getNum());
                    // 优惠卷的个数
                    JuanNumFor2 = Integer.valueOf(userInfo.getShopnum());

                    // The span colours only the count: "可用代金券" is 5 characters, so for 12 vouchers
                    // the text "可用代金券12张" is red from index 5 to 7, which covers "12".
                    if (JuanNumFor > 0) {
                        tv_djj.setText("可用代金券" + JuanNumFor + "张");
                        SpannableStringBuilder builder = new SpannableStringBuilder(tv_djj.getText().toString());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
                        builder.setSpan(redSpan, 5, 5 + (String.valueOf(JuanNumFor).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_djj.setText(builder);
                    } else {
                        tv_djj.setText("可用代金券0张");
                    }

                    // 优惠卷个数
                    if (JuanNumFor2 > 0) {
                        // Same highlighting with the 7-character prefix "可用店铺优惠券", so a count of 3
                        // colours index 7 up to 8.
                        tv_yhj.setText("可用店铺优惠券" + JuanNumFor2 + "张");
                        SpannableStringBuilder builder = new SpannableStringBuilder(tv_yhj.getText().toString());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
                        builder.setSpan(redSpan, 7, 7 + (String.valueOf(JuanNumFor2).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_yhj.setText(builder);
                    } else {
                        tv_yhj.setText("可用商家优惠券0张");
                    }


                    // The server address is used only when it is non-null and a non-empty phone
                    // comes back with it; this callback runs after initData's database lookup, so
                    // in that case it overrides the database address.
                    if (userInfo.getAdress() != null && userInfo.getPhone() != null && userInfo.getPhone().length() > 0) {
                        ll_adress.setVisibility(View.VISIBLE);
                        tv_add.setVisibility(View.GONE);
                        sAdrees = userInfo.getAdress();
                        sPhone = userInfo.getPhone();
                        tv_adress.setText("地址：" + userInfo.getAdress());
                        tv_phone.setText("手机：" + userInfo.getPhone());
                        buyername = userInfo.getContactname();
                    } else {
                        ll_adress.setVisibility(View.GONE);
                        tv_add.setVisibility(View.VISIBLE);
                    }

                } else {
                    tv_djj.setText("可用代金券0张");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_back:
                AtyManager.create().finishActivity();
                break;
            // Guests (isLogin preference not "true") must type an address and phone; the order
            // details then go in a bundle to OrderPhoneActivity and this screen closes without
            // posting. Logged-in users post directly through sendData.
            case R.id.btn_next:
                // 下订单按钮
                if (!PreferenceUtils.getValue("isLogin", "false").equals("true")) {
                    if (et_adress.getText().toString().length() < 1 || et_phone.getText().toString().length() < 1) {
                        ToastUtils.showToast(aty, "请填写收货信息！");
                        return;
                    } else {
                        sAdrees = et_adress.getText().toString();
                        sPhone = et_phone.getText().toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("shopid", shopid);
                        bundle.putString("userid", PreferenceUtils.getValue("uid", ""));
                        bundle.putString("address", sAdrees);
                        bundle.putString("phone", sPhone);
                        bundle.putString("payment", isPay ? "1" : "2");// 1 为在线支付 2为货到付款
                        // totalPrice is whatever the last refreshList computed for the current
                        // payment mode.
                        bundle.putString("totalprice", totalPrice + "");
                        bundle.putString("content", et_beizhu.getText().toString() + "");
                        // The raw "pay" extra is forwarded unchanged, so voucher rows added to
                        // payinfo by onActivityResult are not in it.
                        bundle.putString("goodslists", getIntent().getStringExtra("pay"));
                        bundle.putBoolean("ispay", isPay);
                        showActivity(aty, OrderPhoneActivity.class, bundle);
                        AtyManager.create().finishActivity();
                        return;
                    }

                }
                // sAdrees and sPhone come from initData, getDataAll or the address picker result;
                // both must be non-empty before an order is posted.
                if (sAdrees.length() > 0 && sPhone.length() > 0) {
                    sendData();//发送订单
                } else {
                    ToastUtils.showToast(aty, "请选择你的收货信息！");
                }
                break;
            case R.id.tv_djj: // 代金券按钮

                if (!AppUtils.isLogin()) {
                    ToastUtils.showToast(aty, "未登录无法使用代金券");
                    return;
                }

                // Under cash on delivery the picker does not open, because refreshList and
                // sendData drop voucher rows in that mode; cpPrice, the goods-only subtotal, goes
                // along as "moneys".
                if (isPay) {
                    Intent intt = new Intent(aty, DaijinjuanActivity2.class);
                    intt.putExtra("isBack", true);
                    intt.putExtra("moneys", cpPrice + "");
                    startActivityForResult(intt, 10086);
                }

                break;
            case R.id.tv_yhj:  // 优惠卷按钮

                if (!AppUtils.isLogin()) {
                    ToastUtils.showToast(aty, "未登录无法使用代金券");
                    return;
                }

                if (isPay) {
                    // Same request code as the other pickers; onActivityResult tells a shop coupon
                    // from a voucher only by result code 10012 versus 10011.
                    Intent intt = new Intent(aty, YouhuijuanActivity2.class);
                    intt.putExtra("isBack", true);
                    intt.putExtra("moneys", cpPrice + "");
                    intt.putExtra("shopid", shopid);
                    startActivityForResult(intt, 10086);
                }


                break;
            // 在线支付
            case R.id.imgbtn_check1:

                // Switching to online payment restores the labels saved by the cash-on-delivery
                // case. It then re-applies the red span, because the saved copies are plain
                // strings without spans. refreshList then brings the discount rows back into the
                // list and the total.
                isPay = true;
                imgbtn_check1.setImageDrawable(getResources().getDrawable(R.drawable.check_true));
                imgbtn_check2.setImageDrawable(getResources().getDrawable(R.drawable.check_false));


                if (stringNum1.length() > 0) {
                    tv_djj.setText(stringNum1);
                    stringNum1 = "";
                }
                if (stringNum2.length() > 0) {
                    tv_yhj.setText(stringNum2);
                    stringNum2 = "";
                }

                // A chosen coupon label reads "商家优惠券:满X减Y"; the 6-character prefix "商家优惠券:" stays
                // uncoloured and the rest turns red.
                if (JuanId2.length() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(tv_yhj.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
                    builder.setSpan(redSpan, 6, tv_yhj.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_yhj.setText(builder);

                }

                // Same for the voucher label "代金券:满X减Y", whose prefix "代金券:" is 4 characters long.
                if (JuanId.length() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(tv_djj.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
                    builder.setSpan(redSpan, 4, tv_djj.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_djj.setText(builder);
                }

                //刷新列表
                refreshList();
                break;

            // 货到付款
            case R.id.imgbtn_check2:

                // Cash on delivery saves the current labels, shows only the available counts again
                // and recomputes the list, which then leaves out discount and voucher rows. Chosen
                // voucher ids are kept for a later switch back, but sendData does not send them in
                // this mode.
                isPay = false;
                imgbtn_check2.setImageDrawable(getResources().getDrawable(R.drawable.check_true));
                imgbtn_check1.setImageDrawable(getResources().getDrawable(R.drawable.check_false));

                stringNum1 = tv_djj.getText().toString();
                stringNum2 = tv_yhj.getText().toString();

                // The prefixes "可用代金券" (5 characters) and "可用商家代金券" (7 characters) give the span
                // starts below, so only the digits turn red.
                tv_djj.setText("可用代金券" + JuanNumFor + "张");
                tv_yhj.setText("可用商家代金券" + JuanNumFor2 + "张");

                SpannableStringBuilder builder3 = new SpannableStringBuilder(tv_yhj.getText().toString());
                ForegroundColorSpan redSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
                builder3.setSpan(redSpan3, 7, 7 + (String.valueOf(JuanNumFor2).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_yhj.setText(builder3);

                SpannableStringBuilder builder4 = new SpannableStringBuilder(tv_djj.getText().toString());
                ForegroundColorSpan redSpan4 = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
                builder4.setSpan(redSpan4, 5, 5 + (String.valueOf(JuanNumFor).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_djj.setText(builder4);

                //刷新列表
                refreshList();

                break;

        }
    }

    // 发送订单
    private void sendData() {

        // Builds the submit request from current state; totalPrice must already match isPay and
        // the chosen vouchers, which holds because refreshList runs after every such change.
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("shopid", shopid);
        params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
        params.addBodyParameter("address", sAdrees);
        params.addBodyParameter("phone", sPhone);
        params.addBodyParameter("payment", isPay ? "1" : "2");
        params.addBodyParameter("totalprice", totalPrice + "");

        // goodslists is built by string concatenation. A comma goes before every entry after the
        // first, which is detected by all being longer than "[". One row yields
        // [{"goodsid":"12","num":"2","name":"...","price":"8.0","guigeid":"..."}].
        String all = "[";
        for (int i = 0; i < payinfo.size(); i++) {
            PayInfo payin = payinfo.get(i);
            // A goodsid of "0" aborts the whole submit: it reopens ShopDetailActivity for this
            // shop and closes this screen without posting. Rows with -10 or -2 are sent in both
            // payment modes.
            if (!payin.getGoodsid().equals("0")) {
                if (isPay) {//如果是在线支付，正常传
                    if (all.length() > 1) {
                        all += ",";
                    }
                    all += "{\"goodsid\":\"" + payin.getGoodsid() + "\",\"num\":\"" + payin.getNum() + "\",\"name\":\"" + payin.getName() + "\",\"price\":\"" + payin.getPrice() + "\",\"guigeid\":\"" + payin.getGuigeid() + "\"}";

                } else {
                    // Cash on delivery leaves out full-reduction, voucher, discount and shop coupon
                    // rows from the goods list sent to the server.
                    if (payin.getGoodsid().equals("-5") || payin.getGoodsid().equals("-4") || payin.getGoodsid().equals("-6") || payin.getGoodsid().equals("-7")) {
                        //-5：满减  -4：代金卷  -6：折扣  -7：商家优惠券 不传
                        continue;
                    } else {
                        if (all.length() > 1) {
                            all += ",";
                        }
                        all += "{\"goodsid\":\"" + payin.getGoodsid() + "\",\"num\":\"" + payin.getNum() + "\",\"name\":\"" + payin.getName() + "\",\"price\":\"" + payin.getPrice() + "\",\"guigeid\":\"" + payin.getGuigeid() + "\"}";

                    }
                }
            } else {
                ToastUtils.showToast(aty, "订单出现错误，请重新下单！");
                AtyManager.create().finishActivity(ShopDetailActivity.class);
                Intent intent = new Intent(aty, ShopDetailActivity.class);
                intent.putExtra("shopid", shopid);
                aty.startActivity(intent);
                AtyManager.create().finishActivity();
                return;
            }
        }

        all += "]";
        System.out.println(all);
        params.addBodyParameter("content", et_beizhu.getText().toString() + "");
        params.addBodyParameter("goodslists", all);
        params.addBodyParameter("buyername", buyername);
        // Voucher ids are sent only for online payment, matching the voucher rows left out of
        // goodslists under cash on delivery.
        if (JuanId.length() > 0) {
            if (isPay) {
                params.addBodyParameter("voucherid", JuanId);
            }
        }
        if (JuanId2.length() > 0) {
            if (isPay) {
                params.addBodyParameter("shopvoucherid", JuanId2);
            }
        }
        showLoadingDialog();  //（订单提交)

        HttpApi.httpPost("https://takeout.example/apindex/ordersubmit", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The server message is toasted for every reply that parses; only a success status
                // moves on to the next screen.
                dismissLoadingDialogNotime();
                String result = responseInfo.result;

                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);
                if (jr == null) {
                    return;
                }
                ToastUtils.showToast(aty, jr.getMsg());
                if (jr.getStatus().equals(Config.SUCCESS)) {
                    OrderOk orderok = GsonUtil.parseObject(jr.getData(), OrderOk.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderno", orderok.getOrderno());
                    bundle.putString("orderid", orderok.getOrderid());
                    bundle.putString("isZhuce", "false");
                    bundle.putString("money", totalPrice + "");
                    // Online payment continues to OrderMoneyActivity and cash on delivery to
                    // OrederShalouActivity, both with the same bundle of order number, order id
                    // and totalPrice. This screen and ShopDetailActivity are then finished.
                    if (isPay) {
                        showActivity(aty, OrderMoneyActivity.class, bundle);
                    } else {
                        showActivity(aty, OrederShalouActivity.class, bundle);
                    }
                    AtyManager.create().finishActivity(); // 结束本身这个activity
                    AtyManager.create().finishActivity(ShopDetailActivity.class);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        // "pay" is a JSON array of PayInfo rows and "id" is the shop id; payinfo must be parsed
        // before refreshList runs at the end of this method.
        payinfo = GsonUtil.parseArray(getIntent().getStringExtra("pay"), PayInfo.class); // 支付的商品信息
        shopid = getIntent().getStringExtra("id");

        // When isfrist is true, both voucher labels are hidden.
        if (getIntent().getBooleanExtra("isfrist", false)) {
            tv_djj.setVisibility(View.GONE);
            tv_yhj.setVisibility(View.GONE);
        }

        // 初始化支付方式
        if (getIntent().getStringExtra("payTypenum").equals("2")) {
            // Reached when payTypenum is "2": both methods are offered and online stays selected
            // because isPay starts true. payTypenum must be present, and payType too unless
            // payTypenum is "2"; otherwise equals is called on null and throws.
            zxzf.setVisibility(View.VISIBLE);
            hdfk.setVisibility(View.VISIBLE);
            sb.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("payType").equals("在线支付")) {
            zxzf.setVisibility(View.VISIBLE);
            hdfk.setVisibility(View.GONE);
            sb.setVisibility(View.GONE);
        } else {
            // Any payType other than "在线支付" lands here. Cash on delivery is forced before
            // refreshList runs, so the first list already omits discount and voucher rows.
            isPay = false;
            imgbtn_check2.setImageDrawable(getResources().getDrawable(R.drawable.check_true));
            hdfk.setVisibility(View.VISIBLE);
            zxzf.setVisibility(View.GONE);
            sb.setVisibility(View.GONE);
        }

        // Logged-in users get the address picker, prefilled from database record 1 when that
        // record exists and has a non-empty receive address.
        if (PreferenceUtils.getValue("isLogin", "false").equals("true")) {
            addressPicker.setVisibility(View.VISIBLE);
            addressInput.setVisibility(View.GONE);
            DBManger dbManger = new DBManger(aty);
            if (dbManger.getCount() > 0) {
                UserInfo user = dbManger.find(1);
                if (user != null) {
                    if (user.getReceiveaddress() != null && user.getReceiveaddress().length() > 0) {
                        ll_adress.setVisibility(View.VISIBLE);
                        tv_add.setVisibility(View.GONE);
                        sAdrees = user.getReceiveaddress();
                        sPhone = user.getReceivephone();
                        tv_adress.setText("地址：" + user.getReceiveaddress());
                        tv_phone.setText("手机：" + user.getReceivephone());
                        buyername = user.getContactname();
                    } else {

                        ll_adress.setVisibility(View.GONE);
                        tv_add.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_adress.setVisibility(View.GONE);
                    tv_add.setVisibility(View.VISIBLE);
                }
            }
        } else {
            addressPicker.setVisibility(View.GONE);
            addressInput.setVisibility(View.VISIBLE);
        }

        // 检测是否有代金卷
        if (AppUtils.isLogin()) {
            // Voucher counts and the server-side address are fetched only when AppUtils.isLogin
            // reports a login.
            getDataAll();
        } else {
            tv_djj.setText("没有可用代金券");
        }

        // The picker result comes back to onActivityResult as result code 10010.
        addressPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aty, UserAdressActivity.class);
                intent.putExtra("isTrue", true);
                startActivityForResult(intent, 10086);
            }

        });

        tv_title.setText("订单确认");

        refreshList(); // 刷新整个布局

    }

    public void refreshList() { // 刷新整个布局

        // Totals are rebuilt from payinfo on every call, so calling this after any change to
        // payinfo or isPay keeps tv_numall consistent.
        totalPrice = 0;//每次刷新都要先初始化总价
        cpPrice = 0;//初始化菜品总价格
        ll_list.removeAllViews();
        tv_buttom_youhui.setVisibility(View.GONE);//优惠隐藏
        for (int i = 0; i < payinfo.size(); i++) {

            // A row with goodsid -10 only shows its name in a song_item view and adds nothing to
            // either total.
            if (payinfo.get(i).getGoodsid().equals("-10")) {// 距离配送费
                View v = View.inflate(aty, R.layout.song_item, null);
                TextView tvs = (TextView) v.findViewById(R.id.tvs);
                tvs.setText(payinfo.get(i).getName());
                ll_list.addView(v);
            } else {

                View v = View.inflate(aty, R.layout.item_order_detai, null);
                PayInfo payin = payinfo.get(i);
                // Under cash on delivery, the full-reduction, voucher, discount and shop coupon
                // rows are skipped entirely, so they neither show nor lower totalPrice.
                if (!isPay && (payin.getGoodsid().equals("-5") || payin.getGoodsid().equals("-4") || payin.getGoodsid().equals("-6") || payin.getGoodsid().equals("-7"))) {
                    //货到付款时 -5：满减  -4：代金卷  -6：折扣  -7：商家优惠券 不显示
                    continue;
                }
                // An online full reduction gets no row of its own: its name goes to the bottom
                // label, and its price times num, rounded to cents, is added to totalPrice.
                if (isPay && payin.getGoodsid().equals("-5")) { //总满减
                    tv_buttom_youhui.setText("(" + payin.getName() + ")");
                    tv_buttom_youhui.setVisibility(View.VISIBLE);

                    totalPrice+=Math.round(Double.valueOf(payin.getPrice())*payin.getNum() * 100) / 100.0;

                } else if (isPay && payin.getGoodsid().equals("-6")) {//总折扣
                    // The label drops the first character of the price, so a price of "-3.5" reads
                    // as 3.5元.
                    tv_buttom_youhui.setText("(" + payin.getName() + payin.getPrice().substring(1, payin.getPrice().length()) + "元)");
                    tv_buttom_youhui.setVisibility(View.VISIBLE);

                    totalPrice+=Math.round(Double.valueOf(payin.getPrice())*payin.getNum() * 100) / 100.0;

                } else {
                    TextView name = (TextView) v.findViewById(R.id.name);
                    TextView num = (TextView) v.findViewById(R.id.num_nn);
                    TextView price = (TextView) v.findViewById(R.id.price);

                    name.setText(payin.getName());
                    num.setText("x" + payin.getNum());
                    // A -2 row shows and adds its price as is, not multiplied by num. Every other
                    // row uses price times num rounded to cents: "3.333" times 2 is 6.666, which
                    // becomes 666.6, rounds to 667 and ends as 6.67.
                    if (payin.getGoodsid().equals("-2")) {
                        price.setText("￥" + payin.getPrice());
                    } else {
                        price.setText("￥" + Math.round(Double.valueOf(payin.getPrice()) * payin.getNum() * 100) / 100.0);
                    }

                    // goodsid must parse as an integer here, or Integer.valueOf throws; only rows
                    // with goodsid >= 0 count toward cpPrice.
                    if (Integer.valueOf(payin.getGoodsid()) >= 0) {
                        cpPrice += Math.round(Double.valueOf(payin.getPrice()) * payin.getNum() * 100) / 100.0;
                    }


                    ll_list.addView(v);
                    if (payin.getGoodsid().equals("-2")) {
                        totalPrice += Double.valueOf(payin.getPrice());
                    } else {
                        totalPrice += Math.round(Double.valueOf(payin.getPrice()) * payin.getNum() * 100) / 100.0;
                    }

                    // Negative-goodsid rows that are listed, such as voucher and coupon rows under
                    // online payment, show their name in red.
                    if (Integer.valueOf(payin.getGoodsid()) < 0) {
                        name.setTextColor(Color.RED);
                    }
                }


            }
        }

        // Final rounding to cents, e.g. 19.999 becomes 20.0.
        tv_numall.setText("￥" + Math.round(totalPrice * 100) / 100.0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All pickers share request code 10086, and the result code says which one answered: 10010
        // address, 10011 voucher, 10012 shop coupon.
        if (requestCode == 10086 && resultCode == 10010) {
            // The picked address replaces sAdrees, sPhone and buyername, which sendData later
            // uses.
            sAdrees = data.getStringExtra("adress");
            sPhone = data.getStringExtra("phone");  // 更新电话
            buyername = data.getStringExtra("name"); // 获取联系人

            tv_adress.setText("地址：" + data.getStringExtra("adress"));
            tv_phone.setText("手机：" + data.getStringExtra("phone"));
            ll_adress.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.GONE);
        }


        if (requestCode == 10086 && resultCode == 10011) {

            // Removes the previous voucher row so that picking again replaces it instead of
            // stacking a second discount.
            if (djqInfo.getName() != null) {
                payinfo.remove(djqInfo);// 移除之前的代金卷信息
            }
            JuanId = data.getExtras().getString("id");
            JuanMinMoney = data.getExtras().getString("minmoney");
            JuanMoney = data.getExtras().getString("money");

            tv_djj.setText("代金券:满" + JuanMinMoney + "减" + JuanMoney);
            SpannableStringBuilder builder = new SpannableStringBuilder(tv_djj.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
            builder.setSpan(redSpan, 4, tv_djj.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_djj.setText(builder);

            tv_numall.setText("￥" + Math.round((totalPrice - Double.valueOf(JuanMoney)) * 100) / 100.0);


            // The voucher becomes a synthetic row with goodsid -4, num 1 and a negative price. For
            // money "5" the price is "-5", so refreshList lists the row in red, subtracts 5 from
            // totalPrice and redraws tv_numall.
            djqInfo.setName("(代金券)满" + JuanMinMoney + "元减" + JuanMoney);
            djqInfo.setNum(1);
            djqInfo.setPostion(-4); //-4代表代金券
            djqInfo.setPrice("-" + JuanMoney);
            djqInfo.setGoodsid("-4");
            if (djqInfo.getName() != null) {
                payinfo.add(djqInfo);
            }

            refreshList();
        }

        if (requestCode == 10086 && resultCode == 10012) {

            // Same replace-then-add cycle for the shop coupon, stored as a row with goodsid -7.
            if (djqInfo2.getName() != null) {
                payinfo.remove(djqInfo2);  // 移除店铺代金卷 数据
            }
            JuanId2 = data.getExtras().getString("id");
            JuanMinMoney2 = data.getExtras().getString("minmoney");
            JuanMoney2 = data.getExtras().getString("money");

            tv_yhj.setText("商家优惠券:满" + JuanMinMoney2 + "减" + JuanMoney2);
            SpannableStringBuilder builder = new SpannableStringBuilder(tv_yhj.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
            builder.setSpan(redSpan, 6, tv_yhj.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_yhj.setText(builder);

            tv_numall.setText("￥" + Math.round((totalPrice - Double.valueOf(JuanMoney2)) * 100) / 100.0);

            djqInfo2.setName("(商家优惠券)满" + JuanMinMoney2 + "元减" + JuanMoney2);
            djqInfo2.setNum(1);
            djqInfo2.setPostion(-7); //-7代表商家优惠券
            djqInfo2.setPrice("-" + JuanMoney2);
            djqInfo2.setGoodsid("-7");
            if (djqInfo2.getName() != null) {
                payinfo.add(djqInfo2);
            }

            refreshList();
        }


    }
}

/*
 * Shows the signed-in user's orders under four status tabs, with pull-to-refresh paging and
 * per-order actions. A tab tap or onResume goes through changView, which resets the page, stores
 * the tab number as the request type and calls getDataAll. The response lands in
 * handleResponseSuccessData, which replaces or extends orderLists and passes it to the adapter
 * through refreshView. All loads share page, type and the inherited mState, so each request uses
 * whatever the last tab or pull gesture left there. Adapter callbacks either open another screen
 * or show a confirm popup whose OK button posts a cancel, receipt or delete request and reloads on
 * success.
 */
package com.garrimex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.MainActivity;
import com.garrimex.activity.OrderEndActivity;
import com.garrimex.activity.OrderMoneyActivity;
import com.garrimex.activity.OrderPinjiaActivity;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.adapters.OrderAdapter2;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.OrderModel;
import com.garrimex.fragment.base.BaseFragment;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements OrderAdapter2.MyPjResult,
        PullToRefreshLayout.OnRefreshListener {

    @BindView(click = false, id = R.id.list_home)
    ListView list;
    /**
     * Built in initData; refreshView builds a new one only if it is still null.
     */
    OrderAdapter2 adapter;
    @BindView(click = true, id = R.id.rl_select1)
    RelativeLayout rl_select1;
    @BindView(click = true, id = R.id.rl_select2)
    RelativeLayout rl_select2;
    @BindView(click = true, id = R.id.rl_select3)
    RelativeLayout rl_select3;
    @BindView(click = true, id = R.id.rl_select4)
    RelativeLayout rl_select4;
    @BindView(click = false, id = R.id.select1)
    TextView select1;
    @BindView(click = false, id = R.id.select2)
    TextView select2;
    @BindView(click = false, id = R.id.select3)
    TextView select3;
    @BindView(click = false, id = R.id.select4)
    TextView select4;
    @BindView(click = false, id = R.id.view1)
    View view1;
    @BindView(click = false, id = R.id.view2)
    View view2;
    @BindView(click = false, id = R.id.view3)
    View view3;
    @BindView(click = false, id = R.id.view4)
    View view4;
    @BindView(click = false, id = R.id.img_icon1)
    ImageView img_icon1;
    @BindView(click = false, id = R.id.img_icon2)
    ImageView img_icon2;
    @BindView(click = false, id = R.id.img_icon3)
    ImageView img_icon3;
    @BindView(click = false, id = R.id.img_icon4)
    ImageView img_icon4;
    /**
     * Rows currently shown. A tapped list position indexes straight into this list, so it must
     * stay in the order last passed to adapter.refresh.
     */
    List<OrderModel> orderLists;
    @BindView(click = false, id = R.id.ll_false)
    LinearLayout ll_false;
    @BindView(click = false, id = R.id.ll_true)
    LinearLayout ll_true;
    @BindView(click = true, id = R.id.btn_go)
    Button btn_go;
    @BindView(click = false, id = R.id.tv_title)
    TextView tv_title;
    @BindView(click = false, id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @BindView(click = false, id = R.id.top)
    LinearLayout top;
    @BindView(id = R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    /**
     * Holds the most recent confirm popup so its own button listeners can dismiss it; each action
     * that opens a popup replaces it.
     */
    PopupWindow actionPopup;

    @Override protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, null);
    }

    @Override
    protected void initData() {
        super.initData();
        orderLists = new ArrayList<>();

        adapter = new OrderAdapter2(aty);
        list.setAdapter(adapter);
        // The fragment registers as the adapter's MyPjResult, so row buttons call back into goPay,
        // deleteOrder, removeOrder and the other handlers below.
        adapter.setMyOrderResult(this);
        tv_title.setText("订单");
        imgbtn_back.setVisibility(View.GONE);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                Intent intent = new Intent(aty, OrderEndActivity.class);
                Bundle datas = new Bundle();
                // Id and shop id are read from orderLists at the clicked position, which relies on
                // the list matching what the adapter last displayed.
                datas.putString("orderid", orderLists.get(position).getId());
                datas.putString("shopid", orderLists.get(position).getShopid());

                intent.putExtras(datas);
                OrderFragment.this.startActivity(intent);
            }
        });
        refresh_view.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first tab from page 1 and drops any tab chosen earlier. When
        // logged out, changView only restyles the tabs and sends no request.
        changView(1);
        if (!AppUtils.isLogin()) {
            ll_false.setVisibility(View.VISIBLE);
        }
        // ll_true stays hidden until a load returns; refreshView then decides between ll_false and
        // ll_true from the row count.
        ll_true.setVisibility(View.GONE);

        if (AppUtils.isLogin()) {
            // The tab bar is shown only to a logged-in user, so a logged-out user sees just the
            // empty view.
            top.setVisibility(View.VISIBLE);
        }
        else {
            top.setVisibility(View.GONE);
        }
    }

    @Override protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_go: {
                AtyManager.create().finishOthersActivity(MainActivity.class);
            }
            break;
            case R.id.rl_select1: {
                changView(1);
            }
            break;
            case R.id.rl_select2: {
                changView(2);
            }
            break;
            case R.id.rl_select3: {
                changView(3);
            }
            break;
            case R.id.rl_select4: {
                changView(4);
            }
            break;
            default:
                break;
        }
    }

    /**
     * This is the paging cursor sent with every list request. changView, onRefresh and the
     * post-action reloads reset it to 1, and handleResponseSuccessData advances it.
     */
    int page = 1;
    /**
     * Status filter holding the selected tab number, 1 to 4, as a string, as set by changView.
     */
    String type = "1";

    /**
     * @说明 查询所有订单列表
     */
    protected void getDataAll() {
        RequestParams params = HttpApi.crateParams();
        // The user id comes from the "uid" preference and is an empty string when none is stored.
        params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page + "");

        showLoadingDialog();
        HttpApi.httpPost("https://shop.example/apindex/orderlists", params, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                String result = responseInfo.result;
                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);

                // A null jr (body could not be parsed) or a non-success status closes the pull
                // animation as failed. The server message is toasted only when the body parsed.
                if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                    List<OrderModel> data = GsonUtil.parseArray(jr.getData(), OrderModel.class);
                    handleResponseSuccessData(data);
                } else {
                    refresh_view.failFinish(mState);
                    if (jr != null) {
                        ToastUtils.showToast(aty, jr.getMsg());
                    }
                }
            }

            @Override public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
                // A network failure closes the pull animation as failed but shows no message.
                refresh_view.failFinish(mState);
            }
        });
    }

    private void handleResponseSuccessData(List<OrderModel> datas) {
        // mState picks which pull animation to close. Loads started by changView or after a cancel
        // or delete do not set it, so they act on the value the last gesture left.
        if (mState == PULL_LOAD_MORE) {
            // 加载操作
            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else if (mState == REFRESH) {
            // 刷新操作
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        // 下拉刷新需要清空原来的数据
        if (page == 1 && orderLists != null) {
            // Besides pull-down refresh, this also covers tab switches and post-action reloads,
            // since both set page to 1 before loading.
            orderLists.clear();
        }

        orderLists.addAll(datas);
        refreshView();

        // Example: page 1 returns 10 orders, so the list is cleared, 10 rows are added and page
        // becomes 2. A load-more that then returns 0 rows shows the toast and leaves page at 2.
        if (datas.size() == 0 && mState == PULL_LOAD_MORE) {
            ToastUtils.showToast(aty, "没有数据！");
        } else if (datas.size() > 0) {
            page = page + 1;
        }
    }

    public void refreshView() {
        // An empty list shows the ll_false view in place of the list container.
        if (orderLists.size() < 1) {
            ll_false.setVisibility(View.VISIBLE);
            ll_true.setVisibility(View.GONE);
        } else {
            ll_false.setVisibility(View.GONE);
            ll_true.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new OrderAdapter2(aty);
            list.setAdapter(adapter);
        }
        adapter.refresh(orderLists);
    }

    public void changView(int i) {
        // Switching tabs always restarts at page 1, so handleResponseSuccessData clears the old
        // tab's rows.
        page = 1;
        type = i + "";
        select1.setTextColor(getResources().getColor(R.color.black));
        select2.setTextColor(getResources().getColor(R.color.black));
        select3.setTextColor(getResources().getColor(R.color.black));
        select4.setTextColor(getResources().getColor(R.color.black));
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        // All four tabs were reset to black with no indicator above; only the matching tab is
        // highlighted. A value outside 1 to 4 leaves none highlighted but is still sent as the
        // type.
        if (i == 1) {
            select1.setTextColor(getResources().getColor(R.color.orange));
            view1.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            select2.setTextColor(getResources().getColor(R.color.orange));
            view2.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            select3.setTextColor(getResources().getColor(R.color.orange));
            view3.setVisibility(View.VISIBLE);
        } else if (i == 4) {
            select4.setTextColor(getResources().getColor(R.color.orange));
            view4.setVisibility(View.VISIBLE);
        }

        // Logged-out users get the restyled tabs but no request, so the list keeps its previous
        // contents.
        if (AppUtils.isLogin()) {
            getDataAll();
        }
    }

    /**
     * These are compared against the inherited mState to tell a load-more from a refresh.
     */
    private static final int PULL_LOAD_MORE = 2;
    private static final int REFRESH = 1;

    @Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh restarts at page 1 in the current tab, so the response replaces the whole list.
        page = 1;
        mState = REFRESH;
        getDataAll();
    }

    @Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is not touched here; after a non-empty response it already points at the next page.
        mState = PULL_LOAD_MORE;
        getDataAll();
    }

    /**
     * @说明 取消订单
     */
    protected void deleteOrders(String orderid) {
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("orderid", orderid);

        showLoadingDialog();
        HttpApi.httpPost("https://shop.example/apindex/cancelOrder", params, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialogNotime();
                String result = responseInfo.result;
                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);

                // The server message is toasted for any response that parsed, whether or not it
                // succeeded.
                if (jr != null) {
                    ToastUtils.showToast(aty, jr.getMsg());
                }
                if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                    // On success the current tab is reloaded from page 1, so the cancelled order
                    // shows its new state.
                    page = 1;
                    getDataAll();
                }
            }

            @Override public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * @说明 确认收货
     */
    protected void quedingshOrders(final String orderid, final String shopid) {
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("orderid", orderid);

        showLoadingDialog();
        HttpApi.httpPost("https://shop.example/apindex/receiptGoods", params, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialogNotime();
                String result = responseInfo.result;
                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);

                if (jr != null) {
                    ToastUtils.showToast(aty, jr.getMsg());
                }
                if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                    // Once receipt succeeds, the review screen opens at once for the same order,
                    // using the shopid captured from the callback.
                    goPj(orderid, shopid);
                }
            }

            @Override public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * @说明 去评价
     */
    @Override public void goPj(String orderid, String shopid) {
        Bundle b = new Bundle();
        b.putString("orderid", orderid);
        b.putString("shopid", shopid);
        showActivity(aty, OrderPinjiaActivity.class, b);
    }

    /**
     * @说明 去付款
     */
    @Override public void goPay(String orderid, String money, String orderno) {
        Bundle b = new Bundle();
        b.putString("orderno", orderno);
        b.putString("orderid", orderid);
        b.putString("money", money);
        // isZhuce is passed as the string "false", not as a boolean extra.
        b.putString("isZhuce", "false");
        showActivity(aty, OrderMoneyActivity.class, b);
    }

    /**
     * @说明 收货
     */
    @Override public void shouhuoOrder(final String orderid, final String shopid) {
        // Confirm popup anchored on select1. Only the confirm button posts the receipt request,
        // and both buttons dismiss the popup.
        actionPopup = PopUtils.initpopupWindows(select1, aty, "确认收货，即代表您已收到商品？",
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        quedingshOrders(orderid, shopid);
                        actionPopup.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override public void onClick(View v) {
                        actionPopup.dismiss();
                    }
                });
    }

    /**
     * @说明 取消订单
     */
    @Override public void deleteOrder(final String orderid) {
        actionPopup = PopUtils.initpopupWindows(select1, aty, "确定要取消订单吗？", new View.OnClickListener() {
            @Override public void onClick(View v) {
                deleteOrders(orderid);
                actionPopup.dismiss();
            }
        }, new View.OnClickListener() {

            @Override public void onClick(View v) {
                actionPopup.dismiss();
            }
        });
    }

    /**
     * @说明 再次预定
     */
    @Override public void getOneOrder(String orderid, String shopid) {

        Intent intent = new Intent(aty, ShopDetailActivity.class);
        intent.putExtra("shopid", shopid);
        // 标志位，标志从订单再次点单进入
        PreferenceUtils.setValue("IsGetOne", orderid);
        aty.startActivity(intent);
    }

    /**
     * @说明 删除订单
     */
    public void remove(String orderid) {
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("orderid", orderid);
        // Unlike cancelOrder, the delete request also sends the user id.
        params.addBodyParameter("userid", PreferenceUtils.getValue("uid", ""));

        showLoadingDialog();
        HttpApi.httpPost("https://shop.example/apindex/customerdelete", params, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialogNotime();
                String result = responseInfo.result;

                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);

                if (jr != null) {
                    ToastUtils.showToast(aty, jr.getMsg());
                }
                if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                    page = 1;
                    // Reloading from page 1 drops the deleted order from the displayed list.
                    getDataAll();
                }
            }

            @Override public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    @Override public void removeOrder(final String orderid) {
        // Same pattern as the other popups: only the confirm button calls remove, and both buttons
        // dismiss.
        actionPopup = PopUtils.initpopupWindows(select1, aty, "此操作不可恢复，确认删除？",
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        remove(orderid);
                        actionPopup.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override public void onClick(View v) {
                        actionPopup.dismiss();
                    }
                });
    }
}

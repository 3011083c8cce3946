/*
 * Lists one shop's customer reviews with pull-to-refresh paging and an enlarged image viewer.
 * initData reads the shop id from ShopDetailActivity's static field and loads page 1 at once.
 * getDataAll posts shopid and page, and handleResponseSuccessData merges the results into
 * pjModels, advances the page and turns off load-more when a page comes back short. The adapter
 * shares pjModels and calls showBig when a review image is tapped, which opens a centred slideshow
 * popup over a dimmed window.
 */
package com.garrimex.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrimex.comm.Config;
import com.garrimex.activity.R;
import com.garrimex.activity.ShopDetailActivity;
import com.garrimex.adapters.PinlunAdapter;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.PjModel;
import com.garrimex.fragment.base.BaseFragment;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.pull.PullToRefreshLayout;
import com.garrimex.widgets.view.SlideShowView;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailFragment2 extends BaseFragment implements PinlunAdapter.ImgChangeBig,
        PullToRefreshLayout.OnRefreshListener {

    @BindView(click = false, id = R.id.list)
    private ListView list;
    PinlunAdapter adapter;
    String shopid;
    @BindView(id = R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    @BindView(id = R.id.img)
    ImageView img;
    // 展示图片
    PopupWindow popupWindow;
    /**
     * Image paths for the popup slideshow; the list is cleared and refilled on every showBig.
     */
    List<String> datas;

    @Override protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopdetail2, null);
    }

    @Override
    protected void initData() {
        super.initData();
        datas = new ArrayList<>();
        refresh_view.setOnRefreshListener(this);
        // Read only once, so the activity's static shopid must already be set when this fragment
        // initialises.
        shopid = ShopDetailActivity.shopid;
        getDataAll();
    }

    /**
     * Cleared and refilled in place, never reassigned, so it stays the same instance handed to the
     * adapter in refreshView.
     */
    List<PjModel> pjModels = new ArrayList<PjModel>();
    int page = 1;

    // 弹出展示图片
    private void initpopupWindow(View pView, List<PjModel.imgpaths> imgs) {
        View contentView1 = LayoutInflater.from(aty).inflate(R.layout.popu_img, null);
        // A new PopupWindow is built on each call and replaces the previous reference.
        popupWindow = new PopupWindow(contentView1, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!(popupWindow != null && popupWindow.isShowing())) {
            datas.clear();
            for (int i = 0; i < imgs.size(); i++) {
                datas.add(imgs.get(i).getImgpath());
            }

            SlideShowView showView = (SlideShowView) contentView1.findViewById(R.id.slideShowView);
            showView.refreshView(datas);

            ColorDrawable cd = new ColorDrawable(0);
            // A background drawable, here fully transparent, together with outside-touchable and
            // focusable lets a tap outside or the back key dismiss the popup.
            popupWindow.setBackgroundDrawable(cd);
            android.view.WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
            // Dims the whole activity window to 40% opacity while the popup is up; onDismiss
            // restores it to 1.
            lp.alpha = 0.4f;
            aty.getWindow().setAttributes(lp);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Centred within pView's parent, which for showBig is the parent of the review list.
            popupWindow.showAtLocation((View) (pView.getParent()), Gravity.CENTER, 0, 0);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    android.view.WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
                    lp.alpha = 1f;
                    aty.getWindow().setAttributes(lp);
                }
            });

        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * @说明 查询评论列表信息
     */
    protected void getDataAll() {
        RequestParams params = HttpApi.crateParams();
        params.addBodyParameter("shopid", shopid);
        params.addBodyParameter("page", page + "");

        showLoadingDialog();
        HttpApi.httpPost("https://shop.example/apindex/shopcomments/", params, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                String result = responseInfo.result;

                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);

                if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                    List<PjModel> data = GsonUtil.parseArray(jr.getData(), PjModel.class);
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
                refresh_view.failFinish(mState);
            }
        });
    }

    private static final int PULL_LOAD_MORE = 2;
    private static final int REFRESH = 1;

    @Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        mState = REFRESH;
        // A refresh turns load-more back on, in case a short page switched it off earlier.
        refresh_view.setLoadMore(true);
        getDataAll();
    }

    @Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mState = PULL_LOAD_MORE;
        getDataAll();
    }

    private void handleResponseSuccessData(List<PjModel> datas) {
        if (mState == PULL_LOAD_MORE) {
            // 加载操作
            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);

        } else if (mState == REFRESH) {
            // 刷新操作
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        // 下拉刷新需要清空原来的数据
        if (page == 1 && pjModels != null) {
            pjModels.clear();
        }

        pjModels.addAll(datas);
        refreshView();

        if (datas.size() == 0 && mState == PULL_LOAD_MORE) {
            ToastUtils.showToast(aty, "没有数据！");
        } else if (datas.size() < 10) {
            if (mState == PULL_LOAD_MORE) {
                refresh_view.setLoadMore(false);
                ToastUtils.showToast(aty, "数据以加载完毕！");
            }
        } else {
            page = page + 1;
        }

        // img is hidden once any review exists; nothing here shows it again.
        if (pjModels.size() > 0) {
            img.setVisibility(View.GONE);
        }
    }

    public void refreshView() {
        // Built lazily on the first response with pjModels itself, then only notified on later
        // loads.
        if (adapter == null) {
            adapter = new PinlunAdapter(aty, pjModels);
            list.setAdapter(adapter);
            adapter.setBig(this);
        }
        adapter.notifyDataSetChanged();
    }

    @Override public void showBig(List<PjModel.imgpaths> imgs) {
        // The review list serves as the popup anchor, so the slideshow centres on the list's
        // parent.
        initpopupWindow(list, imgs);
    }
}

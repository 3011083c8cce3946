/*
 * Shows one goods item described by the calling screen's intent extras, lets the user change how
 * many are wanted or pick a size, and hands the choice back through setResult before closing. Code
 * 10010 carries the count as "num" and code 10011 a size index as "index", both inside the
 * original extras. Below the item it lists shop comments fetched page by page for
 * ShopDetailActivity.shopid. onRefresh and onLoadMore set mState and page, and getData posts the
 * request. handleResponseSuccessData ends the pull, merges the rows into pjModels and moves page
 * on, and refreshView redraws every row from pjModels.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.PjModel;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AppUtils;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.SystemBarTintManager;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Views bound with click = true are exactly the ones widgetClick switches on: back, add, down,
     * size_btn and btn_next.
     */
    @BindView(id = R.id.imgbtn_back, click = true)
    ImageButton imgbtn_back;
    @BindView(id = R.id.img, click = false)
    ImageView img;
    @BindView(id = R.id.name, click = false)
    TextView name;
    @BindView(id = R.id.price, click = false)
    TextView price;//价格
    @BindView(id = R.id.context, click = false)
    TextView context;//简介
    @BindView(id = R.id.add, click = true)
    ImageButton add;//加号
    @BindView(id = R.id.num, click = false)
    TextView num;//商品数量
    @BindView(id = R.id.down, click = true)
    ImageButton down;//减号

    @BindView(id = R.id.ll_list, click = false)
    LinearLayout ll_list;
    
    @BindView(id=R.id.refresh_view)
	PullToRefreshLayout refresh_view;
    
    @BindView(id = R.id.size_btn, click = true)
    Button size_btn;

    @BindView(id = R.id.nums, click = false)
    TextView nums;//购物车数量

    @BindView(id = R.id.text_price, click = false)
    TextView text_price;//总价

    @BindView(id = R.id.count, click = false)
    TextView count;// 销量

    @BindView(id = R.id.btn_next, click = true)
    Button btn_next;

    @BindView(id = R.id.size_num, click = false)
    TextView size_num;

    @BindView(id = R.id.ly_yyy, click = false)
    LinearLayout ly_yyy;

    @BindView(id = R.id.ly_kkk, click = false)
    LinearLayout ly_kkk;

    @BindView(id = R.id.ly_bbb, click = false)
    TextView ly_bbb;



    /**
     * Kept in a field because the listeners passed to PopUtils.sizeSelect are built before the
     * window exists and must reach it to dismiss it.
     */
    PopupWindow popuSize;
    
    /**
     * Next comment page to request; onRefresh resets it to 1, and it advances only when a full
     * page of 10 arrives.
     */
    int page = 1;
    /**
     * Comments from every page loaded so far, in arrival order; cleared when page 1 is answered.
     */
    List<PjModel> pjModels = new ArrayList<PjModel>();
    

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_goods_detail);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // When AppUtils.isKitKat() holds, the status bar is made translucent; it is then tinted
        // black either way.
        if (AppUtils.isKitKat()) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.black);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The same extras that set up the screen are edited and sent back as the result, so the
        // caller gets its own fields plus the change.
        final Bundle bundle = getIntent().getExtras();
        switch (v.getId()) {
            case R.id.imgbtn_back:

                AtyManager.create().finishActivity();

                break;
            case R.id.down:
                int numchat = Integer.valueOf(num.getText().toString());
                // The cart total goes down with the item count, which never goes below zero.
                int x = Integer.valueOf(nums.getText().toString());
                if (numchat > 0) {
                    numchat -= 1;
                    x -= 1;
                }
                // Example: count 2 and cart 5 become 1 and 4; at count 0 both are written back
                // unchanged.
                num.setText(numchat + "");

                nums.setText(x + "");

                break;
            case R.id.add:
                int i = Integer.valueOf(num.getText().toString());

                // There is no upper bound: count 3 and cart 7 become 4 and 8.
                i += 1;
                num.setText(i + "");

                int z = Integer.valueOf(nums.getText().toString());

                z += 1;

                nums.setText(z + "");

                break;
            case R.id.size_btn:

                // The first listener only dismisses the popup. The second reads the chosen item's
                // Integer tag, stores it as "index" and returns code 10011. The popup gets the
                // goods name and the "guige" list from the extras.
                popuSize = PopUtils.sizeSelect(v, aty, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popuSize.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popuSize.dismiss();
                        int index = (Integer) v.getTag();
                        Intent intent = new Intent();
                        bundle.putInt("index", index);
                        intent.putExtras(bundle);
                        setResult(10011, intent);
                        AtyManager.create().finishActivity();
                    }
                }, bundle.getString("name"), (List) bundle.getSerializable("guige"));

                break;
            case R.id.btn_next:

                // A count of "0" that the screen was opened with closes it with no result; one
                // lowered to "0" is handed back, so the caller drops the goods from its cart.
                if (num.getText().toString() == null || num.getText().toString().equals("0") && bundle.getString("num") == null) {
                    AtyManager.create().finishActivity();
                } else {
                    Intent intent = new Intent();

                    // The whole bundle goes back with "num" set to the displayed count, e.g. "3"
                    // after three taps on add from zero.
                    bundle.putString("num", num.getText().toString() != null ? num.getText().toString() : "0");
                    intent.putExtras(bundle);
                    setResult(10010, intent);
                    AtyManager.create().finishActivity();

                }


                break;
            default:
                break;
        }
    }
    @Override
    protected void initData() {
        super.initData();

        // Hidden unconditionally; nothing in this screen shows it again.
        size_num.setVisibility(View.GONE);
        // The listener is set before the first load so that pulls reach onRefresh and onLoadMore.
        refresh_view.setOnRefreshListener(this);
        final Bundle bundle = getIntent().getExtras();

        // Exactly one of three panels stays visible: ly_kkk when isSize is set, else ly_bbb when
        // "kucun" is "1", else ly_yyy. Without isSize the extras must carry "kucun", since equals
        // is called on it.
        if (bundle.getBoolean("isSize")) {
            ly_yyy.setVisibility(View.GONE);
            ly_kkk.setVisibility(View.VISIBLE);
            ly_bbb.setVisibility(View.GONE);

        } else {
            if(bundle.getString("kucun").equals("1")){
                ly_yyy.setVisibility(View.GONE);
                ly_kkk.setVisibility(View.GONE);
                ly_bbb.setVisibility(View.VISIBLE);
            }else{
                ly_yyy.setVisibility(View.VISIBLE);
                ly_kkk.setVisibility(View.GONE);
                ly_bbb.setVisibility(View.GONE);
            }
        }


        // Only a URL longer than one character is loaded; otherwise the layout's own image stays.
        if (bundle.getString("img") != null && bundle.getString("img").length() > 1) {
            Picasso.with(aty).load(bundle.getString("img")).into(img);

        }
        name.setText(bundle.getString("name"));
        price.setText("￥" + bundle.getString("price"));
        context.setText(bundle.getString("context"));
        // A missing count shows "0"; any other count also makes the minus button and the count
        // visible.
        num.setText(bundle.getString("num") == null ? "0" : bundle.getString("num"));

        if (!num.getText().toString().equals("0")) {
            down.setVisibility(View.VISIBLE);
            num.setVisibility(View.VISIBLE);
        }

        // Cart size and total come in ready-made as "size" and "alltoal"; nothing here recomputes
        // the total when the count changes.
        nums.setText(bundle.getString("size"));
        text_price.setText(bundle.getString("alltoal"));
        count.setText("月售："+bundle.getString("count"));
        
        // First comment load, for page 1.
        getData();
    }
    
    protected void getData() {
        RequestParams params = HttpApi.crateParams();
        // The shop id is read from ShopDetailActivity's static field at request time.
        params.addBodyParameter("shopid", ShopDetailActivity.shopid);
        params.addBodyParameter("page", page+"");
        
        // The loading dialog is dismissed in both callbacks.
        showLoadingDialog();
        HttpApi.httpPost("https://api.example/apindex/shopcomments/", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                String result = responseInfo.result;
                LogUtils.i("CompanyDetailActivity", result);
                JsonResult jr = JsonResult.getJsonResult(result);
                // Status "1" means success. Otherwise, as on a failed request, a pull in progress
                // is finished; a non-success answer also shows its message.
                if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
                    List<PjModel> data = GsonUtil.parseArray(jr.getData(), PjModel.class);
                    handleResponseSuccessData(data);
                } else {
                    refresh_view.failFinish(mState);
                    if (jr != null) {
                        ToastUtils.showToast(aty,jr.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
                refresh_view.failFinish(mState);
            }
        });
    }
    
    
    private void handleResponseSuccessData(List<PjModel> datas) {
		// mState 2 marks a load-more and 1 a refresh; the matching pull is finished as succeeded
		// before the rows change.
		if(mState == 2){
			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}else if(mState == 1){
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		// Page 1 replaces the list instead of appending to it, which is how a refresh drops old
		// comments.
		if(page == 1 && pjModels != null){
			pjModels.clear();
		}
		pjModels.addAll(datas);
		refreshView();
		// A page holds at most 10 comments, so a shorter one is the last. Example: page 1 returns
		// 10, so page becomes 2. A load-more then returns 4, so load-more is switched off with a
		// notice and page stays 2. An empty load-more only shows a notice.
		if(datas.size() == 0 && mState == 2){
			ToastUtils.showToast(aty,"没有数据！");
		}else if(datas.size()<10){
			if(mState == 2){
				refresh_view.setLoadMore(false);
				ToastUtils.showToast(aty,"数据以加载完毕！");
			}
		}else{		
			page++;
		}		
	}
    
    /**
     * Rebuilds every row from scratch, so the work grows with all comments loaded, not just the
     * new page.
     */
    public void refreshView(){
        
        ll_list.removeAllViews();
        for (int i = 0; i < pjModels.size(); i++) {
                View view = View.inflate(aty, R.layout.list_pinglun, null);

                LinearLayout imgs = (LinearLayout) view.findViewById(R.id.ll_imgs);
                TextView tv_name = (TextView) view.findViewById(R.id.name);
                TextView tv_time = (TextView) view.findViewById(R.id.time);
                TextView tv_content = (TextView) view.findViewById(R.id.count);
                LinearLayout layout_start = (LinearLayout) view.findViewById(R.id.layout_start);
                if(i==0){
                	imgs.setVisibility(View.GONE);
                }
                // The last character of the user name is replaced by "*", e.g. "abcd" becomes
                // "abc*" and "a" becomes "*". An empty or missing name shows nothing.
                if(pjModels.get(i).getUsername() != null&&pjModels.get(i).getUsername().length()>0){
                	tv_name.setText(pjModels.get(i).getUsername().substring(0, pjModels.get(i).getUsername().length()-1) + "*");
                }else{
                	tv_name.setText("");
                }
                
                tv_time.setText(pjModels.get(i).getAddtime());
                tv_content.setText(pjModels.get(i).getContent());

                if(pjModels.get(i).getImgs().size() < 1){
                    imgs.setVisibility(View.GONE);
                }

                // The row layout holds a fixed set of image views. The first ones are filled from
                // getImgs() at 150 by 150 with a placeholder, and the rest turn INVISIBLE, keeping
                // their space. Example: with three slots and two images, slots 0 and 1 show.
                for (int b = 0; b < imgs.getChildCount(); b++) {
                    ImageView imageView = (ImageView) imgs.getChildAt(b);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    if (b < pjModels.get(i).getImgs().size()) {
                        Picasso.with(aty).load(pjModels.get(i).getImgs().get(b).getImgpath()).placeholder(R.drawable.loading_logo_gary).resize(150, 150).into(imageView);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }


                // The score is parsed as an int and that many leading stars are lit; with five
                // star views and score "3", three show start_true and two show start_false.
                for (int k = 0; k < layout_start.getChildCount(); k++) {
                    ImageView s = (ImageView) layout_start.getChildAt(k);
                    if(k < Integer.valueOf(pjModels.get(i).getScore())) {
                        s.setImageDrawable(context.getResources().getDrawable(R.drawable.start_true));
                    }else{
                        s.setImageDrawable(context.getResources().getDrawable(R.drawable.start_false));
                    }
                }


            ll_list.addView(view);
        }
    }

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh goes back to page 1 so that the list is cleared when the data arrives, and
		// pages after it can be loaded again.
		page = 1;
		// mState 1 makes handleResponseSuccessData end the refresh rather than a load-more.
		mState = 1;
		refresh_view.setLoadMore(true);
		getData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is left where the last full page moved it, so the next page is requested and
		// appended.
		mState = 2;
		getData();
	}
}

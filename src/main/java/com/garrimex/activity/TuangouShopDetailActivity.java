/*
 * Loads one group-buy deal for a shop and shows it with its goods, rules and user comments, then
 * checks with the server whether it can be bought before opening the order screen. initData styles
 * the prices and calls getDataAll, which posts the shop and goods ids from the intent plus the
 * stored coordinates. The first element of the parsed list goes to refreshView, which fills the
 * fields and appends one inflated row per comment. That list, gous, is shared state read later by
 * the address, phone and buy clicks, so those clicks depend on a successful load.
 * onWindowFocusChanged records where rl_center sits, and onScroll uses that position to show or
 * hide the pinned top bar.
 */
package com.garrimex.activity;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;
import com.garrimex.comm.Config;
import com.garrimex.activity.base.BaseActivity;
import com.garrimex.entities.JsonResult;
import com.garrimex.entities.QiangGou;
import com.garrimex.http.HttpApi;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.BindView;
import com.garrimex.utils.GsonUtil;
import com.garrimex.utils.LogUtils;
import com.garrimex.utils.PopUtils;
import com.garrimex.utils.PreferenceUtils;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll listener so myScrollView can report its vertical offset to onScroll.
 */
public class TuangouShopDetailActivity extends BaseActivity implements MyScrollView.OnScrollListener{
	@BindView(id = R.id.tv_title, click = false)
	TextView tv_title;
	@BindView(id = R.id.imgbtn_back, click = true)
	ImageButton imgbtn_back;
	@BindView(id = R.id.tv_num1, click = false)
	TextView tv_num1;
	@BindView(id = R.id.tv_num2, click = false)
	TextView tv_num2;
	@BindView(id = R.id.tv_num3, click = false)
	TextView tv_num3;
	@BindView(id = R.id.scrollview, click = false)
	MyScrollView myScrollView;
	@BindView(id = R.id.name, click = false)
	TextView name;
	@BindView(id = R.id.name1, click = false)
	TextView name1;
	@BindView(id = R.id.img, click = false)
	ImageView img;
	@BindView(id = R.id.btn_next, click = true)
	Button btn_next;
	@BindView(id = R.id.btn_next_top, click = true)
	Button btn_next_top;
	@BindView(id = R.id.tv_num1_top, click = false)
	TextView tv_num1_top;
	@BindView(id = R.id.tv_num2_top, click = false)
	TextView tv_num2_top;
	@BindView(id = R.id.tv_info1, click = false)
	TextView tv_info1;
	@BindView(id = R.id.tv_info2, click = false)
	TextView tv_info2;
	@BindView(id = R.id.tv_info3, click = false)
	TextView tv_info3;
	@BindView(id = R.id.tv_neirong, click = false)
	TextView tv_neirong;
	@BindView(id = R.id.tv_youxiaoqi, click = false)
	TextView tv_youxiaoqi;
	@BindView(id = R.id.tv_guizhe, click = false)
	TextView tv_guizhe;
	@BindView(id = R.id.time, click = false)
	TextView tv_time;
	@BindView(id = R.id.ll_list, click = false)
	LinearLayout ll_list;
	@BindView(id = R.id.view_phone, click = true)
	View view_phone;
	List<String> datas =new ArrayList();
	/**
	 * Null until getDataAll succeeds; every reader uses only index 0.
	 */
	List<QiangGou> gous;
	/**
	 * Holds the _top price views and btn_next_top, and is shown by onScroll once the content
	 * scrolls past rl_center.
	 */
	@BindView(id = R.id.rl_tops)
	RelativeLayout tops;
	@BindView(id = R.id.rl_center, click = false)
	RelativeLayout rl_center;
	@BindView(id = R.id.adress, click = true)
	TextView adress;
	/**
	 * Replaced by each initpopupWindows1 call; the btn_1 listener dismisses whichever instance is
	 * current.
	 */
	PopupWindow popupWindows1;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_tuangou_detail);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Both buy buttons run the same availability check.
		case R.id.btn_next:
		case R.id.btn_next_top:
			getStatue();
			break;
		case R.id.imgbtn_back:
			AtyManager.create().finishActivity();
			break;
		case R.id.adress:
			// Passes the deal's coordinates, with its address under the key "shopName".
			Bundle bundle1 = new Bundle();
			bundle1.putString("lat", gous.get(0).getLat());
			bundle1.putString("lng", gous.get(0).getLng());
			bundle1.putString("shopName",gous.get(0).getAddress());
			showActivity(aty, RoutePlanActivity.class,bundle1);
			break;
		case R.id.view_phone:
			// Asks for confirmation before contacting the deal's phone number.
			PopUtils.initpopupWindow(v, gous.get(0).getPhone(), aty, "是否立即联系商家？");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// setFlags replaces all paint flags with strike-through plus anti-alias, so the market
		// prices are drawn crossed out.
		tv_num2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG); 
		tv_num2_top.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG); 
		 mHandler.sendEmptyMessage(1);
		tv_title.setText("抢购详情");
		myScrollView.setOnScrollListener(this);
		getDataAll();
	}

	protected void getDataAll() {
		RequestParams params = HttpApi.crateParams();
		params.addBodyParameter("shopid", getIntent().getStringExtra("shopid"));
		params.addBodyParameter("goodsid", getIntent().getStringExtra("goodid"));
		// Falls back to "1" for each coordinate when none has been stored.
		params.addBodyParameter("lat", PreferenceUtils.getValue("lat","1") );
		params.addBodyParameter("lng",  PreferenceUtils.getValue("lng","1"));
		showLoadingDialog();
		HttpApi.httpPost("https://api.shop.example/apindex/groupBuy", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadingDialog();
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity",result);
				JsonResult jr = JsonResult.getJsonResult(result);
				// If the reply can't be parsed, nothing is shown apart from the dialog being
				// dismissed.
				if (jr != null && Config.SUCCESS.equals(jr.getStatus())) {
					// If the data array is empty, get(0) throws.
					gous=GsonUtil.parseArray(jr.getData(), QiangGou.class);
					refreshView(gous.get(0));
				} else if (jr != null) {
					ToastUtils.showToast(aty, jr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
	}
	public void getStatue() {
		RequestParams params = HttpApi.crateParams();
		// Sends the stored city_id as "id", or an empty string when none is stored; no loading
		// dialog is shown and a failed request is ignored.
		params.addBodyParameter("id", PreferenceUtils.getValue("city_id", ""));
		params.addBodyParameter("goodsid",getIntent().getStringExtra("goodid"));
		HttpApi.httpPost("https://api.shop.example/apindex/isPurchaseOK", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("CompanyDetailActivity",result);
				JsonResult jr = JsonResult.getJsonResult(result);
				if (jr != null) {
					if (Config.SUCCESS.equals(jr.getStatus())) {
						// The data field is itself a JSON result, and its status picks the
						// outcome: "2" opens the order screen, "1" not started, "3" ended, "4"
						// sold out, and any other value does nothing.
						JsonResult jrs = JsonResult.getJsonResult(jr.getData());
						if(jrs.getStatus().equals("2")){
							Bundle bundle=new Bundle();
							bundle.putString("shopid", gous.get(0).getShopid());
							bundle.putString("goodsid", gous.get(0).getGoods().get(0).getGoodsid());
							bundle.putString("priceold", gous.get(0).getGoods().get(0).getMarketprice());
							bundle.putString("maxnum", gous.get(0).getGoods().get(0).getPerordermax());
							bundle.putString("price", gous.get(0).getGoods().get(0).getGroupprice());
							// The order name is the shop name, the goods name and the 抢购券 suffix
							// joined together.
							bundle.putString("name", gous.get(0).getShopname()+gous.get(0).getGoods().get(0).getName()+"抢购券");
							// Remaining stock is count minus allsellcount, so 100 and 37 give
							// "63". Both must parse as integers, or Integer.valueOf throws
							// NumberFormatException.
							bundle.putString("count", (Integer.valueOf(gous.get(0).getGoods().get(0).getCount())-Integer.valueOf(gous.get(0).getGoods().get(0).getAllsellcount()))+"");
							showActivity(aty, SubmitOrderFalseActivity.class,bundle);
						}else if(jrs.getStatus().equals("1")){
							initpopupWindows1(tv_title, "亲，抢购还未开始！");
						}else if(jrs.getStatus().equals("3")){
							initpopupWindows1(tv_title, "亲，抢购已经结束了！");
						}else if(jrs.getStatus().equals("4")){
							initpopupWindows1(tv_title, "亲，已经抢光了，下次再来吧！");
						}
					} else {
						ToastUtils.showToast(aty, "数据请求异常，请稍后再试！");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	public void refreshView(QiangGou qiangGou){
		myScrollView.setVisibility(View.VISIBLE);
		// Only the first goods entry of the deal is displayed.
		Picasso.with(aty).load(qiangGou.getGoods().get(0).getImg()).into(img);
		name.setText(qiangGou.getShopname());
		name1.setText(qiangGou.getGoods().get(0).getName());
		tv_num1.setText(qiangGou.getGoods().get(0).getGroupprice());
		tv_num2.setText(qiangGou.getGoods().get(0).getMarketprice()+"元");
		// The pinned bar gets the same prices as the main block, so both read alike.
		tv_num1_top.setText(qiangGou.getGoods().get(0).getGroupprice());
		tv_num2_top.setText(qiangGou.getGoods().get(0).getMarketprice()+"元");
		tv_num3.setText("已售："+qiangGou.getGoods().get(0).getAllsellcount());
		tv_info1.setText(qiangGou.getShopname());
		tv_info2.setText(qiangGou.getAddress());
		tv_info3.setText(qiangGou.getDistance());
		tv_neirong.setText(qiangGou.getGoods().get(0).getIntroduce());
		tv_youxiaoqi.setText(qiangGou.getGoods().get(0).getStartdate()+"-"+qiangGou.getGoods().get(0).getEnddate());
		tv_time.setText(qiangGou.getGoods().get(0).getStarttime()+"-"+qiangGou.getGoods().get(0).getEndtime());
		String gui="";
		// Splits the rule text on double spaces and puts each piece on its own line, so "A  B"
		// becomes "A\nB\n".
		for(int i=0;i<qiangGou.getGoods().get(0).getUserule().split("  ").length;i++){
			gui=gui+qiangGou.getGoods().get(0).getUserule().split("  ")[i]+"\n";
		}
		tv_guizhe.setText(gui);
		// Comment rows are appended to ll_list without removing any rows added before.
		for(int i=0;i<qiangGou.getComments().size();i++){
			View view=View.inflate(aty,R.layout.list_pinglun, null);
			LinearLayout imgs=(LinearLayout) view.findViewById(R.id.ll_imgs);
			TextView tv_name=(TextView) view.findViewById(R.id.name);
			TextView tv_time=(TextView) view.findViewById(R.id.time);
			TextView tv_content=(TextView) view.findViewById(R.id.count);
			TextView huifu2=(TextView) view.findViewById(R.id.huifu2);
			LinearLayout layout_start=(LinearLayout) view.findViewById(R.id.layout_start);
			if(i==0){imgs.setVisibility(View.GONE);}
			tv_name.setText(qiangGou.getComments().get(i).getUsername());
			tv_time.setText(qiangGou.getComments().get(i).getAddtime());
			tv_content.setText(qiangGou.getComments().get(i).getContent());
			// Hides the image row when the comment has no images.
			if(qiangGou.getComments().get(i).getImgs().size()<1){imgs.setVisibility(View.GONE);}
			// The reply line is shown only for a non-null, non-empty reply.
			if(qiangGou.getComments().get(i).getReplycontent()!=null&&qiangGou.getComments().get(i).getReplycontent().length()>0){
				huifu2.setVisibility(View.VISIBLE);
				huifu2.setText(qiangGou.getComments().get(i).getReplycontent());
			}else{huifu2.setVisibility(View.GONE);}
			// Slot b shows the comment's b-th image; extra slots become INVISIBLE and keep their
			// space. With 2 images and 3 slots, the third slot is invisible.
			for (int b = 0; b < imgs.getChildCount(); b++) {
				ImageView imageView = (ImageView) imgs.getChildAt(b);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				if(b<qiangGou.getComments().get(i).getImgs().size()){
					Picasso.with(aty).load(qiangGou.getComments().get(i).getImgs().get(b).getImgpath()).into(imageView);
					imageView.setVisibility(View.VISIBLE);
				}else{
					imageView.setVisibility(View.INVISIBLE);
				}
			}
			for(int k=0;k<layout_start.getChildCount();k++){
				ImageView imageView=(ImageView) layout_start.getChildAt(k);
				// Fills the first score stars. If a score of "3" meets five child views, that
				// gives 3 start_true and 2 start_false. The score must be an integer string.
				if(k<Integer.valueOf(qiangGou.getComments().get(i).getScore())){
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.start_true));
				}else{
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.start_false));
				}
			}
			ll_list.addView(view);
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mHandler.sendEmptyMessageDelayed(1, 10);
				break;
			}
		};
	};
	/**
	 * Both values stay 0 until onWindowFocusChanged measures rl_center.
	 */
	private int buyLayoutTop = 0;
    private int buyLayoutHeight = 0;
    private int myScrollViewTop = 0;// 滑动组建的上方 
    private static View suspendView = null;
    private int screenWidth = 0;// 屏幕宽 
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
	        // View sizes and positions are 0 before layout, so they are read once the window has
	        // focus and laid out, and read again each time focus returns.
	        if (hasFocus) {
	        	buyLayoutHeight =  rl_center.getHeight();
	            buyLayoutTop =  rl_center.getTop();
	            myScrollViewTop = myScrollView.getTop()-(44)  ;
	        }
	}
	
	@Override
	public void onScroll(int scrollY) {
	      // With rl_center at top 600, scrollY 650 shows the bar and 300 hides it. Since the
	      // height is never negative, any scrollY below buyLayoutTop takes the hiding branch.
	      if (scrollY  >= buyLayoutTop){
	    	tops.setVisibility(View.VISIBLE);
	    	
	    }
	      else if(scrollY <=buyLayoutTop+ buyLayoutHeight){
		    	tops.setVisibility(View.GONE);
	      }
	}

	/**
	 * Builds a new centered message popup from popu_message on each call, showing content, with
	 * btn_1 closing it.
	 */
	private void initpopupWindows1(View parent, String content) {
		View contentView1 = LayoutInflater.from(aty).inflate(
				R.layout.popu_message, null);
		popupWindows1 = new PopupWindow(contentView1, WindowManager.LayoutParams.WRAP_CONTENT ,
				WindowManager.LayoutParams.WRAP_CONTENT );
		TextView context = (TextView) contentView1.findViewById(R.id.context);
		Button btn_1 = (Button) contentView1.findViewById(R.id.btn_1);
		Button btn_2 = (Button) contentView1.findViewById(R.id.btn_2);
		context.setText(content);
		

		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindows1.dismiss();
			}
		});

		if (popupWindows1 != null && popupWindows1.isShowing()) {
			popupWindows1.dismiss();
		} else {

			// A background drawable lets the outside-touchable, focusable popup close on a tap
			// outside it.
			ColorDrawable cd = new ColorDrawable(0x000000);
			popupWindows1.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
			// Dims the activity window to 40%; the dismiss listener sets alpha back to 1, so every
			// way of closing undoes the dimming.
			lp.alpha = 0.4f;
			aty.getWindow().setAttributes(lp);
			popupWindows1.setOutsideTouchable(true);
			popupWindows1.setFocusable(true);
			// Anchored to the parent of the given view and centered with no offset.
			popupWindows1.showAtLocation(((View)parent.getParent()), Gravity.CENTER, 0, 0);

			popupWindows1.update();
			popupWindows1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
					lp.alpha = 1f;
					aty.getWindow().setAttributes(lp);
				}
			});
		}

	}
}

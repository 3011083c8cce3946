/*
 * Central list of server addresses: BASE_URL is the root, and every endpoint constant except
 * BAIDUTRUE is BASE_URL plus a path, so editing BASE_URL moves them all. Each constant is a static
 * final String built only from literals, which makes it a compile-time constant that Java inlines
 * into the classes using it; those classes must be recompiled after a change. imgUrl turns either
 * a relative image path or a full address into one rooted at BASE_URL.
 */
package com.garrimex.http;

/**
 * Holds only static members and is used through the class name, as in BaseURL.GOODS_LISTS posted
 * by the shop detail fragment.
 */
public class BaseURL {
	// 主网址
	public static final String BASE_URL = "https://service.example/";

	// 图片拼接
	public static String imgUrl(String url) {
		// A null url yields this empty string rather than an address.
		String str = "";
		if (url != null) {
			// String.split takes a regular expression built from BASE_URL and drops trailing empty
			// pieces, so the last piece is whatever follows the last match.
			String[] end = url.split(BaseURL.BASE_URL);
			// The length is checked before indexing end.length - 1 because split can return an
			// empty array; only that case reaches the else branch.
			if (end.length > 0) {
				// BASE_URL + "img/a.png" splits into "" and "img/a.png", giving BASE_URL +
				// "img/a.png"; a relative "img/a.png" has no match, stays one piece and gives the
				// same result, so full and relative paths end up alike.
				str = BaseURL.BASE_URL + end[end.length - 1];
			} else {
				str = BaseURL.BASE_URL + url;
			}
		}
		return str;
	}

	// 城市选择
	public static final String CITYSELECT = BASE_URL + "apindex/cityselect";
	// 发送验证码接口
	public static final String LOGINYZM = BASE_URL + "apindex/webSendcode";
	// 登录接口
	public static final String LOGINAPI = BASE_URL + "member/loginAPI";
	// 三方登录接口
	public static final String THREE_LOGINAPI = BASE_URL
			+ "apindex/threeAPILogin";
	// 注册接口
	public static final String SAVEREGESTERAPI = BASE_URL
			+ "member/saveregesterAPI";
	// 验证码快速注册登录接口
	public static final String LOGINYZMCODE = BASE_URL
			+ "apindex/rapidRegLogin";
	// 首页数据
	public static final String HOME = BASE_URL + "apindex/index";
	// 获取全部分类
	public static final String TYPE_INFO = BASE_URL + "apindex/allcategorydatas";
	// 收藏商家
	public static final String COLLECTSHOPS = BASE_URL
			+ "apindex/collectshopes";
	// 商品列表
	public static final String GOODS_LISTS = BASE_URL + "apindex/goodslists";
	// 添加商家收藏
	public static final String ADD_COLLECTION = BASE_URL
			+ "apindex/addcollection";
	// 删除收藏商家
	public static final String DELCOLLECTION = BASE_URL
			+ "apindex/delcollection";
	// 首页搜索框热词
	public static final String HOTWORDSLISTS = BASE_URL
			+ "apindex/hotwordsLists";
	// 商家列表
	public static final String SHOP_LIST = BASE_URL + "apindex/shoplists";
	// 用户头像修改
	public static final String UPDATAHEADIMG = BASE_URL
			+ "member/updateheadimg";
	// 用户信息修改
	public static final String UPDATEINFO = BASE_URL + "member/updateInfo";
	// 店铺评论
	public static final String SHOP_COMMENTS = BASE_URL
			+ "apindex/shopcomments/";
	// 检查下单开通城市
	public static final String ISPURCHASEOK = BASE_URL
			+ "apindex/isPurchaseOK";
	// 采购列表
	public static final String PURCHASELISTS = BASE_URL
			+ "apindex/purchaselists";
	// 下单商品展示
	public static final String ORDER_LISTS = BASE_URL + "apindex/orderlists";
	// 下单提交
	public static final String ORDER_SUBMIT = BASE_URL + "apindex/ordersubmit";
	// 订单列表
	public static final String ORDERSTATUS = BASE_URL + "apindex/orderStatus";
	// 取消订单
	public static final String CANCELORDER = BASE_URL + "apindex/cancelOrder";
	// 采购订单提交
	public static final String PURCHASEORDERSUBMIT = BASE_URL
			+ "apindex/purchaseOrderSubmit";
	// 刷新数据
	public static final String REFRESH_INFO = BASE_URL + "apindex/refreshinfo";
	// 检查是不是首单
	public static final String ISFRIST = BASE_URL
			+ "apindex/checkisfirstorder";

	// 订单详情查询
	public static final String ORDERDETAIL = BASE_URL + "apindex/orderDetail";
	// 采购订单查询
	public static final String PURCHASEORDERDETAIL = BASE_URL
			+ "apindex/purchaseOrderDetail";
	//手机修改密码中校验手机号
			public static final String CHECKPHONE1=BASE_URL+"member/checkPhone1";
			//手机修改密码中用户自我验证
			public static final String DOSELFVERIFY=BASE_URL+"apindex/doSelfVerify";
			//手机修改密码中更改登录密码
			public static final String UPDATELOGINPWD=BASE_URL+"apindex/updateloginpwd";
	// 获取城市列表
	public static final String CITYLISTS = BASE_URL + "city/citylists";
	/**
	 * Sits under the same city/ path as CITYLISTS and, like the other derived constants, is fixed
	 * at compile time.
	 */
	public static final String REGIONLISTS = BASE_URL + "city/regionlists";
	/**
	 * Also under city/; the request method and parameters are chosen by the caller, for example
	 * through HttpApi.httpPost with a RequestParams.
	 */
	public static final String STREETLISTS = BASE_URL + "city/streetlists";
	// 查看公共便民的物品
	public static final String PROTOCOLSERIAL = BASE_URL
			+ "apindex/protocolSerial";
	// 店名搜索
	public static final String SEARCH = BASE_URL
			+ "apindex/searchShopByName";
	// 添加地址
	public static final String ADDADDRESS = BASE_URL + "member/addaddress";
	// 地址列表
	public static final String ADDRESSLIST = BASE_URL + "member/addresslist";
	// 删除地址
	public static final String DELADDRESS = BASE_URL + "member/deladdress";
	// 设置默认地址
	public static final String SETDEFAULTADDRESS = BASE_URL
			+ "member/setdefaultAddress";
	// 获取返利总额以及返利奖励金
	public static final String GETREBATE = BASE_URL + "apindex/getRebate";
	// 我的返利余额：
	public static final String MYREBATE = BASE_URL + "apindex/myRebate";
	// 我的好友
	public static final String MYFRIENDS = BASE_URL + "apindex/myfriends";
	// 优惠券列表
	public static final String COUPONLISTS = BASE_URL + "apindex/couponLists";
	// 采购返款
	public static final String PURCHASEBACKMONEY = BASE_URL
			+ "apindex/purchaseBackmoney";
	// 获取我的优惠券
	public static final String MYVOUCHER = BASE_URL + "apindex/myVoucher";
	// 获取我的优惠券(可用的)
	public static final String MYVOUCHER_TRUE = BASE_URL
			+ "apindex/voucherUnusedlist";
	// 获取商家优惠券
	public static final String myshopVoucher = BASE_URL + "apindex/myshopVoucher";
	//商家优惠券列表(可用的)
	public static final String shopvoucherUnusedlist=BASE_URL + "apindex/shopvoucherUnusedlist";
	// 团购
	public static final String GROPBUY = BASE_URL + "apindex/groupBuy";
	// 百度接口解析经纬度接口
	public static final String BAIDUTRUE = "https://api.map.baidu.com/geocoder/v2";
	// 检测手机号是否已是注册过帐号
	public static final String CHECKPHONE = BASE_URL
			+ "member/checkPhone";

	// 账号注销接口
	public static final String customerdelete = BASE_URL
			+ "apindex/customerdelete";
	// 验收收货接口
	public static final String RECEIPTGOODS = BASE_URL
			+ "apindex/receiptGoods";
	// 标记消息已读接口
	public static final String MARKMESSAGE = BASE_URL
			+ "apindex/markMessage";
	// 消息列表接口
	public static final String MESSAGELISTS = BASE_URL
			+ "apindex/messageLists";
	// 修改密码接口
	public static final String UPDATEPWD=BASE_URL + "member/updatepwd";
	// 获取用户个人信息
	public static final String myInfo=BASE_URL + "apindex/myInfo";
	// 订单评论
	public static final String ORDERCOMMENT=BASE_URL + "apindex/orderComment";
	// 设置提醒开关
	public static final String SETONOFFREMIND=BASE_URL + "apindex/setOnOffRemind";
	// 意见提交
	public static final String SUGGESTION=BASE_URL + "apindex/suggestion";
}

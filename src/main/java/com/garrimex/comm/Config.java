/*
 * Central string constants: result codes, map and intent keys, broadcast and route action names,
 * and storage paths built from the external storage root.
 */
package com.garrimex.comm;

import android.os.Environment;

public class Config {
	/**
	 * 默认存储图片cache的路径
	 */
	public static final String DEFAULT_SAVE_IMAGE_CACHE = "/heyiwang/images/";
	/**
	 * Status codes are kept as strings, and JsonResult's error result sets its status to FAILURE.
	 */
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	public static final String ARGS = "args";
	public static final String ADRESS = "adress";
	public static final String SEARCH_BROAD = "heyiwang.intent.action.SEARCH_BROAD";
	/**
	 * Resolved once, when Config is first loaded, so a storage path change after that is not
	 * picked up.
	 */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * An absolute path under SD_PATH, unlike DEFAULT_SAVE_IMAGE_CACHE, which holds only the
	 * relative part.
	 */
	public static final String DEFAULT_SAVE_APK = SD_PATH
			+ "/heyiwang/apk/heyiwang.apk";
	public static final String SESSION_ID = "sess_id";
	public static final String CART_AREA = "cat_area";
	public static final String PRO_TYPE = "pro_type";
	public static final String USERNAME = "username";
	public static final String USERPWD = "userpwd";
	public static final String IS_THREELOGIN = "is_threelogin";
	public static final String UID = "uid";
	public static final String USER = "user";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	public static final String HY_TYPE = "hy_type";
	public static final String SEARCH = "search";
	public static final String CITY = "city";
	public static final String CITY_ID = "city_id";
	public static final String SHARECODE = "sharecode";
	public static final String USER_NAME = "user_name";

	/**
	 * Intent action names for the two route modes.
	 */
	public static final class Route {
		public static final String DRIVE = "heyiwang.intent.action.DRIVE";
		public static final String WALK = "heyiwang.intent.action.WALK";
	}

}

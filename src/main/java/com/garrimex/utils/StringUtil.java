package com.garrimex.utils;

import android.content.Context;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A mainland mobile number: 11 digits starting 13..19. */
	public static boolean isMobileNO(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** Checks the number and tells the user when it is not a mobile number. */
	public static boolean judgePhoneNums(String phone, Context context) {
		if (isMobileNO(phone)) {
			return true;
		}
		ToastUtils.showToast(context, "请输入正确的手机号码！");
		return false;
	}

	/** 0 for empty or bad input. */
	public static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 0 for empty or bad input. */
	public static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}

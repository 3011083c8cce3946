package com.garrimex.utils;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class StringUtil {
	public static boolean isEmpty(String s) {
		// A whitespace-only string counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/** A mainland mobile number: 11 digits starting 13..19. */
	public static boolean isMobileNO(String phone) {
		// matches needs the whole string to fit, so surrounding spaces or any prefix fail.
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
			// trim on null throws, which is caught below, so null also gives 0.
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

	/** A password as the device keeps it: a random salt and the password's PBKDF2 hash. */
	public static String hashPassword(String pwd) {
		byte[] salt = new byte[16];
		// A new salt on every call means one password hashes to different strings each time. Check
		// with isPassword, not by comparing strings.
		new SecureRandom().nextBytes(salt);
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
				+ Base64.encodeToString(pbkdf2(pwd, salt), Base64.NO_WRAP);
	}

	/** Whether pwd is the password that hashPassword kept. */
	public static boolean isPassword(String pwd, String kept) {
		// Without a ':', or with one at index 0, the answer is false and nothing is hashed.
		int i = kept == null ? -1 : kept.indexOf(':');
		// isEqual returns false for arrays of different length.
		return i > 0 && MessageDigest.isEqual(Base64.decode(kept.substring(i + 1), Base64.NO_WRAP),
				pbkdf2(pwd, Base64.decode(kept.substring(0, i), Base64.NO_WRAP)));
	}

	private static byte[] pbkdf2(String pwd, byte[] salt) {
		try {
			// 10000 iterations and a 256-bit key give 32 bytes, or 44 Base64 characters. Changing
			// either makes kept hashes fail isPassword.
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

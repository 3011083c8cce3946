// Stand-in for SMSSDK (an SMS code service) doing the real check: a random code per number, sent to the log, only that code accepted.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		HANDLERS.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		HANDLERS.remove(handler);
	}

	/** Test hook: the code last sent to this number and not yet used, or null. */
	public static synchronized String getSentCode(String phone) {
		return CODES.get(phone);
	}

	public static void getVerificationCode(String country, String phone) {
		send(country, phone, "SMS");
	}

	/** The code is read out by a call instead of a text; it is checked the same way. */
	public static void getVoiceVerifyCode(String phone, String country) {
		send(country, phone, "voice call");
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok;
		synchronized (SMSSDK.class) {
			ok = code != null && code.equals(CODES.get(phone));
			if (ok) {
				CODES.remove(phone);
			}
		}
		if (ok) {
			event(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			event(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code"));
		}
	}

	private static void send(String country, String phone, String way) {
		int digits = 4 + RANDOM.nextInt(3);
		String code = String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits)));
		synchronized (SMSSDK.class) {
			CODES.put(phone, code);
		}
		Log.i("SMSSDK", way + " to +" + country + " " + phone + ": verification code " + code);
		event(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	private static void event(final int event, final int result, final Object data) {
		final List<EventHandler> all;
		synchronized (SMSSDK.class) {
			all = new ArrayList<EventHandler>(HANDLERS);
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			for (EventHandler h : all) {
				h.afterEvent(event, result, data);
			}
		});
	}
}

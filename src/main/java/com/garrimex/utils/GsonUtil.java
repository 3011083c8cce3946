/*
 * Parses JSON into one bean or a list of beans with a shared Gson instance, logging the error and
 * returning null when parsing throws.
 */
package com.garrimex.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** JSON to beans; null for empty or bad input. */
public class GsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T parseObject(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (RuntimeException e) {
			LogUtils.e("GsonUtil", e.toString());
			return null;
		}
	}

	public static <T> List<T> parseArray(String json, Class<T> cls) {
		try {
			// getParameterized builds the type List<cls>, so the elements become cls objects
			// rather than generic maps.
			return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
		} catch (RuntimeException e) {
			LogUtils.e("GsonUtil", e.toString());
			return null;
		}
	}
}

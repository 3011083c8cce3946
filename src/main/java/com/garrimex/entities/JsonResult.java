/*
 * Parses a server response string into status, msg and data fields and turns empty or malformed
 * input into a fixed failure result, so getJsonResult never returns null.
 */
package com.garrimex.entities;

import android.text.TextUtils;
import android.util.Log;

import com.garrimex.comm.Config;
import com.garrimex.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回结果的实体对象
 * 
 */
public class JsonResult implements Serializable {
	private static final long serialVersionUID = -4718916665188860840L;
	private String status;
	private String msg;
	private String data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "JsonResult [status=" + status + ", msg=" + msg + ", data="
				+ data + "]";
	}

	/**
	 * 将json字符串转化成实体对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static JsonResult getJsonResult(String jsonStr) {
		JsonResult result = null;
		if (!StringUtil.isEmpty(jsonStr)) {
			try {
				result = new JsonResult();
				JSONObject jo = new JSONObject(jsonStr);
				result.setStatus(jo.optString("status"));
				result.setMsg(jo.optString("msg"));
				// Absent status or msg become empty strings via optString, but missing or empty
				// data leaves the field null rather than ""; for example {"status":"1","msg":"ok"}
				// yields status "1", msg "ok", data null.
				if (!TextUtils.isEmpty(jo.optString("data"))) {
					result.setData(jo.optString("data"));
				}
			} catch (JSONException e) {
				Log.e("getJsonResult", "JSON格式解析异常");
				return errorResult();
			}
		} else {
			Log.e("getJsonResult", "JSON字符串为空");
			return errorResult();
		}
		return result;
	}

	/**
	 * Failure result: status Config.FAILURE, a user-facing retry message and data set to the empty
	 * string.
	 */
	private static JsonResult errorResult() {
		JsonResult jr = new JsonResult();
		jr.setStatus(Config.FAILURE);
		jr.setMsg("请求服务器出错，请稍后重试！");
		jr.setData("");
		return jr;
	}

}

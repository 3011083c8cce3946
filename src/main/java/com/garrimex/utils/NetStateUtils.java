/*
 * Reports Android connectivity state: whether a network is available, whether wifi or mobile is
 * connected, the active network type as a string, and the device IP. Each query fetches the
 * ConnectivityManager afresh. isNetConnected uses the context from MainApp, while getHostIp uses
 * the top activity from AtyManager and then reuses isMobile and isWiFi. getHostIp checks mobile
 * before wifi.
 */
package com.garrimex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrimex.app.MainApp;
import com.garrimex.exception.AppException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetStateUtils {

	/**
	 * getNetType returns these strings, and getHostIp also returns the error value.
	 */
	public static String NETWORK_TYPE_WIFI = "wifi";
	public static String NETWORK_TYPE_MOBILE = "mobile";
	public static String NETWORK_TYPE_ERROR = "error";

	private static ConnectivityManager getConnectivityManager(
			Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 检查网络连接是否可用
	 */
	public static boolean isNetConnected() {
		ConnectivityManager conn = getConnectivityManager(MainApp
				.getContext());
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null) {
				// isAvailable reports only that connectivity is possible, whereas getNetType
				// requires an established connection.
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * <p>
	 * 判断是否是wifi连接
	 * </p>
	 */
	public static boolean isWiFi(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		// getNetworkInfo returns null for a type the device lacks; that counts as not connected.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && State.CONNECTED == info.getState();
	}
	
	/**
	 * 
	 *判断是否是数据网络连接 
	 * @param context
	 */
	public static boolean isMobile(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && State.CONNECTED == info.getState();
	}

	/**
	 * <p>
	 * 获得网络连接类型
	 * </p>
	 * <p>
	 * wifi - 表示wifi连接 mobile - 表示其他连接 error - 表示没有网络连接
	 * </p>
	 */
	public static String getNetType(Context context) {
		ConnectivityManager conn = getConnectivityManager(context);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null && info.isConnected()
					&& State.CONNECTED == info.getState()) {

				// Any connected active network that is not wifi, for example ethernet, is reported
				// as "mobile".
				return ConnectivityManager.TYPE_WIFI == info.getType() ? NETWORK_TYPE_WIFI
						: NETWORK_TYPE_MOBILE;
			}
		}

		return NETWORK_TYPE_ERROR;
	}
	
	/**
	 * 
	 * 获得访问网络的ip
	 * @return 数据网络为第一个非回环地址，wifi为本机ip，否则为error
	 */
	public static String getHostIp() {
		try {
			Context context=  AtyManager.create().topActivity();
			if(isMobile(context)){
				// Returns the first non-loopback address across all interfaces in enumeration
				// order, which may be IPv4 or IPv6.
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface ni = en.nextElement();
					for (Enumeration<InetAddress> ei = ni.getInetAddresses(); ei.hasMoreElements();) {
						InetAddress ia = ei.nextElement();
						if (!ia.isLoopbackAddress()) {
							return ia.getHostAddress();
						}
					}
				}
			}else if(isWiFi(context)){
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				// Wifi is switched on if the manager reports it disabled before the connection
				// info is read.
				if(!wm.isWifiEnabled()){
					wm.setWifiEnabled(true);
				}
				WifiInfo wifiInfo = wm.getConnectionInfo();
				// getIpAddress packs the address into an int with the first octet in the lowest
				// byte.
				return intToIp(wifiInfo.getIpAddress());
			}
			
		} catch (SocketException ex) {
			// A SocketException from enumerating interfaces is rethrown as AppException.
			throw new AppException("get IP address error");
		}	
		// Reached when neither mobile nor wifi is connected, or when no non-loopback address is
		// found.
		return NETWORK_TYPE_ERROR;
	}

	private static String intToIp(int i) {
		return (i & 0xFF ) + "." +       
				((i >> 8 ) & 0xFF) + "." +       
				((i >> 16 ) & 0xFF) + "." +        
				( i >> 24 & 0xFF) ;
	}
}

package com.garrimex.activity.base;

/**
 * 广播操作接口
 *
 */
public interface IBroadcastReg {
	/**
	 * 注册广播监听
	 */
	public void registerBroadcast();

	/**
	 * 注销广播监听
	 */
	public void unRegisterBroadcast();
}

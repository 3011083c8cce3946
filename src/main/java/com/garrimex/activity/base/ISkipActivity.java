/*
 * Navigation contract: each method starts a target activity from a given Activity, using either an
 * Intent or a class, optionally with an extras Bundle.
 */
package com.garrimex.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 跳转页面接口
 *
 */
public interface ISkipActivity {
	public void skipActivity(Activity aty, Intent it);

	public void showActivity(Activity aty, Intent it);

	public void skipActivity(Activity aty, Class<?> cls);

	public void skipActivity(Activity aty, Class<?> cls, Bundle extras);

	public void showActivity(Activity aty, Class<?> cls);

	public void showActivity(Activity aty, Class<?> cls, Bundle extras);


}

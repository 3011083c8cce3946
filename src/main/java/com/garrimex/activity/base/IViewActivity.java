package com.garrimex.activity.base;

import android.os.Bundle;
import android.view.View;

/**
 * 控件事件响应接口
 */
public interface IViewActivity {
    /**
     * 实例化
     *
     * @param savedInstanceState 存储
     */
    void initialize(Bundle savedInstanceState);

    /**
     * 设置布局
     */
    void setRootView();

    /**
     * 控件响应事件
     *
     * @param v
     */
    void widgetClick(View v);
}

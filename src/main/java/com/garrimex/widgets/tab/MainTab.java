/*
 * Constants for the three main bottom tabs: each nested class pairs a tab index with the label
 * that MainTabViewControl.initBottomTabView shows. Indices 0, 1 and 2 match the order home, order,
 * me in MainTabViewControl.viewList.
 */
package com.garrimex.widgets.tab;

public class MainTab
{
    public static final class Home
    {
        /** 底部标签“首页” */
        public static final int BTN_FLAG_HOME = 0;
        
        /** 底部标签“首页”提示符 */
        public static final String FRAGMENT_FLAG_HOME = "首页";
    }
    
    public static final class Order
    {
        /** 底部标签“订单” */
        public static final int BTN_FLAG_ORDER = 1;
        
        /** 底部标签“订单”提示符 */
        public static final String FRAGMENT_FLAG_ORDER = "订单";
    }
    public static final class Me {
        /** 底部标签“我的” */
        public static final int BTN_FLAG_ME = 2;

        /** 底部标签“我的”提示符 */
        public static final String FRAGMENT_FLAG_ME = "我的";
    }
}

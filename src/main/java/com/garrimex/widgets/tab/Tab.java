/*
 * Five nested constant holders, each pairing a bottom-tab index with that tab's label text. The
 * indices run 0 through 4 in declaration order, so the classes also fix the left-to-right
 * numbering of a five-tab bar.
 */
package com.garrimex.widgets.tab;

/**
 * 标签提示符定义
 * 
 */
public class Tab
{
    /**
     * Index 0, as in MainTab.Home, so both tab sets start counting from zero.
     */
    public static final class Home
    {
        /** 底部标签“产地企业” */
        public static final int BTN_FLAG_HOME = 0;
        
        /** 底部标签“产地企业”提示符 */
        public static final String FRAGMENT_FLAG_HOME = "产地企业";
    }
    
    public static final class Pro
    {
        /** 底部标签“产地商品” */
        public static final int BTN_FLAG_PRO = 1;
        
        /** 底部标签“产地商品”提示符 */
        public static final String FRAGMENT_FLAG_PRO = "产地商品";
    }
    
    public static final class Type
    {
        /** 底部标签“商品分类” */
        public static final int BTN_FLAG_TYPE = 2;
        
        /** 底部标签“商品分类”提示符 */
        public static final String FRAGMENT_FLAG_TYPE = "商品分类";
    }
    
    public static final class Activity
    {
        /** 底部标签“产地活动” */
        public static final int BTN_FLAG_ACTIVITY = 3;
        
        /** 底部标签“产地活动”提示符 */
        public static final String FRAGMENT_FLAG_ACTIVITY = "产地活动";
    }
    
    public static final class Search
    {
        /** 底部标签“产地搜索” */
        public static final int BTN_FLAG_SEARCH = 4;
        
        /** 底部标签“产地搜索”提示符 */
        public static final String FRAGMENT_FLAG_SEARCH = "产地搜索";
    }
}

package com.garrimex.widgets.listview;

/**
 * Pull to refresh listener.
 */
public interface IPullToRefreshListener {
    /**
     * Invoked when a pull-down refresh is requested.
     */
    void onRefresh();
    /**
     * Invoked when a pull-up load of more items is requested.
     */
    void onLoadMore();
}

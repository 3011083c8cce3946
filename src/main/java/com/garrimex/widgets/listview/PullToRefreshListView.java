/*
 * Empty public class with no fields, constructors or methods.
 */
package com.garrimex.widgets.listview;

public class PullToRefreshListView {
}

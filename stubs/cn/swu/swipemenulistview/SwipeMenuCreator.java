// Working replacement of the cn.swu swipe-menu list library: builds the menu of each row.
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}

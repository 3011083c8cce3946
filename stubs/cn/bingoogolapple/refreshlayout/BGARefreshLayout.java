// Working replacement of BGARefreshLayout: pull-down refresh and load-more around one content child.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

	public interface BGARefreshLayoutDelegate {
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}

	private static final int IDLE = 0, PULL_DOWN = 1, RELEASE_REFRESH = 2, REFRESHING = 3;
	private final int mTouchSlop;
	private BGARefreshViewHolder mHolder;
	private BGARefreshLayoutDelegate mDelegate;
	private View mHeader, mContent;
	private int mHeaderHeight, mState = IDLE;
	private boolean mLoadingMore;
	private float mDownY;

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = getChildAt(0);
	}

	public void setRefreshViewHolder(BGARefreshViewHolder holder) {
		mHolder = holder;
		mHeader = holder.getRefreshHeaderView();
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setHeaderMargin(-mHeaderHeight);
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		mDelegate = delegate;
	}

	public void beginRefreshing() {
		if (mState == REFRESHING || mHolder == null) {
			return;
		}
		mState = REFRESHING;
		setHeaderMargin(0);
		mHolder.changeToRefreshing();
		if (mDelegate != null) {
			mDelegate.onBGARefreshLayoutBeginRefreshing(this);
		}
	}

	public void endRefreshing() {
		mState = IDLE;
		if (mHolder != null) {
			setHeaderMargin(-mHeaderHeight);
			mHolder.changeToPullDown();
		}
	}

	public void endLoadingMore() {
		mLoadingMore = false;
	}

	private void setHeaderMargin(int margin) {
		((LayoutParams) mHeader.getLayoutParams()).topMargin = margin;
		mHeader.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Load more: a drag upwards once the content shows its last row.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop
				&& !mLoadingMore && mState == IDLE && mHolder != null && mHolder.isLoadingMoreEnabled()
				&& mDelegate != null && !mContent.canScrollVertically(1)) {
			mLoadingMore = mDelegate.onBGARefreshLayoutBeginLoadingMore(this);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mHolder != null && mState == IDLE && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHolder == null || mState == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			int pulled = Math.max(0, Math.min((int) (ev.getY() - mDownY) / 2, 2 * mHeaderHeight));
			setHeaderMargin(pulled - mHeaderHeight);
			mHolder.handleScale(Math.min(1f, pulled / (float) Math.max(1, mHeaderHeight)));
			int state = pulled >= mHeaderHeight ? RELEASE_REFRESH : PULL_DOWN;
			if (state != mState) {
				mState = state;
				if (state == RELEASE_REFRESH) {
					mHolder.changeToReleaseRefresh();
				} else {
					mHolder.changeToPullDown();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == RELEASE_REFRESH) {
				mState = IDLE;
				beginRefreshing();
			} else {
				endRefreshing();
			}
			return true;
		}
		return false;
	}
}

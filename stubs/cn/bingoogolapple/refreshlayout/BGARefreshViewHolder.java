// Working replacement of BGARefreshLayout's BGARefreshViewHolder (the refresh header's owner).
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;

public abstract class BGARefreshViewHolder {
	protected final Context mContext;
	private final boolean mIsLoadingMoreEnabled;

	public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		mContext = context;
		mIsLoadingMoreEnabled = isLoadingMoreEnabled;
	}

	public boolean isLoadingMoreEnabled() {
		return mIsLoadingMoreEnabled;
	}

	/** The header shown above the content while pulling and refreshing. */
	public abstract View getRefreshHeaderView();

	/** scale: how far the header is pulled out, 0..1. */
	public abstract void handleScale(float scale);

	public abstract void changeToPullDown();

	public abstract void changeToReleaseRefresh();

	public abstract void changeToRefreshing();
}

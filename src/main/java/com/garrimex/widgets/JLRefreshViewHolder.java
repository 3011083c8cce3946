/*
 * Supplies the pull-down header for BGARefreshLayout. The header is inflated on the first
 * getRefreshHeaderView call and cached. The state callbacks then rotate its arrow in step with the
 * pull scale and swap the text. They use mRotate and mTxt, so they rely on the header having been
 * requested first.
 */
package com.garrimex.widgets;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.garrimex.activity.R;

/**
 * The app's refresh header for BGARefreshLayout (layout heyi_refresh_head).
 */
public class JLRefreshViewHolder extends BGARefreshViewHolder {
	private View mHeader;
	private ImageView mRotate;
	private TextView mTxt;

	public JLRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		super(context, isLoadingMoreEnabled);
	}

	@Override
	public View getRefreshHeaderView() {
		if (mHeader == null) {
			mHeader = View.inflate(mContext, R.layout.heyi_refresh_head, null);
			mRotate = (ImageView) mHeader.findViewById(R.id.iv_refresh_head_rotate);
			mTxt = (TextView) mHeader.findViewById(R.id.iv_refresh_head_txt);
		}
		return mHeader;
	}

	@Override
	public void handleScale(float scale) {
		// A scale of 1 gives one full turn and 0.5 gives half a turn.
		mRotate.setRotation(scale * 360);
	}

	@Override
	public void changeToPullDown() {
		// Stops the spinning started by changeToRefreshing when the header returns to the pull
		// state.
		mRotate.clearAnimation();
		mTxt.setText(R.string.pull_to_refresh);
	}

	@Override
	public void changeToReleaseRefresh() {
		mTxt.setText(R.string.release_to_refresh);
	}

	@Override
	public void changeToRefreshing() {
		mTxt.setText(R.string.refreshing);
		mRotate.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotating));
	}
}

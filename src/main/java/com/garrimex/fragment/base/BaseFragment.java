package com.garrimex.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.cache.JLCache;
import com.garrimex.utils.AnnotateUtil;

/**
 * The app's fragments: inflaterView gives the root, its @BindView fields are bound, then initData
 * runs. Navigation works as in BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Activity aty;
	protected JLCache jlCache;
	/** 0 idle, 1 pull-refresh, 2 load-more; hides Fragment's own package-private mState. */
	protected int mState;

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void initData() {
	}

	/**
	 * Called for every click routed through onClick. The default ignores it.
	 */
	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// aty and jlCache are set here, so they are null before onCreateView runs.
		aty = getActivity();
		jlCache = JLCache.get(aty);
		View root = inflaterView(inflater, container, savedInstanceState);
		// Binding runs before initData so that the bound fields are usable there.
		AnnotateUtil.initBindView(this, root);
		initData();
		return root;
	}

	/**
	 * Starts from the activity passed in, which need not be this fragment's aty.
	 */
	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		// replaceExtras with a null Bundle leaves the Intent with no extras.
		aty.startActivity(new Intent(aty, cls).replaceExtras(extras));
	}

	/** Started by the activity (request code 10086), so the result reaches the activity's onActivityResult. */
	public void showActivityForResult(Activity aty, Class<?> cls) {
		aty.startActivityForResult(new Intent(aty, cls), 10086);
	}

	/** The loading dialog is the host activity's (always a BaseActivity). */
	public void showLoadingDialog() {
		((BaseActivity) aty).showLoadingDialog();
	}

	/**
	 * Like showLoadingDialog, this casts aty, so the host must be a BaseActivity.
	 */
	public void dismissLoadingDialog() {
		((BaseActivity) aty).dismissLoadingDialog();
	}

	public void dismissLoadingDialogNotime() {
		((BaseActivity) aty).dismissLoadingDialogNotime();
	}
}

package com.garrimex.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.garrimex.activity.R;
import com.garrimex.cache.JLCache;
import com.garrimex.utils.AnnotateUtil;

/**
 * The app's fragments: inflaterView gives the root, its @BindView fields are bound, then initData
 * runs. Navigation and the loading dialog work as in BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Activity aty;
	protected JLCache jlCache;
	/** 0 idle, 1 pull-refresh, 2 load-more; hides Fragment's own package-private mState. */
	protected int mState;
	protected Dialog loadingDialog;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismissLoadingDialogNotime();
		}
	};

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void initData() {
	}

	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		aty = getActivity();
		jlCache = JLCache.get(aty);
		View root = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, root);
		initData();
		return root;
	}

	@Override
	public void onDestroy() {
		dismissLoadingDialogNotime();
		super.onDestroy();
	}

	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		aty.startActivity(new Intent(aty, cls).replaceExtras(extras));
	}

	/** Started by the activity (request code 10086), so the result reaches the activity's onActivityResult. */
	public void showActivityForResult(Activity aty, Class<?> cls) {
		aty.startActivityForResult(new Intent(aty, cls), 10086);
	}

	public void showLoadingDialog() {
		handler.removeCallbacks(dismissTask);
		if (loadingDialog == null) {
			loadingDialog = new Dialog(aty, R.style.Dialog_bocop);
			loadingDialog.setContentView(R.layout.custom_loading_dialog);
		}
		loadingDialog.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(aty, R.anim.rotating));
		loadingDialog.show();
	}

	/** Dismisses the loading dialog after a short moment. */
	public void dismissLoadingDialog() {
		handler.postDelayed(dismissTask, 300);
	}

	/** Dismisses the loading dialog at once. */
	public void dismissLoadingDialogNotime() {
		handler.removeCallbacks(dismissTask);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}

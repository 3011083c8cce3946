/*
 * Hosts the app's three main tabs as fragments in one container and switches between them when the
 * bottom tab bar reports a click. initWidget builds the tab bar and then the fragment list, and
 * adds only the first fragment at start. The other fragments are added the first time they are
 * selected and are shown or hidden after that. Activity results are forwarded to a listener a tab
 * can register, and the back key needs two presses within two seconds to exit.
 */
package com.garrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.garrimex.activity.base.BaseActivity;
import com.garrimex.activity.base.OnTabActivityResultListener;
import com.garrimex.fragments.HomeFragment3;
import com.garrimex.fragments.MeFragment;
import com.garrimex.fragments.OrderFragment;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.ToastUtils;
import com.garrimex.widgets.tab.MainTabViewControl;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private MainTabViewControl mTabViewControl;
    private FragmentManager mFragmentManage = null;
    /**
     * Shared by switchFragment and showHideTab; each switch opens a fresh transaction here before
     * showHideTab adds its steps.
     */
    private FragmentTransaction mFragmentTransaction = null;
    private List<Fragment> mFragments = null;
    private boolean isExit = false;
    private OnTabActivityResultListener onTabActivityResultListener;

    public void setOnTabActivityResultListener(OnTabActivityResultListener onTabActivityResultListener) {
        this.onTabActivityResultListener = onTabActivityResultListener;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void initWidget() {
        initTabView();
        initFragments();
    }

    private void initTabView() {
        mTabViewControl = (MainTabViewControl) findViewById(R.id.bottom_layout);
        if (mTabViewControl != null) {
            mTabViewControl.initBottomTabView();
            mTabViewControl.setDefaultButtonChecked();
            mTabViewControl.setBottomTabViewCallback(new MainTabViewControl.BottomTabViewCallback() {

                @Override
                public void onBottomTabViewClick(int itemID) {
                    switchFragment(itemID);
                }
            });
        }
    }

    private void initFragments() {
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new HomeFragment3());
        mFragments.add(new OrderFragment());
        mFragments.add(new MeFragment());

        mFragmentManage = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManage.beginTransaction();
        mFragmentTransaction.add(R.id.fragment_content, mFragments.get(0));
        mFragmentTransaction.commit();
    }

    /**
     * The tab id is used directly as the index: 0 is HomeFragment3, 1 is OrderFragment and 2 is
     * MeFragment, in initFragments order. An already added fragment gets onPause and then onResume
     * called by hand, while a new one is added. For example, a first click on 1 adds
     * OrderFragment, shows it and hides the others.
     */
    private void switchFragment(int index) {
        mFragmentTransaction = mFragmentManage.beginTransaction();

        Fragment fragment = mFragments.get(index);
        mFragments.get(index).onPause();
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            mFragmentTransaction.add(R.id.fragment_content, fragment);
        }

        showHideTab(index);

        mFragmentTransaction.commit();
    }

    /**
     * Every show and hide goes into the same transaction, so they all take effect together at
     * commit.
     */
    private void showHideTab(int index) {
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (index == i) {
                mFragmentTransaction.show(fragment);
            } else {
                mFragmentTransaction.hide(fragment);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The registered tab listener sees the result before super's handling.
        if (onTabActivityResultListener != null) {
            onTabActivityResultListener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isExit) {
                    isExit = true;
                    ToastUtils.exitToast(aty);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isExit = false;
                        }
                    }, 2000);
                } else {
                    AtyManager.create().AppExit(aty);
                }
                break;
        }
        return true;
    }
}

/*
 * Callback that hands an activity result's request code, result code and data to a listener.
 */
package com.garrimex.activity.base;

import android.content.Intent;

public interface OnTabActivityResultListener {
    /**
     * Activity中有startActivityForResult()时，
     * requestCode可以用来判断是哪个fragment发出的startActivityForResult
     */
    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}

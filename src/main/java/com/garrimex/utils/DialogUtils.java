/*
 * Aliases AlertDialog's positive and negative button constants as BUTTON1 and BUTTON2.
 */
package com.garrimex.utils;

import android.app.AlertDialog;

public class DialogUtils {
    public static final int BUTTON1 = AlertDialog.BUTTON_POSITIVE;
    public static final int BUTTON2 = AlertDialog.BUTTON_NEGATIVE;
}

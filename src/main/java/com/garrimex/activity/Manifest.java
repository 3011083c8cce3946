/*
 * Holds the name of the app's custom JPush message permission.
 */
package com.garrimex.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.garrimex.activity.permission.JPUSH_MESSAGE";
    }
}

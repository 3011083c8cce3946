/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.garrimex.utils;

public class ActivityHelper {
}

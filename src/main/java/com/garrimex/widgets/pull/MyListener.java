/*
 * Empty public class with no fields, constructors or methods.
 */
package com.garrimex.widgets.pull;

public class MyListener {
}

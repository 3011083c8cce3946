/*
 * Empty public class with no fields, constructors or methods.
 */
package com.garrimex.widgets.tab;

public class TabViewControl
{
}

/*
 * Has no fields or methods; an instance carries no data.
 */
package com.garrimex.entities;

public class JPushModel {
}

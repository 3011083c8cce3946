/*
 * Holds a single content string, read through its getter.
 */
package com.garrimex.entities;

public class XieyiModel {
	private String content;

	public String getContent() {
		return content;
	}
}

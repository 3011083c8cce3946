/*
 * Three strings, img, linkurl and title, read through getters; nothing in the class sets them.
 */
package com.garrimex.entities;

public class Banner {
	private String img;
	private String linkurl;
	private String title;

	public String getImg() {
		return img;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public String getTitle() {
		return title;
	}
}

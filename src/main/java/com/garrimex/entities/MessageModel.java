/*
 * Five strings, id, title, description, content and addtime, read through getters; addtime stays
 * text and is not parsed into a date.
 */
package com.garrimex.entities;

public class MessageModel {
	private String id;
	private String title;
	private String description;
	private String content;
	private String addtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}

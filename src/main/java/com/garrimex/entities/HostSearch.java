/*
 * One hot-search entry: an id and its hotwords text, both strings.
 */
package com.garrimex.entities;

public class HostSearch {
	private String id;
	private String hotwords;

	public String getId() {
		return id;
	}

	public String getHotwords() {
		return hotwords;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHotwords(String hotwords) {
		this.hotwords = hotwords;
	}

}

/*
 * Holds face, nickname and rebatemoney as strings; rebatemoney stays text, not a number.
 */
package com.garrimex.entities;

public class FriendModel {
	private String face;
	private String nickname;
	private String rebatemoney;

	public String getFace() {
		return face;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRebatemoney() {
		return rebatemoney;
	}
}

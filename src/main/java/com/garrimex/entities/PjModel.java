/*
 * One comment entry: username, addtime, content, replycontent and score as strings, plus imgs, a
 * list of the nested imgpaths type that wraps a single imgpath string.
 */
package com.garrimex.entities;

import java.util.List;

public class PjModel {
	private String username;
	private String addtime;
	private String content;
	private String replycontent;
	/**
	 * score stays text; parse it before comparing values.
	 */
	private String score;
	private List<imgpaths> imgs;

	public String getUsername() {
		return username;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public String getScore() {
		return score;
	}

	public List<imgpaths> getImgs() {
		return imgs;
	}

	public static class imgpaths {
		private String imgpath;

		public String getImgpath() {
			return imgpath;
		}
	}
}

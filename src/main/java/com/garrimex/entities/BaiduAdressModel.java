/*
 * Holds a list of Pois entries, each with an addr and a name string, exposed through getters only.
 */
package com.garrimex.entities;

import java.util.List;

public class BaiduAdressModel {
	private List<Pois> pois;

	public List<Pois> getPois() {
		return pois;
	}

	public static class Pois {
		private String addr;
		private String name;

		public String getAddr() {
			return addr;
		}

		public String getName() {
			return name;
		}
	}
}

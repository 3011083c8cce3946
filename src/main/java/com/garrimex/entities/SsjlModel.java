/*
 * Serializable wrapper around one list of strings, with a getter and a setter.
 */
package com.garrimex.entities;

import java.io.Serializable;
import java.util.List;

public class SsjlModel implements Serializable {
	private List<String> strings;

	public List<String> getStrings() {
		return strings;
	}

	public void setStrings(List<String> strings) {
		this.strings = strings;
	}
}

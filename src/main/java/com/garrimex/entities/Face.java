/*
 * Holds one face string behind a getter and setter.
 */
package com.garrimex.entities;

public class Face {
	String face;

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	

}

// Plain stand-in for AMap's route step: a straight stretch (no road name) with its length in metres.
package com.amap.api.services.route;

public abstract class Step {
	private final float distance;

	Step(float distance) {
		this.distance = distance;
	}

	public String getRoad() {
		return "";
	}

	public float getDistance() {
		return distance;
	}

	public String getInstruction() {
		return "直行" + Math.round(distance) + "米到达终点";
	}
}

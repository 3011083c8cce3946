// Plain stand-in for AMap's WalkPath: a straight path of one step.
package com.amap.api.services.route;

public class WalkPath extends Path<WalkStep> {
	WalkPath(float distance) {
		super(new WalkStep(distance));
	}
}

// Plain stand-in for AMap's WalkStep: see Step.
package com.amap.api.services.route;

public class WalkStep extends Step {
	WalkStep(float distance) {
		super(distance);
	}
}

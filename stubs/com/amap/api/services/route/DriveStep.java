// Plain stand-in for AMap's DriveStep: see Step.
package com.amap.api.services.route;

public class DriveStep extends Step {
	DriveStep(float distance) {
		super(distance);
	}
}

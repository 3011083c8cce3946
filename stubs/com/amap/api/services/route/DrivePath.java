// Plain stand-in for AMap's DrivePath: a straight path of one step.
package com.amap.api.services.route;

public class DrivePath extends Path<DriveStep> {
	DrivePath(float distance) {
		super(new DriveStep(distance));
	}
}

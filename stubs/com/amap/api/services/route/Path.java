// Plain stand-in for AMap's Path: the steps of one way from start to end.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public abstract class Path<S> {
	private final List<S> steps;

	Path(S step) {
		steps = Collections.singletonList(step);
	}

	public List<S> getSteps() {
		return steps;
	}
}

/*
 * Two boolean queries an implementer answers, one for each direction.
 */
package com.garrimex.widgets.pull;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}

// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. Where a data point was drawn, and which series and point it is.
package org.xclcharts.event.click;

import android.graphics.PointF;

public class PointPosition {

	private final int dataId, childId;
	private final PointF position;
	private final float radius;

	public PointPosition(int dataId, int childId, PointF position, float radius) {
		this.dataId = dataId;
		this.childId = childId;
		this.position = position;
		this.radius = radius;
	}

	/** Index of the series. */
	public int getDataID() {
		return dataId;
	}

	/** Index of the point within its series. */
	public int getDataChildID() {
		return childId;
	}

	public PointF getPosition() {
		return position;
	}

	public float getRadius() {
		return radius;
	}
}

// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. Marks one point of one series of a chart.
package org.xclcharts.renderer.info;

import android.graphics.Color;

import org.xclcharts.renderer.XEnum;

public class AnchorDataPoint {

	private final int seriesId, childId;
	private XEnum.AnchorStyle anchorStyle;
	private XEnum.DataAreaStyle areaStyle = XEnum.DataAreaStyle.FILL;
	private int bgColor = Color.BLACK;
	private int lineWidth = 2;

	/** seriesId is the index of the series, childId the index of the point within it. */
	public AnchorDataPoint(int seriesId, int childId, XEnum.AnchorStyle anchorStyle) {
		this.seriesId = seriesId;
		this.childId = childId;
		this.anchorStyle = anchorStyle;
	}

	public void setBgColor(int color) {
		bgColor = color;
	}

	public void setAnchorStyle(XEnum.AnchorStyle style) {
		anchorStyle = style;
	}

	public void setAreaStyle(XEnum.DataAreaStyle style) {
		areaStyle = style;
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public int getDataSeriesID() {
		return seriesId;
	}

	public int getDataChildID() {
		return childId;
	}

	public XEnum.AnchorStyle getAnchorStyle() {
		return anchorStyle;
	}

	public XEnum.DataAreaStyle getAreaStyle() {
		return areaStyle;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}
}

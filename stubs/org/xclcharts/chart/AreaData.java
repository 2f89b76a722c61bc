// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. One series of an area chart: its name, values and colours.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class AreaData {

	private final String key;
	private final List<Double> points;
	private final int lineColor, areaColor;
	private final Paint dotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;

	public AreaData(String key, List<Double> points, int lineColor, int areaColor) {
		this.key = key;
		this.points = points;
		this.lineColor = lineColor;
		this.areaColor = areaColor;
		dotLabelPaint.setColor(lineColor);
		dotLabelPaint.setTextSize(18);
		dotLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Paint of the value labels drawn above the dots. */
	public Paint getDotLabelPaint() {
		return dotLabelPaint;
	}

	/** HIDE draws neither the dots nor their value labels. */
	public void setDotStyle(XEnum.DotStyle style) {
		dotStyle = style;
	}

	public XEnum.DotStyle getDotStyle() {
		return dotStyle;
	}

	public String getLineKey() {
		return key;
	}

	/** The series is labelled with its key (in the legend too). */
	public String getLabel() {
		return key;
	}

	public List<Double> getLinePoint() {
		return points;
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getAreaColor() {
		return areaColor;
	}
}

// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. XChart is the base of a chart: the area it may draw in, the padding kept free around the
// plot for axes and labels, and the title.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public abstract class XChart {

	protected float width, height;
	protected float paddingLeft, paddingTop, paddingRight, paddingBottom;
	protected String title;
	protected final List<String> subtitles = new ArrayList<String>();
	protected final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XChart() {
		titlePaint.setTextSize(24);
		titlePaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The chart draws in the rectangle (0, 0, width, height). */
	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** Space in pixels kept between the chart range and the plot area. */
	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addSubtitle(String subtitle) {
		subtitles.add(subtitle);
	}

	/** Draws the title and subtitles centred in the top padding. */
	protected void renderTitle(Canvas canvas) {
		float y = titlePaint.getTextSize();
		if (title != null) {
			canvas.drawText(title, width / 2, y, titlePaint);
			y += titlePaint.getTextSize();
		}
		for (String s : subtitles) {
			canvas.drawText(s, width / 2, y, titlePaint);
			y += titlePaint.getTextSize();
		}
	}

	public abstract void render(Canvas canvas);
}

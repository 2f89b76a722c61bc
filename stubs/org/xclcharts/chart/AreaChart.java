// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. An area chart: a data axis with a range and steps, category labels, one filled area and
// line per series, dots with value labels, anchors, a legend, a focus ring and a tool tip.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.AnchorDataPoint;

import java.util.ArrayList;
import java.util.List;

public class AreaChart extends XChart {

	private static final float DOT_RADIUS = 6, ANCHOR_SIZE = 10, TOUCH = 20;

	/** An axis: its line, tick marks and labels and, for the data axis, its range. */
	public static class Axis {
		private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private double max = 100, min = 0, steps = 10;
		private boolean showLine = true, showTicks = true, showLabels = true;
		private int labelMargin = 10;
		private IFormatterTextCallBack formatter;

		Axis() {
			axisPaint.setColor(Color.GRAY);
			tickLabelPaint.setColor(Color.GRAY);
			tickLabelPaint.setTextSize(18);
		}

		public Paint getAxisPaint() {
			return axisPaint;
		}

		public Paint getTickLabelPaint() {
			return tickLabelPaint;
		}

		public void setAxisMax(double max) {
			this.max = max;
		}

		public void setAxisMin(double min) {
			this.min = min;
		}

		/** Distance between two ticks; 0 or less draws only the ends of the range. */
		public void setAxisSteps(double steps) {
			this.steps = steps;
		}

		public void setTickLabelMargin(int margin) {
			labelMargin = margin;
		}

		/** The formatter gets each tick value as Double.toString text. */
		public void setLabelFormatter(IFormatterTextCallBack formatter) {
			this.formatter = formatter;
		}

		public void hideAxisLine() {
			showLine = false;
		}

		public void hideTickMarks() {
			showTicks = false;
		}

		public void hideAxisLabels() {
			showLabels = false;
		}

		String label(double value) {
			String text = Double.toString(value);
			return formatter == null ? text : formatter.textFormatter(text);
		}
	}

	/** Horizontal lines across the plot at every data-axis tick, off until shown. */
	public static class PlotGrid {
		private final Paint horizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean horizontalLines;

		PlotGrid() {
			horizontalLinePaint.setColor(Color.LTGRAY);
		}

		public void showHorizontalLines() {
			horizontalLines = true;
		}

		public Paint getHorizontalLinePaint() {
			return horizontalLinePaint;
		}
	}

	/** The series keys in their line colours along the top of the plot. */
	public static class PlotLegend {
		private boolean visible = true;

		public void show() {
			visible = true;
		}

		public void hide() {
			visible = false;
		}
	}

	/** A title centred under the chart. */
	public static class AxisTitle {
		private String lowerTitle;

		public void setLowerTitle(String title) {
			lowerTitle = title;
		}
	}

	/** Lines of text in a box with rounded corners (CAPRECT) above a point. */
	public static class ToolTip {
		private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final List<String> lines = new ArrayList<String>();
		private final List<Paint> paints = new ArrayList<Paint>();
		private float x, y;
		private Paint.Align align = Paint.Align.LEFT;

		ToolTip() {
			backgroundPaint.setColor(Color.DKGRAY);
		}

		public Paint getBackgroundPaint() {
			return backgroundPaint;
		}

		/** Moves the tip to a new point and drops the lines shown so far. */
		public void setCurrentXY(float x, float y) {
			this.x = x;
			this.y = y;
			lines.clear();
			paints.clear();
		}

		/** CAPRECT is the only style. */
		public void setStyle(XEnum.DyInfoStyle style) {
		}

		public void addToolTip(String text, Paint paint) {
			lines.add(text);
			paints.add(paint);
		}

		/** Where the box sits: LEFT starts it at the point, CENTER centres it, RIGHT ends it there. */
		public void setAlign(Paint.Align align) {
			this.align = align;
		}

		void render(Canvas canvas) {
			if (lines.isEmpty()) {
				return;
			}
			float pad = 8, textWidth = 0, lineHeight = 0;
			for (int i = 0; i < lines.size(); i++) {
				textWidth = Math.max(textWidth, paints.get(i).measureText(lines.get(i)));
				lineHeight = Math.max(lineHeight, paints.get(i).getTextSize());
			}
			float w = textWidth + 2 * pad, h = lineHeight * lines.size() + 2 * pad;
			float left = align == Paint.Align.CENTER ? x - w / 2 : align == Paint.Align.RIGHT ? x - w : x;
			float top = Math.max(0, y - h - pad);
			canvas.drawRoundRect(new RectF(left, top, left + w, top + h), pad, pad, backgroundPaint);
			for (int i = 0; i < lines.size(); i++) {
				canvas.drawText(lines.get(i), left + pad, top + pad + lineHeight * (i + 1) - lineHeight / 5, paints.get(i));
			}
		}
	}

	private final Axis dataAxis = new Axis(), categoryAxis = new Axis();
	private final PlotGrid plotGrid = new PlotGrid();
	private final PlotLegend plotLegend = new PlotLegend();
	private final AxisTitle axisTitle = new AxisTitle();
	private final ToolTip toolTip = new ToolTip();
	private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> categories = new ArrayList<String>();
	private List<AreaData> dataSource = new ArrayList<AreaData>();
	private List<AnchorDataPoint> anchors = new ArrayList<AnchorDataPoint>();
	private IFormatterDoubleCallBack itemLabelFormatter;
	private final List<PointPosition> positions = new ArrayList<PointPosition>();
	private boolean listenClick, clickedFocus;
	private int clickRange;
	private PointF focusPoint;
	private float focusRadius;
	private float plotLeft, plotTop, plotRight, plotBottom;
	private int pointCount;

	public AreaChart() {
		focusPaint.setStyle(Paint.Style.STROKE);
		focusPaint.setStrokeWidth(2);
		focusPaint.setColor(Color.BLUE);
	}

	/** One label per point, spread evenly across the plot. */
	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setDataSource(List<AreaData> dataSource) {
		this.dataSource = dataSource;
	}

	/** Points are always joined by straight segments (BEELINE). */
	public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
	}

	/** Formats the value labels drawn above the dots. */
	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
		itemLabelFormatter = formatter;
	}

	/** This chart never pans. */
	public void disablePanMode() {
	}

	/** This chart never zooms. */
	public void disableScale() {
	}

	/** This chart always computes in plain double arithmetic. */
	public void disableHighPrecision() {
	}

	public Axis getDataAxis() {
		return dataAxis;
	}

	public Axis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public PlotLegend getPlotLegend() {
		return plotLegend;
	}

	public ToolTip getToolTip() {
		return toolTip;
	}

	public AxisTitle getAxisTitle() {
		return axisTitle;
	}

	public Paint getFocusPaint() {
		return focusPaint;
	}

	/** Until this is called, getPositionRecord finds nothing. */
	public void ActiveListenItemClick() {
		listenClick = true;
	}

	/** Widens the area around each point that a click hits, in pixels. */
	public void extPointClickRange(int range) {
		clickRange = range;
	}

	/** Lets showFocusPointF draw its ring. */
	public void showClikedFocus() {
		clickedFocus = true;
	}

	public void showFocusPointF(PointF point, float radius) {
		focusPoint = point;
		focusRadius = radius;
	}

	public void setAnchorDataPoint(List<AnchorDataPoint> anchors) {
		this.anchors = anchors;
	}

	/** The drawn point nearest to (x, y) within its click range, or null. */
	public PointPosition getPositionRecord(float x, float y) {
		if (!listenClick) {
			return null;
		}
		PointPosition best = null;
		double bestDistance = Double.MAX_VALUE;
		for (PointPosition p : positions) {
			double d = Math.hypot(p.getPosition().x - x, p.getPosition().y - y);
			if (d <= p.getRadius() + clickRange + TOUCH && d < bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	@Override
	public void render(Canvas canvas) {
		plotLeft = paddingLeft;
		plotTop = paddingTop;
		plotRight = width - paddingRight;
		plotBottom = height - paddingBottom;
		positions.clear();
		if (plotRight <= plotLeft || plotBottom <= plotTop) {
			return;
		}
		pointCount = categories.size();
		for (AreaData d : dataSource) {
			pointCount = Math.max(pointCount, d.getLinePoint().size());
		}
		renderTitle(canvas);
		renderDataAxis(canvas);
		renderCategoryAxis(canvas);
		List<List<PointF>> points = renderSeries(canvas);
		renderAnchors(canvas, points);
		renderLegend(canvas);
		if (axisTitle.lowerTitle != null) {
			canvas.drawText(axisTitle.lowerTitle, width / 2, height - 4, titlePaint);
		}
		if (clickedFocus && focusPoint != null) {
			canvas.drawCircle(focusPoint.x, focusPoint.y, focusRadius, focusPaint);
		}
		toolTip.render(canvas);
	}

	private float xOf(int index) {
		if (pointCount < 2) {
			return (plotLeft + plotRight) / 2;
		}
		return plotLeft + index * (plotRight - plotLeft) / (pointCount - 1);
	}

	private float yOf(double value) {
		double span = dataAxis.max - dataAxis.min;
		if (span <= 0) {
			return plotBottom;
		}
		return plotBottom - (float) ((value - dataAxis.min) / span) * (plotBottom - plotTop);
	}

	private void renderDataAxis(Canvas canvas) {
		Axis a = dataAxis;
		a.tickLabelPaint.setTextAlign(Paint.Align.RIGHT);
		int ticks = a.steps > 0 ? (int) Math.floor((a.max - a.min) / a.steps + 1e-9) : 1;
		for (int i = 0; i <= ticks; i++) {
			double value = a.steps > 0 ? a.min + i * a.steps : (i == 0 ? a.min : a.max);
			float y = yOf(value);
			if (plotGrid.horizontalLines) {
				canvas.drawLine(plotLeft, y, plotRight, y, plotGrid.horizontalLinePaint);
			}
			if (a.showTicks) {
				canvas.drawLine(plotLeft - 6, y, plotLeft, y, a.axisPaint);
			}
			if (a.showLabels) {
				canvas.drawText(a.label(value), plotLeft - a.labelMargin, y + a.tickLabelPaint.getTextSize() / 3, a.tickLabelPaint);
			}
		}
		if (a.showLine) {
			canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, a.axisPaint);
		}
	}

	private void renderCategoryAxis(Canvas canvas) {
		Axis a = categoryAxis;
		a.tickLabelPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < categories.size(); i++) {
			float x = xOf(i);
			if (a.showTicks) {
				canvas.drawLine(x, plotBottom, x, plotBottom + 6, a.axisPaint);
			}
			if (a.showLabels) {
				canvas.drawText(categories.get(i), x, plotBottom + a.labelMargin + a.tickLabelPaint.getTextSize(), a.tickLabelPaint);
			}
		}
		if (a.showLine) {
			canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, a.axisPaint);
		}
	}

	/** Draws every area first and the lines and dots over them; returns the points drawn. */
	private List<List<PointF>> renderSeries(Canvas canvas) {
		List<List<PointF>> all = new ArrayList<List<PointF>>();
		paint.setStyle(Paint.Style.FILL);
		for (AreaData d : dataSource) {
			List<PointF> points = new ArrayList<PointF>();
			for (int j = 0; j < d.getLinePoint().size(); j++) {
				points.add(new PointF(xOf(j), yOf(d.getLinePoint().get(j))));
			}
			all.add(points);
			if (points.isEmpty()) {
				continue;
			}
			Path area = new Path();
			area.moveTo(points.get(0).x, plotBottom);
			for (PointF p : points) {
				area.lineTo(p.x, p.y);
			}
			area.lineTo(points.get(points.size() - 1).x, plotBottom);
			area.close();
			paint.setColor(d.getAreaColor());
			canvas.drawPath(area, paint);
		}
		for (int s = 0; s < all.size(); s++) {
			AreaData d = dataSource.get(s);
			List<PointF> points = all.get(s);
			Path line = new Path();
			for (int j = 0; j < points.size(); j++) {
				PointF p = points.get(j);
				if (j == 0) {
					line.moveTo(p.x, p.y);
				} else {
					line.lineTo(p.x, p.y);
				}
				positions.add(new PointPosition(s, j, p, DOT_RADIUS));
			}
			paint.setColor(d.getLineColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			canvas.drawPath(line, paint);
			if (d.getDotStyle() == XEnum.DotStyle.HIDE) {
				continue;
			}
			paint.setStyle(Paint.Style.FILL);
			for (int j = 0; j < points.size(); j++) {
				PointF p = points.get(j);
				Double value = d.getLinePoint().get(j);
				canvas.drawCircle(p.x, p.y, DOT_RADIUS, paint);
				String label = itemLabelFormatter == null ? String.valueOf(value) : itemLabelFormatter.doubleFormatter(value);
				canvas.drawText(label, p.x, p.y - DOT_RADIUS - 4, d.getDotLabelPaint());
			}
		}
		return all;
	}

	private void renderAnchors(Canvas canvas, List<List<PointF>> points) {
		for (AnchorDataPoint a : anchors) {
			int s = a.getDataSeriesID(), j = a.getDataChildID();
			if (s < 0 || s >= points.size() || j < 0 || j >= points.get(s).size()) {
				continue;
			}
			PointF p = points.get(s).get(j);
			paint.setColor(a.getBgColor());
			paint.setStrokeWidth(a.getLineWidth());
			paint.setStyle(a.getAreaStyle() == XEnum.DataAreaStyle.STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
			switch (a.getAnchorStyle()) {
			case CIRCLE:
				canvas.drawCircle(p.x, p.y, ANCHOR_SIZE, paint);
				break;
			case RECT:
				canvas.drawRect(p.x - ANCHOR_SIZE, p.y - ANCHOR_SIZE, p.x + ANCHOR_SIZE, p.y + ANCHOR_SIZE, paint);
				break;
			case TOBOTTOM:
				canvas.drawLine(p.x, p.y, p.x, plotBottom, paint);
				break;
			case TORIGHT:
				canvas.drawLine(p.x, p.y, plotRight, p.y, paint);
				break;
			}
		}
	}

	private void renderLegend(Canvas canvas) {
		if (!plotLegend.visible) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(18);
		float x = plotLeft + 8, y = plotTop + 20;
		for (AreaData d : dataSource) {
			paint.setColor(d.getLineColor());
			canvas.drawRect(x, y - 12, x + 12, y, paint);
			canvas.drawText(d.getLineKey(), x + 16, y, paint);
			x += 32 + paint.measureText(d.getLineKey());
		}
	}
}

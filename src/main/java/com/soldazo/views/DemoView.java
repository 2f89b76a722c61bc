package com.soldazo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chart views. It sizes the charts that bindChart returns to the view and draws them
 * through render; a subclass that draws by itself overrides render.
 */
public abstract class DemoView extends View {

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Pixels kept free left, top, right and bottom of the plot for axes and labels. */
	protected int[] getBarLnDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 20);
		ltrb[1] = DensityUtil.dip2px(getContext(), 10);
		ltrb[2] = DensityUtil.dip2px(getContext(), 20);
		ltrb[3] = DensityUtil.dip2px(getContext(), 10);
		return ltrb;
	}

	public List<XChart> bindChart() {
		return new ArrayList<XChart>();
	}

	public void render(Canvas canvas) {
		for (XChart chart : bindChart()) {
			chart.render(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (XChart chart : bindChart()) {
			chart.setChartRange(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}
}

package com.soldazo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bralanex.finance.ldc.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One bar per value, in percent, in the series colours of AreaChart01View. In yield mode a bar rises
 * from zero for a gain and falls for a loss; in drawdown mode every bar hangs from the top line by
 * the size of its drawdown. A value that is empty or not a number counts as 0.
 */
public class AreaChartView extends DemoView {

	private final double[] values;
	private final int[] colors;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat format = new DecimalFormat("0.00");

	public AreaChartView(Context context, List<String> data, boolean isDrawdown) {
		super(context);
		values = new double[data.size()];
		for (int i = 0; i < values.length; i++) {
			try {
				values[i] = Double.parseDouble(data.get(i));
			} catch (RuntimeException e) {
				values[i] = 0;
			}
			if (isDrawdown) {
				values[i] = -Math.abs(values[i]);
			}
		}
		colors = new int[] { getResources().getColor(R.color.tv_blue),
				getResources().getColor(R.color.tv_red),
				getResources().getColor(R.color.tv_yellow) };
		paint.setTextSize(getResources().getDisplayMetrics().density * 12);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void render(Canvas canvas) {
		if (values.length == 0) {
			return;
		}
		int[] ltrb = getBarLnDefaultSpadding();
		float text = paint.getTextSize();
		float left = ltrb[0], top = ltrb[1] + text, right = getWidth() - ltrb[2], bottom = getHeight() - ltrb[3] - text;
		double max = 0, min = 0;
		for (double v : values) {
			max = Math.max(max, v);
			min = Math.min(min, v);
		}
		double span = max - min == 0 ? 1 : max - min;
		float zero = top + (float) (max / span) * (bottom - top);
		float slot = (right - left) / values.length;
		for (int i = 0; i < values.length; i++) {
			float y = top + (float) ((max - values[i]) / span) * (bottom - top);
			float x = left + slot * i + slot / 4;
			paint.setColor(colors[i % colors.length]);
			canvas.drawRect(x, Math.min(y, zero), x + slot / 2, Math.max(y, zero), paint);
			float labelY = values[i] >= 0 ? y - text / 3 : y + text;
			canvas.drawText(format.format(values[i]) + "%", x + slot / 4, labelY, paint);
		}
		paint.setColor(getResources().getColor(R.color.tv_gray));
		canvas.drawLine(left, zero, right, zero, paint);
	}
}

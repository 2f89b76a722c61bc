package com.soldazo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.StockBean;

import java.util.List;

/**
 * A donut of shares in percent with a text in its hole. For a fund's heavy stocks the slices are
 * the stocks' worthPercent, in StockAdapter's row colours, and the rest of the fund is one more
 * slice; the hole shows the cycle name.
 */
public class DountChart01View extends DemoView {

	private static final int[] STOCK_COLORS = { R.color.stock_one, R.color.stock_two,
			R.color.stock_three, R.color.stock_four, R.color.stock_five, R.color.stock_six,
			R.color.stock_seven, R.color.stock_et, R.color.stock_nine, R.color.stock_ten, R.color.stock_el };

	private final double[] shares;
	private final int[] colors;
	private final String centerText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DountChart01View(Context context, List<StockBean> stockList, String cycleName) {
		this(context, stockShares(stockList), stockColors(stockList.size() + 1), cycleName);
	}

	/** shares and colours (resource ids) go in pairs; a share that is not above 0 is not drawn. */
	protected DountChart01View(Context context, double[] shares, int[] colorIds, String centerText) {
		super(context);
		this.shares = shares;
		this.centerText = centerText;
		colors = new int[colorIds.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = getResources().getColor(colorIds[i]);
		}
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private static double[] stockShares(List<StockBean> stockList) {
		double[] shares = new double[stockList.size() + 1];
		double rest = 100;
		for (int i = 0; i < stockList.size(); i++) {
			try {
				shares[i] = Double.parseDouble(stockList.get(i).worthPercent);
			} catch (RuntimeException e) {
				shares[i] = 0;
			}
			rest -= shares[i];
		}
		shares[stockList.size()] = Math.max(0, rest);
		return shares;
	}

	private static int[] stockColors(int count) {
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = STOCK_COLORS[Math.min(i, STOCK_COLORS.length - 1)];
		}
		return ids;
	}

	@Override
	public void render(Canvas canvas) {
		double total = 0;
		for (double share : shares) {
			if (share > 0) {
				total += share;
			}
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
		float ring = radius * 0.35f, cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		float start = -90;
		for (int i = 0; i < shares.length && total > 0; i++) {
			if (shares[i] > 0) {
				float sweep = (float) (360 * shares[i] / total);
				paint.setColor(colors[i]);
				canvas.drawArc(oval, start, sweep, false, paint);
				start += sweep;
			}
		}
		if (centerText != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.tv_black));
			paint.setTextSize(radius / 5);
			canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3, paint);
		}
	}
}

package com.soldazo.views;

import android.content.Context;

import com.bralanex.finance.ldc.R;

/** A donut of a user's assets: funds, the remainder (benmi) and current, each in percent. */
public class DountChart02View extends DountChart01View {

	public DountChart02View(Context context, double fundPercent, double benmiPercent, double currentPercent) {
		super(context, new double[] { fundPercent, benmiPercent, currentPercent },
				new int[] { R.color.tv_blue, R.color.tv_red, R.color.tv_yellow }, null);
	}
}

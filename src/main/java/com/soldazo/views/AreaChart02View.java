package com.soldazo.views;

import android.content.Context;

import com.soldazo.bean.YieldCurveBean;

import java.util.Collections;
import java.util.List;

/** The yield curve of one fund: AreaChart01View with a single curve. */
public class AreaChart02View extends AreaChart01View {

	public AreaChart02View(Context context, List<YieldCurveBean> data, String type) {
		super(context, Collections.singletonList(data), type);
	}
}

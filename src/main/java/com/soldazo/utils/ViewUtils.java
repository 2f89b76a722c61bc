/*
 * Writes a numeric string into a TextView and colours it by sign: text containing a minus is shown
 * green with its unit, and anything else red. The three methods differ in how they write zero and
 * empty input. When the input is null or empty, the text colour is left as it was.
 */
package com.soldazo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

public class ViewUtils {

    public static void setTextShow(Context ctx, TextView tv, String valueStr, String danwei) {
        if (!TextUtils.isEmpty(valueStr)) {
            // Sign is judged by a "-" anywhere in the string; for example "-1.25" with unit "%"
            // shows "-1.25%" in green.
            if (valueStr.contains("-")) {
                tv.setTextColor(ctx.getResources().getColor(R.color.tv_green));
                tv.setText(valueStr + danwei);
            } else {
                if (TextUtils.isEmpty(valueStr)) {
                    tv.setTextColor(ctx.getResources().getColor(R.color.tv_red));
                    tv.setText("0.00" + danwei);
                } else {
                    tv.setTextColor(ctx.getResources().getColor(R.color.tv_red));
                    // Only the exact strings "0" and "0.00" drop the unit; "0.0" or "0.000" keep
                    // it.
                    if ("0".equals(valueStr) || "0.00".equals(valueStr)) {
                        tv.setText(valueStr);
                    } else {
                        tv.setText(valueStr + danwei);
                    }
                }
            }
        } else {
            // Null or empty input shows "0.00" plus the unit.
            tv.setText("0.00" + danwei);
        }
    }


    /**
     * Same colour rules as setTextShow, but non-negative values gain a "+", so "3.5" with "%"
     * shows "+3.5%" and zero shows "+0.00%".
     */
    public static void addTextShow(Context ctx, TextView tv, String valueStr, String danwei) {
        if (!TextUtils.isEmpty(valueStr)) {
            if (valueStr.contains("-")) {
                tv.setTextColor(ctx.getResources().getColor(R.color.tv_green));
                tv.setText(valueStr + danwei);
            } else {
                if (TextUtils.isEmpty(valueStr)) {
                    tv.setTextColor(ctx.getResources().getColor(R.color.tv_red));
                    tv.setText("0.00" + danwei);
                } else {
                    tv.setTextColor(ctx.getResources().getColor(R.color.tv_red));
                    if ("0".equals(valueStr) || "0.00".equals(valueStr)) {
                        tv.setText("+0.00" + danwei);
                    } else {
                        tv.setText("+" + valueStr + danwei);
                    }
                }
            }
        } else {
            tv.setText("0.00" + danwei);
        }
    }
	
	/**
	 * Like setTextShow, except that null or empty input shows "--" and zero keeps its unit.
	 */
	public static void addTextShow2(Context ctx, TextView tv, String valueStr, String danwei) {
		if (!TextUtils.isEmpty(valueStr)) {
			if (valueStr.contains("-")) {
				tv.setTextColor(ctx.getResources().getColor(R.color.tv_green));
				tv.setText(valueStr + danwei);
			} else {
				if (TextUtils.isEmpty(valueStr)) {
					tv.setTextColor(ctx.getResources().getColor(R.color.tv_red));
					tv.setText("--");
				} else {
					tv.setTextColor(ctx.getResources().getColor(R.color.tv_red));
					if ("0".equals(valueStr) || "0.00".equals(valueStr)) {
						tv.setText(valueStr + danwei);
					} else {
						tv.setText(valueStr + danwei);
					}
				}
			}
		} else {
			tv.setText("--");
		}
	}
}

// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. Converts density-independent pixels to pixels.
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

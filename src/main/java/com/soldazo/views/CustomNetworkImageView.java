package com.soldazo.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.bralanex.finance.ldc.R;

/**
 * A Volley NetworkImageView that can show a default image while its URL loads, when it fails and
 * when there is no URL. The default image is a plain grey until setDefaultImagId names another.
 */
public class CustomNetworkImageView extends NetworkImageView {

	private int defaultImageId = R.color.bg_xian;

	public CustomNetworkImageView(Context context) {
		super(context);
	}

	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns the default image on or off. */
	public void setDefaultImage(boolean useDefault) {
		int id = useDefault ? defaultImageId : 0;
		setDefaultImageResId(id);
		setErrorImageResId(id);
	}

	/** Uses the given drawable as the default image, and turns it on. */
	public void setDefaultImagId(int resId) {
		defaultImageId = resId;
		setDefaultImage(true);
	}
}

// Stand-in for the Google Mobile Ads SDK, which is not served here: a loaded banner is a plain
// solid strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This only sets a colour, whereas the SDK fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
	}
}

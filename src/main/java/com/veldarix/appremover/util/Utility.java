/*
 * Applies the bundled font asset to text views and holds the publisher name used for the store
 * search. Both font methods load the same asset again on every call.
 */
package com.veldarix.appremover.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utility {
	public static void setFont(Context mContext, TextView tv) {
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ROBOTO-MEDIUM.TTF");
		tv.setTypeface(typeFace);
	}

	public static void setHeaderFont(Context mContext, TextView tv) {
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ROBOTO-MEDIUM.TTF");
		tv.setTypeface(typeFace);
	}

	public static final String DEV_ACC_NAME = "Sample Mobile Labs";
}

/*
 * Sets a view's elevation from a dp value converted with the screen's display metrics. For
 * example, at density 2.0 the default 3 dp becomes 6 px and the large 5 dp becomes 10 px.
 */
package com.bravano.vvportal.util;

import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.bravano.vvportal.display.ScreenUtils;

/**
 * 将 dp 数值换算为像素后应用到视图。
 */
public class ElevationHelper {

	public static void applyDefaultElevation(View view) {
		applyElevation(view, 3);
	}

	public static void applyLargeElevation(View view) {
		applyElevation(view, 5);
	}

	public static void applyElevation(View view, int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ScreenUtils.getDisplayMetrics());
		ViewCompat.setElevation(view, px);
	}

}

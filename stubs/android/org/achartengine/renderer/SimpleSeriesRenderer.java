// Stand-in for AChartEngine's SimpleSeriesRenderer: the colour one series or slice is drawn in.
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mColor = Color.BLUE;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}
}

// Stand-in for AChartEngine's DefaultRenderer: the series renderers and the look (colours, sizes, what to show) of a chart.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private float mLegendTextSize = 12;
	private int mLabelsColor = Color.LTGRAY;
	private float mLabelsTextSize = 10;
	private boolean mShowLegend = true;
	private boolean mAntialiasing = true;
	private boolean mShowLabels = true;
	private boolean mShowGrid;
	private boolean mShowAxes = true;
	private int mBackgroundColor = Color.BLACK;
	private boolean mApplyBackgroundColor;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public boolean isAntialiasing() {
		return mAntialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		mAntialiasing = antialiasing;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setShowLabels(boolean show) {
		mShowLabels = show;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setShowGrid(boolean show) {
		mShowGrid = show;
	}

	public boolean isShowAxes() {
		return mShowAxes;
	}

	public void setShowAxes(boolean show) {
		mShowAxes = show;
	}

	public int getAxesColor() {
		// Always light grey in this stub; AChartEngine keeps an axes colour that setAxesColor
		// changes, light grey by default.
		return Color.LTGRAY;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public String getTextTypefaceName() {
		return "sans-serif";
	}

	public int getTextTypefaceStyle() {
		return Typeface.NORMAL;
	}

	public String getChartTitle() {
		// Always empty in this stub; AChartEngine returns the title set by setChartTitle, empty by
		// default.
		return "";
	}

	public float getChartTitleTextSize() {
		return 15;
	}
}

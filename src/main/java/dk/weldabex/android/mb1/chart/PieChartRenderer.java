/*
 * Extends the library's DefaultRenderer with three background gradient colors and a slice outline
 * color. DepositPaperListPieChart.draw reads them to paint its background and the borders of its
 * slices.
 */
package dk.weldabex.android.mb1.chart;

import org.achartengine.renderer.DefaultRenderer;

public class PieChartRenderer extends DefaultRenderer {
	public static final int PIE_PIECES = 8;
	private static final long serialVersionUID = 6925289008252035698L;
	/**
	 * All four colors start at 0 until set, so an unset background or outline is fully
	 * transparent.
	 */
	private int backgroundColorTop;
	private int backgroundColorCenter;
	private int backgroundColorBottom;
	private int lineColor;

	public int getBackgroundColorTop() {
		return backgroundColorTop;
	}

	public void setBackgroundColorTop(int backgroundColorTop) {
		this.backgroundColorTop = backgroundColorTop;
	}

	public int getBackgroundColorCenter() {
		return backgroundColorCenter;
	}

	public void setBackgroundColorCenter(int backgroundColorCenter) {
		this.backgroundColorCenter = backgroundColorCenter;
	}

	public int getBackgroundColorBottom() {
		return backgroundColorBottom;
	}

	public void setBackgroundColorBottom(int backgroundColorBottom) {
		this.backgroundColorBottom = backgroundColorBottom;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

}

// Stand-in for AChartEngine's PointStyle: how a series marks its points.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only POINT here; the real enum also has CIRCLE, SQUARE and other shapes.
	 */
	POINT
}

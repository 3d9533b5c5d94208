// Stand-in for AChartEngine's ChartFactory (chart library not served here): builds the two chart views the app uses.
package org.achartengine;

import android.content.Context;

import dk.weldabex.android.mb1.chart.PseudoTimeChart;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, final String format) {
		return new GraphicalView(context, new LineChart(dataset, renderer) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String getLabel(double value) {
				// A null format throws here, because SimpleDateFormat needs a pattern; the real
				// time chart picks a pattern from the shown range instead.
				return new SimpleDateFormat(format).format(new Date(Math.round(value)));
			}
		});
	}

	public static GraphicalWithRedLineView getPseudoTimeChartWithRedLineView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		return getPseudoTimeChartWithRedLineView(context, dataset, renderer, format, true);
	}

	public static GraphicalWithRedLineView getPseudoTimeChartWithRedLineView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format,
			boolean allowFingerTouch) {
		PseudoTimeChart chart = new PseudoTimeChart(dataset, renderer);
		chart.setDateFormat(format);
		return new GraphicalWithRedLineView(context, chart, allowFingerTouch);
	}
}

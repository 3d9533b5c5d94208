// Stand-in for AChartEngine's MathHelper: picks round axis label values.
package org.achartengine.util;

import java.util.ArrayList;
import java.util.List;

public class MathHelper {

	/**
	 * About n values of 1, 2 or 5 times a power of ten apart, all within start..end: 0..9 with n 2
	 * gives 0 and 5. Empty when start > end.
	 */
	public static List<Double> getLabels(double start, double end, int n) {
		List<Double> labels = new ArrayList<Double>();
		if (start == end) {
			labels.add(start);
			return labels;
		}
		if (!(start < end) || Double.isInfinite(end - start)) {
			return labels;
		}
		double raw = (end - start) / Math.max(n, 1);
		double step = Math.pow(10, Math.floor(Math.log10(raw)));
		if (step * 2 >= raw) {
			step *= 2;
		} else if (step * 5 >= raw) {
			step *= 5;
		} else {
			step *= 10;
		}
		for (double v = Math.ceil(start / step) * step; v <= end + step * 1e-9; v += step) {
			// Labels go in unrounded, so a step of 0.1 can give values such as
			// 0.30000000000000004; AChartEngine rounds each label to at most five decimals.
			labels.add(v);
		}
		return labels;
	}
}

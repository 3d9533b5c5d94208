// Stand-in for AChartEngine's CategorySeries: named values, one per pie slice.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Drops the constructor's title, where AChartEngine's CategorySeries keeps it and returns it from
 * getTitle.
 */
public class CategorySeries implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<Double> mValues = new ArrayList<Double>();

	/** The title names the series only; nothing shows it. */
	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		mCategories.add(category);
		mValues.add(value);
	}

	public int getItemCount() {
		return mValues.size();
	}

	public double getValue(int index) {
		return mValues.get(index);
	}

	public String getCategory(int index) {
		return mCategories.get(index);
	}
}

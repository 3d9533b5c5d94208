/*
 * Draws a line chart whose x values serve as indices into each series' date list, while the tick
 * labels show the stored dates. draw works out axis ranges from the series unless the renderer
 * fixes them, derives pixels per unit, and draws x labels by looking each index tick up in the
 * first series' dates. It then draws y labels scaled by a magnitude divider and plots every
 * series. When a touch position lies inside the plot, it picks the nearest point, exposes that
 * point's date, value and custom data, and draws crosshair lines. getLineYIntersection finds where
 * the vertical touch line crosses the plotted polyline so the horizontal crosshair can be placed.
 */
package dk.weldabex.android.mb1.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.LineChart;
import org.achartengine.chart.ScatterChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.util.MathHelper;

public class PseudoTimeChart extends LineChart {
	/** Defines one day in milli seconds. */
	public static final long DAY = 24 * 60 * 60 * 1000;

	private static final long serialVersionUID = 7995327566194830546L;


	/**
	 * Holds the custom data of the point nearest the last touch; draw overwrites it on every pass
	 * and sets it to null when the touch falls outside the plot width.
	 */
	public Object item;
	private boolean isRight = false;
	public boolean relatedChart = false;

	public Object getItem() {
		return item;
	}

	public void setItem(Object item) {
		this.item = item;
	}

	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}

	/**
	 * Optional SimpleDateFormat pattern; when it is non-null and accepted, it replaces the
	 * span-based choice made in getDateFormat.
	 */
	private String mDateFormat;

	public PseudoTimeChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	public String getDateFormat() {
		return mDateFormat;
	}

	public void setDateFormat(String format) {
		mDateFormat = format;
	}

	/**
	 * xLabels are axis positions (series indices) used only for pixel placement, and
	 * xTextLabelLocations holds the matching epoch-millisecond dates used only for the text. Both
	 * must have at least one entry, because the first and last elements are read up front. The
	 * first label is left-aligned and the last right-aligned so they stay inside the plot edges,
	 * and the paint's alignment is restored at the end.
	 */
	@Override
	protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas,
			Paint paint, int left, int top, int bottom, double xPixelsPerUnit,
			double minX) {
		int length = xLabels.size();
		boolean showLabels = this.mRenderer.isShowLabels();
		boolean showGrid = this.mRenderer.isShowGrid();
		DateFormat format = getDateFormat(xTextLabelLocations[0], xTextLabelLocations[length - 1]);

		Align oldAlign = paint.getTextAlign();
		for (int i = 0; i < length; i++) {
			// The tick is rounded to a whole index before placement, e.g. left 5, minX 0,
			// xPixelsPerUnit 10 and tick 3.0 give x = 35.
			long label = Math.round(xLabels.get(i));
			float xLabel = (float) (left + xPixelsPerUnit * (label - minX));
			if (showLabels) {
				paint.setColor(this.mRenderer.getLabelsColor());
				if (this.mRenderer.isShowAxes()) {
					canvas.drawLine(xLabel, bottom, xLabel, bottom + 4,
							paint);
				}
				// label is reused to hold the date in milliseconds for the same tick, so placement
				// and text come from the two parallel arrays.
				label = Math.round(xTextLabelLocations[i]);
				if (i == 0) {
					paint.setTextAlign(Align.LEFT);
				} else if (i == length - 1) {
					paint.setTextAlign(Align.RIGHT);
				} else {
					paint.setTextAlign(Align.CENTER);
				}
				drawText(canvas, format.format(new Date(label)), xLabel,
						bottom + 28, paint, 0);
			}
		}
		paint.setTextAlign(oldAlign);
	}

	/**
	 * A custom pattern wins; if SimpleDateFormat rejects it, the exception is swallowed and the
	 * span rule applies. Spans strictly between one and five days get short date plus time, spans
	 * under one day get time only, and all others get the medium date. For example, a 3-day span
	 * gives date-time and a 10-day span gives the date alone.
	 */
	private DateFormat getDateFormat(double start, double end) {
		if (mDateFormat != null) {
			try {
				return new SimpleDateFormat(mDateFormat);
			} catch (Exception e) {
				// do nothing here
			}
		}
		DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
		double diff = end - start;
		if (diff > DAY && diff < 5 * DAY) {
			dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		} else if (diff < DAY) {
			dateFormat = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM);
		}
		return dateFormat;
	}
	
	/**
	 * Draws the background, sets the pixel scale from the computed ranges, then draws labels and
	 * titles, then each series with touch handling, then the legend and axes. Any 90-degree
	 * rotation applied at the start is undone at the end.
	 */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height) {
    	Paint paint = new Paint();
        paint.setAntiAlias(this.mRenderer.isAntialiasing());
        // The legend gets 14 px by default, or a fifth of the height when shown, e.g. 80 px for a
        // height of 400.
        int legendSize = 14;
        if (this.mRenderer.isShowLegend()) {
        	legendSize = height / 5;
        }
        int left = x;
        int right = width - x;
        int leftInset = 0;
        int top = y;
        int bottom = y + height;
		// screenR is created once and then reset to the full drawing area on each call.
		if (screenR == null) {
			screenR = new Rect();
		}
        screenR.set(left, top, right, bottom);
        Orientation or = this.mRenderer.getOrientation();
        // In vertical orientation, legend space is taken from the right and the bottom is extended
        // before the background is drawn.
        if (or == Orientation.VERTICAL) {
        	right -= legendSize;
        	bottom += legendSize - leftInset;
        }
        drawBackground(this.mRenderer, canvas, left, top, right - left, bottom, paint);
        // The 20 px margins are applied after the background, so the background still covers the
        // full area while the plot is inset top and bottom.
        int GRAPH_TOP_BOTTOM_MARGIN = 20;
        top += GRAPH_TOP_BOTTOM_MARGIN;
        bottom -= GRAPH_TOP_BOTTOM_MARGIN;
        // A typeface is created only when the paint has none or its name or style differs from the
        // renderer's.
        if (paint.getTypeface() == null || 
        		!paint.getTypeface().toString().equals(this.mRenderer.getTextTypefaceName()) ||
        		paint.getTypeface().getStyle() != this.mRenderer.getTextTypefaceStyle()) {
        	paint.setTypeface(Typeface.create(this.mRenderer.getTextTypefaceName(), this.mRenderer.getTextTypefaceStyle()));
        }
                
        int angle = or.getAngle();
        boolean rotate = angle == 90;
        // mScale, mTranslate and mCenter feed transform for the 90-degree rotation, e.g. width 800
        // and height 400 give scale 0.5 and translate -200.
        mScale = (float) height / width;
        mTranslate = Math.abs(width - height) / 2;
        if (mScale < 1) {
          mTranslate *= -1;
        }
        mCenter = new PointF((x + width) / 2, (y + height) / 2);
        if (rotate) {
        	transform(canvas, angle, false);
        }
        
        // Each limit starts from the renderer's axis value and, when not explicitly set, widens to
        // cover every non-empty series; minXreal and maxXreal gather the same extremes over the
        // stored dates.
        XYMultipleSeriesRenderer.AxisRenderer xAxis = this.mRenderer.getXAxis();
        double minX = xAxis.getAxisMin();
        double maxX = xAxis.getAxisMax();
        double minXreal = xAxis.getAxisMin();
        double maxXreal = xAxis.getAxisMax();
        XYMultipleSeriesRenderer.AxisRenderer yAxis = this.mRenderer.getYAxis();
        double minY = yAxis.getAxisMin();
        double maxY = yAxis.getAxisMax();
        boolean isMinXSet = xAxis.isMinSet();
        boolean isMaxXSet = xAxis.isMaxSet();
        boolean isMinYSet = yAxis.isMinSet();
        boolean isMaxYSet = yAxis.isMaxSet();
        
		double xPixelsPerUnit = 0;
		double yPixelsPerUnit = 0;

		int sLength = mDataset.getSeriesCount();

		String[] titles = new String[sLength];
		for (int i = 0; i < sLength; i++) {
			// Every series in the dataset must be an XYSeriesWithInfo, or the cast throws. Titles
			// are collected before the empty-series skip, so the legend lists empty series too.
			XYSeriesWithInfo series = (XYSeriesWithInfo) mDataset.getSeriesAt(i);
			titles[i] = series.getTitle();
			if (series.getItemCount() == 0) {
				continue;
			}
			XYSeries.Range xRange = series.getXRange();
			if (!isMinXSet) {
				double minimumX = xRange.getMin();
				double minimumXreal = series.getmMinXreal();
				minX = Math.min(minX, minimumX);
				minXreal = Math.min(minXreal, minimumXreal);
				// calcRange records the computed extremes in the order min x, max x, min y, max y.
				calcRange[0] = minX;
			}
			if (!isMaxXSet) {
				double maximumX = xRange.getMax();
				double maximumXreal = series.getmMaxXreal();
				maxX = Math.max(maxX, maximumX);
				maxXreal = Math.max(maxXreal, maximumXreal);
				calcRange[1] = maxX;
			}
			XYSeries.Range yRange = series.getYRange();
			if (!isMinYSet) {
				double minimumY = yRange.getMin();
				minY = Math.min(minY, (float) minimumY);
				calcRange[2] = minY;
			}
			if (!isMaxYSet) {
				double maximumY = yRange.getMax();
				maxY = Math.max(maxY, (float) maximumY);
				calcRange[3] = maxY;
			}
		}
		// Pixels per unit stay 0 when a range is empty, so all points land on the left or bottom
		// edge instead of dividing by zero. For example, a 600 px wide plot with x from 0 to 20
		// gives 30 px per unit.
		if (maxX - minX != 0) {
			xPixelsPerUnit = (right - left) / (maxX - minX);
		}
		if (maxY - minY != 0) {
			yPixelsPerUnit = (float) ((bottom - top) / (maxY - minY));
		}
		
		boolean hasValues = sLength > 0;
		boolean showLabels = this.mRenderer.isShowLabels() && hasValues;
		boolean showGrid = this.mRenderer.isShowGrid();
		if (showLabels || showGrid) {
			List<Double> xLabels = MathHelper.getLabels(minX, maxX, xAxis.getLabels());
			if (showLabels) {
				paint.setColor(this.mRenderer.getLabelsColor());
				paint.setTextSize(this.mRenderer.getLabelsTextSize());
				paint.setTextAlign(Align.CENTER);
			}
			// X label text comes only from the first series: each tick is truncated to an int
			// index and looked up in its date list, so every tick must be a valid index into that
			// series. For example, tick 5.0 shows the date from getDateAt(5).
			if (showLabels && !xLabels.isEmpty() && mDataset.getSeriesAt(0).getItemCount() > 0) {
				XYSeriesWithInfo series = (XYSeriesWithInfo) mDataset.getSeriesAt(0);
				Double[] val = new Double[xLabels.size()];
				
				for (int k=0; k<xLabels.size(); k++){
					val[k] = (double) series.getDateAt((int) xLabels.get(k).longValue()).getTime();
				}
				drawXLabels(xLabels, val, canvas, paint, left, top, bottom, xPixelsPerUnit, minX);
			}
			paint.setTextAlign(Align.LEFT);
			drawYLabels(canvas, paint, width, left, right, bottom, top, or,
					yAxis, minY, maxY, yPixelsPerUnit, showLabels, showGrid);
			
			paint.setTextAlign(Align.CENTER);
			if (showLabels) {
				paint.setColor(this.mRenderer.getLabelsColor());
				
				paint.setTextSize(xAxis.getAxisTitleTextSize());
				paint.setTextAlign(Align.CENTER);
				// Horizontal layout puts the x title below the plot, the y title rotated -90
				// degrees at the left edge and the chart title near the top.
				if (or == Orientation.HORIZONTAL) {
					drawText(canvas, xAxis.getTitle(), x + width / 2,
							bottom + 24, paint, 0);
					drawText(canvas, yAxis.getTitle(), x + 10, y + height / 2,
							paint, -90);
					paint.setTextSize(this.mRenderer.getChartTitleTextSize());
					drawText(canvas, this.mRenderer.getChartTitle(), x + width/2, top + 10, paint, 0);
				} else if (or == Orientation.VERTICAL) {
					drawText(canvas, xAxis.getTitle(), x + width / 2, y + height - 10,
							paint, -90);
					drawText(canvas, yAxis.getTitle(), right + leftInset, y + height / 2,
							paint, 0);
					paint.setTextSize(this.mRenderer.getChartTitleTextSize());
					drawText(canvas, this.mRenderer.getChartTitle(), x + 14, height/2 + top, paint, 0);
				}
			}
		}
		
        for (int i = 0; i < sLength; i++) {
        	XYSeriesWithInfo series = (XYSeriesWithInfo) mDataset.getSeriesAt(i);
        	if (series.getItemCount() == 0) {
        		continue;
        	}
        	SimpleSeriesRenderer seriesRenderer = this.mRenderer.getSeriesRendererAt(i);
			int valuesLength = series.getItemCount();
			// points interleaves pixel coordinates as x at 2k and y at 2k+1, with y flipped
			// because screen y grows downward. For example, bottom 380, yPixelsPerUnit 2, minY 0
			// and value 50 give y = 280.
			float[] points = new float[valuesLength * 2];
			for (int k = 0; k < points.length; k += 2) {
			  int index = k / 2;
			  points[k] = (float) (left + xPixelsPerUnit
			      * (series.getX(index) - minX));
			  points[k + 1] = (float) (bottom - yPixelsPerUnit
			      * (series.getY(index) - minY));
			}
			
			// With 5 px of slack on each side, the nearest point is chosen by horizontal distance
			// only. The -1 sentinel marks that no point has been taken yet, and ties keep the
			// earlier point. check_index is the nearest point's offset in points. Each non-empty
			// series overwrites these results, so after the loop they describe the last one.
			if (touch_x > (left-5) && touch_x < (right+5) && valuesLength > 0){
				int minDistIndex = 0;
				float minDist = -1;
				for (int k = 0; k < valuesLength; k ++) {
					float point = points[k << 1];
					float dist = Math.abs(point - touch_x);
					if (dist < minDist || minDist == -1){
						minDist = dist;
						minDistIndex = k;
					}
				}
				value_x = series.getDateAt(minDistIndex).getTime();
				value_y = series.getY(minDistIndex);
				this.item = series.getData(minDistIndex);

				check_index = minDistIndex << 1;
			}else{
				this.item = null;
				check_index = -1;
			}
			// This is the first point's pixel y pushed back down by its value, e.g. points[1] 280,
			// first value 50 and 2 px per unit give 380.
			int yOffsetNegativeValues = (int) (points[1] + (series.getY(0) * yPixelsPerUnit)); 
			
			// The fill baseline rises to the zero line when minY is negative, e.g. bottom 380, 2
			// px per unit and minY -10 give 360, the pixel of value 0.
			drawSeries(canvas, paint, points, seriesRenderer, Math.min(bottom, (float) (bottom + yPixelsPerUnit * minY)), i, yOffsetNegativeValues);
			if (isRenderPoints(seriesRenderer)) {
			  // A separate ScatterChart draws the point markers over the line using the same pixel
			  // array.
			  ScatterChart pointsChart = new ScatterChart(mDataset, this.mRenderer);
			  pointsChart.drawSeries(canvas, paint, points, seriesRenderer, 0, i, yOffsetNegativeValues);
			} 
			paint.setTextSize(this.mRenderer.getChartValuesTextSize());
			if (or == Orientation.HORIZONTAL) {
			  paint.setTextAlign(Align.CENTER);
			} else {
			  paint.setTextAlign(Align.LEFT);
			}
			if (this.mRenderer.isDisplayChartValues()) {
				drawChartValuesText(canvas, series, paint, points, i);
			}
			
			// The crosshair draws a horizontal bar at the height where the polyline crosses the
			// touch x and a vertical bar at the touch x, both sized by the renderer's touch line
			// width. isVisibleRedLine records whether the crosshair was drawn.
			if (touch_x > left && touch_y > top && touch_x < (right+0)) {
				int y_intersection = getLineYIntersection(points, touch_x);
				isVisibleRedLine = true;
				Paint paint_red_line = new Paint();
				paint_red_line.setAntiAlias(this.mRenderer.isAntialiasing());
				paint_red_line.setColor(this.mRenderer.getTouchLineColor());
				
				canvas.drawRect(new Rect(0, y_intersection, right, y_intersection + this.mRenderer.getTouchLineWidth()), paint_red_line);
				canvas.drawRect(new Rect((int) touch_x -this.mRenderer.getTouchLineWidth(), 0, (int) touch_x+this.mRenderer.getTouchLineWidth(), bottom), paint_red_line);			
				
				// chart_icon is centred on the nearest point found above, using check_index as its
				// x offset and the next entry as its y.
				if (check_index != -1 && chart_icon != null){
					canvas.drawBitmap(chart_icon, points[check_index] - chart_icon.getWidth()/2, points[check_index+1] - chart_icon.getHeight()/2, null);
				}
				
				if (this.mRenderer.getIntersectionBitmap() != null){
					canvas.drawBitmap(this.mRenderer.getIntersectionBitmap(), touch_x - this.mRenderer.getIntersectionBitmap().getWidth()/2, y_intersection - this.mRenderer.getIntersectionBitmap().getWidth()/2, null);
				}
			}else{
				isVisibleRedLine = false;
			}
		}
        // In vertical orientation the rotation is undone around drawLegend, so the legend is drawn
        // upright, and then reapplied.
        if (or == Orientation.HORIZONTAL) {
		drawLegend(canvas, this.mRenderer, titles, left, right, y, width, height, legendSize, paint);
	} else if (or == Orientation.VERTICAL) {
		transform(canvas, angle, true);
		drawLegend(canvas, this.mRenderer, titles, left, right, y, width, height, legendSize, paint);
		transform(canvas, angle, false);
	}
  	// The bottom axis line is always drawn; the side line is drawn on the left for horizontal
  	// orientation and on the right for vertical.
  	if (this.mRenderer.isShowAxes()) {
		paint.setColor(this.mRenderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
    		if (or == Orientation.HORIZONTAL) {
    			canvas.drawLine(left, top, left, bottom, paint);
    		} else if (or == Orientation.VERTICAL) {
    			canvas.drawLine(right, top, right, bottom, paint);
    		}
	}

	if (rotate) {
		transform(canvas, angle, true);
	}
                
	}

	
	/**
	 * Treats each pair of consecutive points as a segment and tests it against a vertical segment
	 * from (touch_x, 0) to (touch_x, 1000). It returns the first crossing's y, or 0 when nothing
	 * crosses, for example with fewer than two points or a touch beyond the last point.
	 */
	private int getLineYIntersection(float[] points, float touch_x) {
		int result = 0;
		for (int k = 0; k < points.length-2; k += 2) {
			float x1 = points[k];
			float y1 = points[k+1];
			float x2 = points[k+2];
			float y2 = points[k+3];
			Integer tmp = getLineYIntersection(x1, y1, x2, y2, touch_x, 0, touch_x, 1000);
			if (tmp != null){
				result = tmp;
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * Returns the intersection Integer on y axis between 2 2D lines.
	 * 
	 * @param Ax1
	 *            x1 point coordinate for A line.
	 * @param Ay1
	 *            y1 point coordinate for A line.
	 * @param Ax2
	 *            x2 point coordinate for A line.
	 * @param Ay2
	 *            y2 point coordinate for A line.
	 * @param Bx1
	 *            x1 point coordinate for B line.
	 * @param By1
	 *            y1 point coordinate for B line.
	 * @param Bx2
	 *            x2 point coordinate for B line.
	 * @param By2
	 *            y2 point coordinate for B line.
	 * @return <code>Integer</code> or <b>null</b>
	 */
	public static Integer getLineYIntersection(float Ax1, float Ay1, float Ax2,
			float Ay2, float Bx1, float By1, float Bx2, float By2) {

		// Denominator for ua and ub are the same, so store this calculation
		double d = (By2 - By1) * (Ax2 - Ax1) - (Bx2 - Bx1) * (Ay2 - Ay1);

		// Make sure there is not a division by zero - this also indicates that
		// the lines are parallel.
		// If n_a and n_b were both equal to zero the lines would be on top of
		// each
		// other (coincidental). This check is not done because it is not
		// necessary for this implementation (the parallel check accounts for
		// this).
		if (d == 0)
			return null;

		// n_a and n_b are calculated as seperate values for readability
		double n_a = (Bx2 - Bx1) * (Ay1 - By1) - (By2 - By1) * (Ax1 - Bx1);
		double n_b = (Ax2 - Ax1) * (Ay1 - By1) - (Ay2 - Ay1) * (Ax1 - Bx1);

		// Calculate the intermediate fractional point that the lines potentially
		// intersect.
		double ua = n_a / d;
		// ua is the fraction along line A and ub the fraction along line B. For example, A from
		// (0,100) to (10,200) and B vertical at x = 5 from 0 to 1000 give d 10000, ua 0.5 and ub
		// 0.15, so the result is 150, truncated to an int.
		double ub = n_b / d;

		// The fractional point will be between 0 and 1 inclusive if the lines
		// intersect. If the ua_numerator or ub_numerator are equal to zero
		// then this implies coincidental.
		// If the ua or ub are NaN or Infinity the lines are parallel.
		if (ua >= 0d && ua <= 1d && ub >= 0d && ub <= 1d) {
			// Returns the actual Integer.
			return new Integer((int) (Ay1 + ua * (Ay2 - Ay1)));
		}
		return null;
	}
	
	

	/**
	 * The step is about a quarter of the y span, cut to one significant digit. For example, minY 0
	 * and maxY 230 give step 57.5, order 1, coeff 5 and goodStep 50. Labels are drawn at 0, 50,
	 * 100, 150 and 200, stopping before maxY.
	 */
	@Override
	protected void drawYLabels(Canvas canvas, Paint paint, int inverseY, int left, int right, int bottom, int top, Orientation or,
			org.achartengine.renderer.XYMultipleSeriesRenderer.AxisRenderer yAxis,
			double minY, double maxY, double yPixelsPerUnit,
			boolean showLabels, boolean showGrid) {
		
		double minValue = minY;
		double maxValue = maxY;
		double step = (maxY - minY) / 4;

		int order = (int) Math.log10(step);
		double multiplier = Math.pow(10, order);
		double coeff = (int) (step / multiplier);
		// coeff is 0 when the step is below 1, since the int cast truncates log10 toward zero. For
		// example, step 0.25 gives order 0 and coeff 0, which is rounded to one decimal as 0.3.
		if (coeff == 0) {
			coeff = Math.round(10.0 * step / multiplier) / 10.0;			
		}

		double goodStep = (coeff * multiplier);
		
		double firstValue = (goodStep * ((int) (minY / goodStep) + 0));
		double curValue = firstValue;
		
		// The padded minValue and maxValue only choose the divider. Values above 99,999.99 show in
		// thousands and above 99,999,999.99 in millions, e.g. a maximum of 250,000 gives divider
		// 1000, so 200000 prints as 200.
		minValue -= Math.abs(maxValue - minValue) * .05;
		maxValue += Math.abs(maxValue - minValue) * .05;
		
		
		if (Math.abs(maxValue - minValue) < 1) {
			minValue -= .5;
			maxValue += .5;
		}
		
		double maxAbs = Math.max(Math.abs(minValue), Math.abs(maxValue));
		
		double currencyLabelDivider;
		if (maxAbs > 99999999.99){
			currencyLabelDivider = 1000000;
		} else if (maxAbs > 99999.99) {
			currencyLabelDivider = 1000;
		} else {
			currencyLabelDivider = 1;
		}
		
		// Ticks below minY are skipped, and a zero step stops the loop after one label instead of
		// repeating forever.
		while (curValue < maxY) {
			if (curValue < minY && goodStep > 0) {
				curValue += goodStep;
				continue;
			}
			drawYLabel(canvas, paint, left, right, bottom, or, minY, maxY,
					yPixelsPerUnit, showLabels, showGrid, curValue, currencyLabelDivider);
			curValue += goodStep;
			if (goodStep == 0) {
				break;
			}
		}		
		
		

	}

	/**
	 * Formats the value divided by the divider with at most two decimals. The label sits at bottom
	 * minus pixels-per-unit times (label minus minY). In horizontal layout the text goes just
	 * inside the left axis; in vertical layout it goes right of the right edge. The grid line
	 * spans the plot width.
	 */
	protected void drawYLabel(Canvas canvas, Paint paint, int left, int right, int bottom, Orientation or, double minY, double maxY, double yPixelsPerUnit, boolean showLabels, boolean showGrid, double label, double currencyLabelDivider) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		
		float yLabel = (float) (bottom - yPixelsPerUnit * (label - minY));
		if (or == Orientation.HORIZONTAL) {
			if (showLabels) {
				paint.setColor(this.mRenderer.getLabelsColor());
				if (this.mRenderer.isShowAxes()) {
					canvas.drawLine(left - 4, yLabel, left, yLabel, paint);
				}
				drawText(canvas, df.format(label / currencyLabelDivider), left + 2, yLabel - 2, paint, 0);
			}
			if (showGrid) {
				paint.setColor(this.mRenderer.getYRulerColor());
				canvas.drawLine(left, yLabel, right, yLabel, paint);
			}
		} else if (or == Orientation.VERTICAL) {
			if (showLabels) {
				paint.setColor(this.mRenderer.getLabelsColor());
				canvas.drawLine(right + 4, yLabel, right, yLabel, paint);

				drawText(canvas, df.format(label / currencyLabelDivider), right + 10, yLabel - 2, paint, 0);
			}
			if (showGrid) {
				paint.setColor(this.mRenderer.getYRulerColor());
				canvas.drawLine(right, yLabel, left, yLabel, paint);
			}
		}
	}
}

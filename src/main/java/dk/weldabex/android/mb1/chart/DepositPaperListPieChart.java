/*
 * Draws a pie chart in several layers: a gradient background, a shadowed pie in the left 40% of
 * the width, a highlight oval over the pie, a legend with color swatches and percentages to its
 * right, and a bold text in the top-right corner. Slice colors, outline color, background colors
 * and text sizes come from the PieChartRenderer; values and names come from the CategorySeries.
 * setDispvaerdiTxt must be called before draw, because the corner text is measured without a null
 * check.
 */
package dk.weldabex.android.mb1.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.DecimalFormat;

import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;

public class DepositPaperListPieChart extends PieChart {

	private static final int SHAPE_WIDTH = 20;
	private boolean showPct = true;
	private DisplayMetrics metrics;
	private PieChartRenderer mRenderer;
	private CategorySeries mDataset;
	private String dispvaerdiTxt;

	private static final long serialVersionUID = 129595695282903239L;

	public DepositPaperListPieChart(Context context,
			CategorySeries dataset, PieChartRenderer renderer) {
		super(dataset, renderer);
		mRenderer = renderer;
		mDataset = dataset;
		metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Converts dp to pixels with the device's display metrics; for example, 20dp at density 1.5 is
	 * 30px.
	 */
	private float toPixel(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(mRenderer.getLabelsTextSize());
		int left = x;
		int top = y;
		int right = x + width;
		int bottom = y + height;

		int sLength = mDataset.getItemCount();
		// Sum of all values; each slice angle and each percentage is its value divided by this
		// total.
		double total = 0.0d;
		for (int i = 0; i < sLength; i++) {
			total += mDataset.getValue(i);
		}
		// Canvas angles run clockwise from the 3 o'clock direction, so 270 starts the first slice
		// at 12 o'clock.
		float currentAngle = 270;
		
		GradientDrawable grad;
		
		int colorsGradient[]= new int[3];
		colorsGradient[0]=mRenderer.getBackgroundColorTop();
		colorsGradient[1]=mRenderer.getBackgroundColorCenter();
		colorsGradient[2]=mRenderer.getBackgroundColorBottom();		
		
		grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				colorsGradient);
		grad.setBounds(left, top, right, bottom);
		grad.setShape(GradientDrawable.RECTANGLE);
		grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grad.draw(canvas);
		

		// shapes
		int mRadius = (int) (width * 0.4);
		// Example: width 500 gives mRadius 200, radius 96 and a center 100px right of x; the
		// legend starts just past mRadius.
		int radius = mRadius / 2 - 4;
		int centerX = x + mRadius / 2;
		int centerY = y + height / 2;

		RectF oval = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);

		Paint shapePaint = new Paint();
		{

			// outer shadow
			Paint oPaint = new Paint();
			oPaint.setColor(0x60000000);
			oPaint.setStyle(Paint.Style.FILL);
			oPaint.setAntiAlias(true);
			// The same circle shifted 4px right and down, drawn first so the slices cover all of
			// it except the lower-right rim.
			canvas.drawCircle(centerX + 4, centerY + 4, radius, oPaint);
			
			paint.setStrokeWidth(2);
			if (sLength > 1) { // two pieces or more
				for (int i = 0; i < sLength; i++) {
					float value = (float) mDataset.getValue(i);
					// Example: values 1 and 3 give sweeps of 90 and 270 degrees.
					float angle = (float) ((value / total) * 360.0f);

					// pie piece
					paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
					paint.setStyle(Paint.Style.FILL);
					canvas.drawArc(oval, currentAngle, angle, true, paint);
					paint.setColor(mRenderer.getLineColor());
					paint.setStyle(Paint.Style.STROKE);
					// Stroking the same arc in the line color outlines each slice.
					canvas.drawArc(oval, currentAngle, angle, true, paint);

					currentAngle += angle;
					if (currentAngle >= 360) {
						currentAngle = currentAngle - 360.0f;
					}
				}
			} else { // a single piece fills the whole circle
				paint.setColor(mRenderer.getSeriesRendererAt(0).getColor());
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX , centerY, radius, paint);
				paint.setColor(0xff000000);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(centerX , centerY, radius, paint);
			}

		}

		paint.setStyle(Paint.Style.FILL);
		{
			GradientDrawable gradC;
			int colorsGradient1[]= new int[]{0x80FFFFFF,0xFFFFFF,0xFFFFFF,0xFFFFFF,0xFFFFFF,0xFFFFFF,0xFFFFFF,0x80FFFFFF};
			
			
			gradC = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					colorsGradient1);
			
			gradC.setBounds((int) oval.left + 4, (int) oval.top + 4,
					(int) oval.right - 4, (int) oval.bottom - 4);
			gradC.setShape(GradientDrawable.OVAL);
			gradC.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			gradC.draw(canvas);
		}

		// legend
		int maxHeight = 0;
		// The first pass measures the tallest category name, so every legend row gets the same
		// height.
		if (mRenderer.isShowLegend()) {
			float shapeWidth = toPixel(SHAPE_WIDTH);
			int left1 = mRadius + 4;
			int right1 = width - left1 - 2;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(toPixel(mRenderer.getLegendTextSize()));
			for (int i = 0; i < sLength; i++) {
				String text = mDataset.getCategory(i);
				paint.breakText(text, true, right1 - 22, null);
				Rect bound = new Rect();
				paint.getTextBounds(text, 0, text.length(), bound);
				if (bound.height() > maxHeight) {
					maxHeight = bound.height();
				}
			}
			// Swatches are never taller than the tallest text.
			if (shapeWidth > maxHeight) {
				shapeWidth = maxHeight;
			}
			// Centers the block of rows vertically: height 300, top 0, maxHeight 18 and 5 rows
			// start at 150 - 20 * 5 / 2 = 100.
			int yNew = height / 2 + top - (maxHeight + 2) * sLength / 2;
			for (int i = 0; i < sLength; i++) {
				paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());

				{
					canvas.drawRect(left1, yNew - shapeWidth / 2, left1
							+ shapeWidth, yNew + shapeWidth / 2, paint);
				}

				String text = mDataset.getCategory(i);
				// Prefixes each name with its share: 12.34% formats with one decimal as 12.3, and
				// anything under 1% shows as "(<1,0%) ". The prefix is skipped when the total is
				// not positive, so there is no division by zero.
				if (showPct && total > 0) {
					double pct = (mDataset.getValue(i) / total) * 100;
					if (pct < 1.0)
						text = "(<1,0%) " + text;
					else
						text = "("
								+ (new DecimalFormat("#.0")).format(pct) + "%) "
								+ text;
				}
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(toPixel(mRenderer.getLegendTextSize()));
				paint.breakText(text, true, right1 - (6 + shapeWidth), null);
				paint.setColor(mRenderer.getLabelsColor());

				int topX = left1 + (int) shapeWidth + 2;
				int topY = yNew + (int) shapeWidth / 2 - 2;
				// The shader's colors replace the label color, and its alpha falls to zero over
				// the last 10% of the available width, so long names fade out at the right.
				Shader lshader = new LinearGradient(topX, topY, topX + right1
						- (6 + shapeWidth), topY, new int[] { 0xFF000000,
						0xFF000000, 0x00000000 }, new float[] { 0, .9f, 1 },
						Shader.TileMode.CLAMP);

				paint.setShader(lshader);
				canvas.drawText(text, topX, topY, paint);

				// Cleared so the corner text and any later drawing use the plain label color.
				paint.setShader(null);

				yNew += maxHeight + 2;
			}
		}
		
		paint.setColor(mRenderer.getLabelsColor());
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.RIGHT);
		
		Rect bound = new Rect();		
		String text = dispvaerdiTxt;
		paint.getTextBounds(text, 0, text.length(), bound);
		// Right-aligned 4px from the right edge, with the baseline one text height plus 1px below
		// the top.
		canvas.drawText(text, x+width-4 ,y + 1 + bound.height(), paint);
	}

	public boolean isShowPct() {
		return showPct;
	}

	public void setShowPct(boolean showPct) {
		this.showPct = showPct;
	}

	public String getDispvaerdiTxt() {
		return dispvaerdiTxt;
	}

	public void setDispvaerdiTxt(String dispvaerdiTxt) {
		this.dispvaerdiTxt = dispvaerdiTxt;
	}

}

/*
 * Draws a row of round page-indicator dots centred horizontally near the bottom of the view,
 * filling the dot for currentPage with the active colour and all others with the inactive colour.
 * setPageCount supplies the count and both colours, and setCurrentPage picks the highlighted dot;
 * each calls invalidate so onDraw repaints. Every constructor calls init, which stores the display
 * metrics that toPixel needs to turn the dp constants into pixels. onMeasure asks for the full
 * offered width and one indicator of height, plus padding.
 */
package dk.weldabex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class BECPagingView extends View {

	private DisplayMetrics metrics;

	private int pageCount = 0;
	private int currentPage = 0;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// With zero or one page there is nothing to page between, so no dots are drawn.
		if (pageCount < 2) {
			return;
		}
		
		// A currentPage at or past pageCount draws nothing at all, not a row without a highlight.
		if (currentPage >= pageCount) {
			return;
		}
		
		int circleSize = (int) toPixel(PAGE_INDICATOR_SIZE);
		int circleMargin = (int) toPixel(PAGE_INDICATOR_MARGIN);
		
		// Each dot takes its diameter plus one margin, e.g. at density 2.0 a dot is 16 px and a
		// margin 8 px, so 3 pages need 72 px.
		int totalWidth = pageCount * (circleSize + circleMargin);
		
		int canvasHeight = circleSize + 2;
		int height = canvasHeight;
		int width = totalWidth;
		int h = canvas.getHeight();
		int w = canvas.getWidth();

		// Half a margin is added so the spacing is split evenly at both ends, e.g. w = 400 and
		// width = 72 gives x = 200 - 36 + 4 = 168.
		int x = w/2 - width/2 + circleMargin/2;
		// The row sits at the bottom: its band is circleSize + 2 pixels tall, and it is then
		// raised by the top padding.
		int y = h - height - getPaddingTop();
		
		for (int i = 0; i < pageCount; i++) {
			
			if (i == currentPage) {
				paint.setColor(pageActiveIndicatorColor);
			} else {
				paint.setColor(pageInactiveIndicatorColor);				
			}
			
			// Each circle is centred in its circleSize-wide cell starting at x.
			canvas.drawCircle(x+circleSize/2, y+circleSize/2, circleSize/2, paint);

			x += circleSize + circleMargin;
			
		}
	}

	private static final float PAGE_INDICATOR_SIZE = 8;
	private static final float PAGE_INDICATOR_MARGIN = 4;
	
	private int viewWidth;
	private int viewHeight;
	private float toPixel(float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
	}

	Paint paint;
	GradientDrawable grad;
	private int pageActiveIndicatorColor;
	private int pageInactiveIndicatorColor;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Get the width measurement
	    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

	    // Get the height measurement
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	    // Desired size: full width, one indicator high
	    int desiredWidth = widthSize;
	    int desiredHeight = (int) toPixel(PAGE_INDICATOR_SIZE);

	    // Measure Width
	    int width;
	    if (widthMode == MeasureSpec.EXACTLY)
	    {
	        // Must be this size
	        width = widthSize;
	    }
	    else if (widthMode == MeasureSpec.AT_MOST)
	    {
	        // Can't be bigger than...
	        width = Math.min(desiredWidth, widthSize);
	    }
	    else
	    {
	        // Be whatever you want
	        width = desiredWidth;
	    }

	    // Measure Height
	    int height;
	    if (heightMode == MeasureSpec.EXACTLY)
	    {
	        // Must be this size
	        height = heightSize;
	    }
	    else if (heightMode == MeasureSpec.AT_MOST)
	    {
	        // Can't be bigger than...
	        height = Math.min(desiredHeight, heightSize);
	    }
	    else
	    {
	        // Be whatever you want
	        height = desiredHeight;
	    }

	    // Padding is added after the mode checks, so even in EXACTLY mode the measured size grows
	    // by the padding.
	    setMeasuredDimension(width + getPaddingRight() + getPaddingLeft(), height + getPaddingTop() + getPaddingBottom());

	}
	
	
	private void init(Context ctx) {

		// toPixel depends on these metrics, so init must run before any measure or draw.
		metrics = ctx.getResources().getDisplayMetrics();
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}
	
	public BECPagingView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);		
	}

	public BECPagingView(Context context, AttributeSet attr, int i) {
		super(context, attr, i);
		init(context);
	}	
	
	public BECPagingView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	
	
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * The colours can only be set here; until this is called pageCount is 0 and onDraw draws
	 * nothing.
	 */
	public void setPageCount(int pageCount, int pageActiveIndicatorColor, int pageInactiveIndicatorColor) {
		this.pageCount = pageCount;
		this.pageActiveIndicatorColor = pageActiveIndicatorColor;
		this.pageInactiveIndicatorColor = pageInactiveIndicatorColor;
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * No range check is made here; a value at or past pageCount makes onDraw skip drawing.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}
	
}

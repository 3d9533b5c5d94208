/*
 * Draws a fixed-size drawer handle tinted by multiplying with a lightened theme colour, with a
 * platform up or down arrow centred on top. The view always measures to the handle's intrinsic
 * size, and the two setters switch the arrow direction or hide everything before redrawing.
 */
package dk.weldabex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import dk.weldabex.android.mb1.R;

public class BECDrawerHandleView extends View {

	private Drawable drawArrowUp;
	private Drawable drawArrowDown;
	private Drawable drawHandle;

	private int viewHeight;
	private int viewWidth;

	private boolean isDrawHandle;
	private boolean isDrawUp;

	private Context ctx;

	public BECDrawerHandleView(Context context) {
		super(context);
		init(context);
	}

	public BECDrawerHandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BECDrawerHandleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Scales each channel by (1 + faktor) and clamps it to 0..255; the result is opaque because
	 * Color.rgb drops alpha. With faktor 0.8, a channel of 100 becomes 180 and a channel of 200
	 * becomes 360, clamped to 255. A negative faktor darkens the colour.
	 */
	public int lighter(int rgb, double faktor) {
		int red = (int) Math.round(Color.red(rgb) * (1 + faktor));
		int green = (int) Math.round(Color.green(rgb) * (1 + faktor));
		int blue = (int) Math.round(Color.blue(rgb) * (1 + faktor));

		if (red < 0) {
			red = 0;
		} else if (red > 255) {
			red = 255;
		}
		if (green < 0) {
			green = 0;
		} else if (green > 255) {
			green = 255;
		}
		if (blue < 0) {
			blue = 0;
		} else if (blue > 255) {
			blue = 255;
		}
		return Color.rgb(red, green, blue);
	}

	private void init(Context context) {
		ctx = context;
		isDrawHandle = true;
		isDrawUp = false;
		drawHandle = ctx.getResources().getDrawable(R.drawable.drawer_handle);

		drawArrowUp = ctx.getResources().getDrawable(android.R.drawable.arrow_up_float);
		drawArrowDown = ctx.getResources().getDrawable(android.R.drawable.arrow_down_float);

		int color = ctx.getResources().getColor(R.color.dropdown_standard_default_center_color);
		color = lighter(color, 0.8);
		drawHandle.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

		// These sizes are the only ones onMeasure reports, whatever the parent's measure specs
		// are.
		viewWidth = drawHandle.getIntrinsicWidth();
		viewHeight = drawHandle.getIntrinsicHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawHandle.setBounds(0, 0, viewWidth, viewHeight);

		if (isDrawHandle) {
			// Both arrows are centred using the up arrow's intrinsic size.
			int x = (viewWidth / 2) - (drawArrowUp.getIntrinsicWidth() / 2);
			int y = (viewHeight / 2) - (drawArrowUp.getIntrinsicHeight() / 2);

			drawHandle.draw(canvas);

			if (isDrawUp) {
				drawArrowUp.setBounds(x, y, x + drawArrowUp.getIntrinsicWidth(), y + drawArrowUp.getIntrinsicHeight());
				drawArrowUp.draw(canvas);
			} else {
				drawArrowDown.setBounds(x, y, x + drawArrowDown.getIntrinsicWidth(), y + drawArrowDown.getIntrinsicHeight());
				drawArrowDown.draw(canvas);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setDrawUp(boolean value) {
		isDrawUp = value;
		invalidate();
	}

	public void setDrawHandle(boolean value) {
		isDrawHandle = value;
		invalidate();
	}

	public boolean isDrawHandleVisible() {
		return isDrawHandle;
	}

}

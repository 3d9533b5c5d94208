/*
 * Draws a grid of 5 rows by 8 columns of coloured boxes over a three-stop vertical gradient, each
 * box optionally showing its digit from the PinkodeSet. When editable, pressing a box clears its
 * digit and selects it if the set has room, and lifting the finger opens a dialog of number
 * buttons whose click writes the chosen digit into that box and redraws. onDraw rebuilds
 * buttonPositions on every pass, and onTouchEvent hit-tests against the rectangles from the latest
 * draw. Read-only views hand touches to View.
 */
package dk.weldabex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSet;

public class PinkodeHuskerView extends View {

	private static final int rowMax = 5;
	private static final int colMax = 8;
	private static final int buttonCount = rowMax * colMax;

	private Dialog dialog;
	private Context ctx;
	private PinkodeSet set;

	private DisplayMetrics metrics;
	private RectF[] buttonPositions;

	private int cr = 0xffff0000;
	private int cg = android.graphics.Color.rgb(0, 240, 0);
	private int cy = android.graphics.Color.rgb(240, 240, 0);
	private int cb = android.graphics.Color.rgb(40, 40, 255);
	/**
	 * One colour per box in row-major order, so box index iy*8+ix picks its entry; all 40 boxes
	 * have one.
	 */
	private int[] colors = { cr, cg, cg, cr, cy, cb, cb, cy, cy, cb, cr, cb, cg,
			cy, cg, cr, cr, cg, cb, cy, cr, cg, cy, cb, cb, cy, cg, cy, cb,
			cr, cr, cg, cg, cr, cr, cg, cb, cy, cy, cb };

	/**
	 * Index of the box being edited, or -1 for none; set on touch-down and read by the dialog's
	 * click handler and by onDraw for the highlight.
	 */
	private int buttonSelectedIx;

	private int backgroundColorTop;
	private int backgroundColorCenter;
	private int backgroundColorBottom;

	/**
	 * Given in dp; onDraw converts it with toPixel before reserving the space.
	 */
	private int marginBottom;
	private boolean isReadOnly;

	public PinkodeHuskerView(Context context, PinkodeSet set,
			boolean isReadOnly) {
		super(context);
		ctx = context;
		this.set = set;
		this.isReadOnly = isReadOnly;
		metrics = context.getResources().getDisplayMetrics();
		buttonPositions = new RectF[buttonCount];

		buttonSelectedIx = -1;

		if (!isReadOnly) {
			setFocusableInTouchMode(true);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void showNumberDialog() {
		int[] button_ids = { R.id.number_0, R.id.number_1, R.id.number_2,
				R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6,
				R.id.number_7, R.id.number_8, R.id.number_9 };

		dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pinkodehusker_dialog);

		for (int ix = 0; ix < button_ids.length; ix++) {
			Button btn = (Button) dialog.findViewById(button_ids[ix]);
			if (btn != null) {
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button btn = (Button) v;
						// The digit comes from the button's label text, so each number button's
						// label must parse as an integer.
						int value = Integer.parseInt((String) btn.getText());
						// Writes into the box selected when the dialog opened.
						set.setDigit(buttonSelectedIx, value);
						invalidate();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		}
		dialog.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = true;
		if (isReadOnly) {
			returnValue = super.onTouchEvent(event);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int X = (int) event.getX();
			int Y = (int) event.getY();
			// A zero-size rectangle at the touch point, so the intersect test below succeeds only
			// for the box containing that point.
			RectF point = new RectF(X, Y, X, Y);
			buttonSelectedIx = -1;
			for (int ix = 0; ix < buttonCount; ix++) {
				if (buttonPositions[ix].intersect(point)) {
					// A touched box always loses its digit; it becomes the selection only when
					// isRoomForPin still allows another digit, and the loop stops at the first box
					// hit.
					set.setDigit(ix, -1);
					if (set.isRoomForPin()) {
						buttonSelectedIx = ix;
					}
					invalidate();
					return returnValue;
				}
			}
			// A touch outside every box leaves the selection at -1, and the redraw removes any
			// highlight.
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// The dialog opens on release only for a box chosen on touch-down while the set still
			// has room.
			if (buttonSelectedIx > -1 && set.isRoomForPin()) {
				showNumberDialog();
			}
		} else {
			returnValue = super.onTouchEvent(event);
		}
		return returnValue;
	}

	private float toPixel(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
	}

	/**
	 * Shifts each RGB channel by value and clamps it to 0..255, returning an opaque colour; for
	 * example rgb(40,40,255) with +100 gives rgb(140,140,255).
	 */
	private int addToColor(int color, int value) {
		int r, g, b;
		r = (color & 0x00FF0000) >> 16;
		g = (color & 0x0000FF00) >> 8;
		b = (color & 0x000000FF);

		r += value;
		if (r > 255) {
			r = 255;
		}
		if (r <= 0) {
			r = 0;
		}

		g += value;
		if (g > 255) {
			g = 255;
		}
		if (g <= 0) {
			g = 0;
		}

		b += value;
		if (b > 255) {
			b = 255;
		}
		if (b <= 0) {
			b = 0;
		}
		return android.graphics.Color.rgb(r, g, b);
	}

	/**
	 * Layers an optional translucent shadow offset 5dp, a fill inset 2dp with 4dp trimmed from the
	 * right and bottom, a gloss over the top half fading from colour+100 to colour+30, and a 2dp
	 * outline at colour-32 around the fill.
	 */
	private void drawBox(Canvas canvas, int x, int y, int width, int height,
			int color, boolean drawShadow) {

		Paint paint;

		paint = new Paint();
		paint.setStyle(Style.FILL);
		if (drawShadow) {
			paint.setColor(0x40000000);
			RectF rect = new RectF();
			rect.set(x + toPixel(5), y + toPixel(5), x + width, y + height);
			canvas.drawRect(rect, paint);
		}

		paint.setColor(color);
		RectF rect = new RectF();
		rect.set(x + toPixel(2), y + toPixel(2), x + width - toPixel(4), y
				+ height - toPixel(4));
		canvas.drawRect(rect, paint);

		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { addToColor(color, 100), addToColor(color, 30) });
		grad.setBounds((int) toPixel(3) + x, (int) toPixel(3) + y, x + width
				- (int) toPixel(5), y + height / 2);
		grad.setShape(GradientDrawable.RECTANGLE);
		grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grad.draw(canvas);

		paint.setColor(addToColor(color, -32));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(toPixel(2));
		canvas.drawRect(rect, paint);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		int h, w;

		w = getWidth();
		h = getHeight();

		// Keeps marginBottom plus 4dp free at the bottom of the view.
		h -= (int) toPixel(marginBottom + 4);

		int left = 0;
		int top = (int) toPixel(4);
		int butW = w / colMax;
		int butH = h / rowMax;
		// Cells taller than wide are made roughly square (width plus 6dp) and the grid is centred
		// vertically; otherwise 20dp is taken from each side. At density 1 with w=800 and h=400,
		// butW=100 and butH=80, so the else branch gives left=20 and butW=95.
		if (butH > butW) {
			butH = butW + (int) toPixel(6);
			top = h / 2 - (butH * rowMax / 2);
		} else {
			w -= (int) toPixel(20) * 2;
			left = (int) toPixel(20);
			butW = w / colMax;
		}
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { backgroundColorTop, backgroundColorCenter, backgroundColorBottom, backgroundColorBottom });
		grad.setBounds(0, 0, getWidth(), getHeight());
		grad.setShape(GradientDrawable.RECTANGLE);
		grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grad.draw(canvas);

		// The digit is half the cell height, and fontHalf lowers the baseline so the glyph sits
		// near the cell's vertical centre.
		float fontSize = butH / 2;
		float fontHalf = fontSize / 2;
		Paint textPaint;

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(0xff000000);
		textPaint.setTextSize(fontSize);
		textPaint.setTextAlign(Align.CENTER);

		final int rowMax = 5;
		final int colMax = 8;

		float l, t;
		int p;
		int ix;
		int iy;
		for (iy = 0; iy < rowMax; iy++) {
			for (ix = 0; ix < colMax; ix++) {
				p = iy * colMax + ix;
				l = ix * butW + left;
				t = iy * butH + top;
				// These rectangles, 2dp smaller than the cell, are what onTouchEvent tests
				// against.
				buttonPositions[p] = new RectF(l, t, l + butW - toPixel(2), t + butH - toPixel(2));
				textPaint.setTextSize(fontSize); 
				drawBox(canvas, (int) l, (int) t, butW, butH, colors[p], false);
				if (set.hasValue(p)) {
					textPaint.setColor(0xff000000);
					textPaint.setAlpha(240);
					// The x position is the cell's horizontal centre, matching the centred text
					// alignment.
					canvas.drawText("" + set.getDigit(p), ix * butW + left + butW / 2, (top - toPixel(3)) + iy * butH + butH / 2 + fontHalf, textPaint);
				}
			}
		}
		// The selected box is drawn again after the loop, enlarged by 4dp on each side with a
		// shadow and larger text, so it covers its neighbours.
		if (buttonSelectedIx > -1) {

			ix = buttonSelectedIx % colMax;
			iy = buttonSelectedIx / colMax;
			l = ix * butW + left;
			t = iy * butH + top;
			textPaint.setTextSize(fontSize + toPixel(4));
			drawBox(canvas, (int) (l - toPixel(4)), (int) (t - toPixel(4)), (int) (butW + toPixel(8)), (int) (butH + toPixel(8)), colors[buttonSelectedIx], true);
			
			if (set.hasValue(buttonSelectedIx)) {
				canvas.drawText("" + set.getDigit(buttonSelectedIx), ix * butW + left + butW / 2, (top - toPixel(3)) + iy * butH + butH / 2 + fontHalf, textPaint);
			}
		}

	}

	public PinkodeSet getSet() {
		return set;
	}

	public void setSet(PinkodeSet set) {
		this.set = set;
	}

	public void setBackgroundColorTop(int backgroundColorTop) {
		this.backgroundColorTop = backgroundColorTop;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	/**
	 * @param backgroundColorCenter the backgroundColorCenter to set
	 */
	public void setBackgroundColorCenter(int backgroundColorCenter) {
		this.backgroundColorCenter = backgroundColorCenter;
	}

	/**
	 * @param backgroundColorBottom the backgroundColorBottom to set
	 */
	public void setBackgroundColorBottom(int backgroundColorBottom) {
		this.backgroundColorBottom = backgroundColorBottom;
	}

}

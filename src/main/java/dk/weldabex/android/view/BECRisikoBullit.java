/*
 * Draws a round bullet for a risk code that is exactly "0", "1" or "2": a filled circle in the
 * code's colour, a darker outline in the same place, and a translucent white top-to-bottom
 * gradient oval over it. setRisikoMaerkning stores only those three codes and always invalidates.
 * While no valid code has been set the field is null and onDraw returns before drawing anything.
 * All geometry comes from the view size and dp insets converted through the metrics that init
 * stores.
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

public class BECRisikoBullit extends View {

	private DisplayMetrics metrics;

	String risikoMaerkning;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		
		int h = getHeight();
		int w = getWidth();
		
		int cX = w/2;
		int cY = h/2;
		
		// The radius uses only the width, e.g. w = 100 px at density 2.0 gives 50 - 4 = 46 px, so
		// a view taller than it is wide still gets a circle sized by its width.
		int rad = w/2 - (int) toPixel(2);
		
		// A null code or any other string leaves the view blank.
		if (!"0".equals(risikoMaerkning) && !"1".equals(risikoMaerkning) && !"2".equals(risikoMaerkning)) {
			return;
		}
		
		Paint p = new Paint();
		Paint pp = new Paint();
		
		if ("0".equals(risikoMaerkning))
			pp.setColor(0xff40ff40);

		else if ("1".equals(risikoMaerkning))
			pp.setColor(0xffffff40);

		else
			pp.setColor(0xffff4040);
		
		
		pp.setStyle(Paint.Style.FILL);
		pp.setAntiAlias(true);
		
		
		canvas.drawCircle(cX, cY, rad, pp);

		
		if ("0".equals(risikoMaerkning))
			pp.setColor(0xff005000);

		else if ("1".equals(risikoMaerkning))
			pp.setColor(0xff505000);

		else
			pp.setColor(0xff500000);
		
		
		
		// The same paint is reused in stroke style, so the second circle draws only an outline
		// over the edge of the fill.
		pp.setStyle(Paint.Style.STROKE);
		pp.setAntiAlias(true);
		
		
		canvas.drawCircle(cX, cY, rad, pp);

		
		// Glossy highlight over the bullet
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				0x80ffffff,
				0x40ffffff,
				0xffffff,
				0xffffff,
				0xffffff,
				0xffffff,
				0x40ffffff,
				0x80ffffff });
		
		
		// The highlight is inset 6 dp on every side, and its bottom also uses w, so it is a circle
		// sized by the width, like the bullet.
		grad.setBounds((int) toPixel(6), (int) toPixel(6), w - (int) toPixel(6), w - (int) toPixel(6));
		grad.setShape(GradientDrawable.OVAL);
		grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grad.draw(canvas);		
		
	}

	private float toPixel(float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
	}
	
	private void init(Context ctx) {

		metrics = ctx.getResources().getDisplayMetrics();
		
	}
	
	public BECRisikoBullit(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);		
	}

	public BECRisikoBullit(Context context, AttributeSet attr, int i) {
		super(context, attr, i);
		init(context);
	}	
	
	public BECRisikoBullit(Context ctx) {
		super(ctx);
		init(ctx);
	}
	
	/**
	 * Any other value is ignored and the last valid code stays, but the view is still invalidated.
	 */
	public void setRisikoMaerkning(String risikoMaerkning) {
		if ("0".equals(risikoMaerkning) || "1".equals(risikoMaerkning) || "2".equals(risikoMaerkning)) {
			this.risikoMaerkning = risikoMaerkning;
		}
		
		invalidate();
	}
}

/*
 * Shows a horizontal bar built from two ImageViews inflated from a layout, with their widths split
 * by layout weight between the used amount and what is left of max. setTotal and setUsed store one
 * value and call updateFill to recompute the weights. setData stores both values but only
 * invalidates. setIndividualColors recolours the two layered drawables and installs them in the
 * image views. The constructors inflate the layout before init() loads the drawables, because
 * updateFill works on the inflated views.
 */
package dk.weldabex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dk.weldabex.android.mb1.R;

public class BECProgressBar extends LinearLayout {
	protected Drawable usedDrawable;
	protected Drawable unusedDrawable;
	protected ImageView usedView;
	protected ImageView unusedView;
	
	protected Paint editModePaint;
	
	protected float used;
	protected float max;
	
	protected Rect fullRect;
	protected Rect usedRect;
	
	public BECProgressBar(Context ctx) {
		super(ctx);
		init(ctx);
	}
	
	public BECProgressBar(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		init(ctx);
	}
		
	/**
	 * The layout is inflated with this view as its parent, so progress_used and progress_unused
	 * become children and are found here.
	 */
	protected void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.becprogressbar, this, true);
		
		usedView = (ImageView)findViewById(R.id.progress_used);
		unusedView = (ImageView)findViewById(R.id.progress_unused);
		init();
	}
	
	
	public float getTotal() {
		return max;
	}
	
	public void setTotal(float newValue) {
		max = newValue;
		updateFill();
	}
	
	public float getUsed() {
		return used;
	}
	
	public void setUsed(float newValue) {
		used = newValue;
		updateFill();
	}

	
	public int getPixels(int dip) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	/**
	 * Unlike setTotal and setUsed, this does not call updateFill, so the weights shown stay as
	 * they were until another setter recomputes them.
	 */
	public void setData(float max, float used) {
		this.max = max;
		this.used = used;
		
		invalidate();
	}
	
	protected void init() {
		usedDrawable = getResources().getDrawable(R.drawable.bec_progressbar_first_gradient);
		unusedDrawable = getResources().getDrawable(R.drawable.bec_progressbar_frame_gradient);
		
		editModePaint = new Paint();
		editModePaint.setColor(Color.GRAY);
		
		fullRect = new Rect();
		usedRect = new Rect();
		
		// A LinearLayout skips its own drawing by default; clearing that flag lets invalidate lead
		// to a draw pass.
		setWillNotDraw(false);
		
		drawableStateChanged();
		
	}
	
	public void setIndividualColors(int usedColor,int unusedColor){
		
		// mutate gives each drawable its own state, so recolouring does not change other drawables
		// loaded from the same resource.
		usedDrawable.mutate();
		unusedDrawable.mutate();
		
		// Both resources must be LayerDrawables with a shape_item layer that is a
		// GradientDrawable, or the casts fail.
		alterDrawableColor((LayerDrawable)usedDrawable,usedColor);
		alterDrawableColor((LayerDrawable)unusedDrawable,unusedColor);
		updateFill();
		usedView.setImageDrawable(usedDrawable);
		unusedView.setImageDrawable(unusedDrawable);
		
		
		drawableStateChanged();
		invalidate();
	}
	

	
	
	
	// Splits the bar between the used and unused views by layout weight
	private void updateFill(){
		
		// used is capped at max and unused never goes below zero, e.g. max 100 with used 30 gives
		// weights 30 and 70, and with used 130 gives 100 and 0.
		float used = this.used > this.max ? this.max : this.used;
		
		float unused = 0;
		if((this.max - this.used) > 0)
			unused = this.max - this.used;
		
		// Width 0 with a weight lets the two weights alone divide the bar; the int casts drop
		// fractions, so max 0.8 with used 0.3 gives weights 0 and 0.
		usedView.setLayoutParams(new LayoutParams(0, LayoutParams.FILL_PARENT,(int)used));
		unusedView.setLayoutParams(new LayoutParams(0,LayoutParams.FILL_PARENT,(int)unused));
		
		drawableStateChanged();
		invalidate();

	}
	
	
		
	
	
	/**
	 * Only the layer with id shape_item is recoloured; the other layers of the drawable keep their
	 * look.
	 */
	private void alterDrawableColor(LayerDrawable layerDrawable,int color){
		
		
        GradientDrawable shapeItem = (GradientDrawable)layerDrawable.
                findDrawableByLayerId(R.id.shape_item);
        shapeItem.setColor(color);
  
        shapeItem.invalidateSelf();
        
    }
	
	

}

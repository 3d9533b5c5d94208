/*
 * A LinearLayout that slides in and out with view animations and keeps its own shown flag. A back
 * press hides it when it is shown. Each animation keeps its end state (fillAfter), so the view
 * stays where the slide left it.
 */
package dk.weldabex.android.mb1;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlideView extends LinearLayout {

	/**
	 * Own visibility flag, true from construction; it changes only in slideUp and slideDown.
	 */
	private boolean isShown;
	
	public SlideView(Context context) {
		super(context);
		isShown = true;
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isShown = true;
	}
	/**
	 * When back pressed, if this view is shown it hides it
	 * and returns true. Otherwise it returns false;
	 * @return True if the back press was consumed, false otherwise
	 */
	public boolean onBackPressedConsumed() {
		if(isShown) {
			slideDown();
			return true;
		} else return false;
	}
	
	@Override
	public boolean isShown() {
		// Counts as shown only when Android's visibility chain and the slide flag both agree.
		return super.isShown() && isShown;
	}
	
	public void slideUp() {
		Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_slideup);
		startAnimation(slideUpAnimation);
		slideUpAnimation.setFillAfter(true);
		isShown = true;
	}

	public void slideDown() {
		slideDown(false);
	}
	
	@TargetApi(11)
	public void slideDown(boolean instantly) {
		// Returns early when already hidden, so repeated calls do not replay the slide-down
		// animation.
		if(!isShown) return;
		Animation slideDownAnimation;
		if(instantly)
			slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_slidedown_instantly);
		else
			slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_slidedown);
		startAnimation(slideDownAnimation);
		slideDownAnimation.setFillAfter(true);
		isShown = false;
	}
	
}

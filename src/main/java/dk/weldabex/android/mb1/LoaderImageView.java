package dk.weldabex.android.mb1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.login.MobileBankContactImageDelegate;

/**
 * An image that shows a resource or an image fetched from the bank. Its context (the activity)
 * gets the fetched image through MobileBankContactImageDelegate and hands it to setDrawable.
 */
public class LoaderImageView extends ImageView {

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageDrawable(int resId) {
		setVisibility(VISIBLE);
		setImageResource(resId);
	}

	/** @param url path relative to the bank's root */
	public void setImageFromBankRelated(String url) {
		setVisibility(VISIBLE);
		MobilbankUtils.getServices(getContext()).getLoginService((MobileBankServiceDelegate) getContext())
				.getContactImage(url, (MobileBankContactImageDelegate) getContext());
	}

	public void setDrawable(Drawable drawable) {
		setVisibility(VISIBLE);
		setImageDrawable(drawable);
	}
}

package dk.weldabex.android.mb1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dk.weldabex.android.mb1.dao.account.AccountDetailsResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

/**
 * View used to display account details. 
 */
public class AccountDetailsView 
	extends SlideView 
	implements View.OnTouchListener {

	/**
	 * Stores the view holder
	 */
	private ViewHolder viewHolder;

	/**
	 * Constructor used for inflating view
	 * @param context
	 * @param attrs
	 */
	public AccountDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Constructor used for inflating view (usually used from java code)
	 * @param context
	 */
	public AccountDetailsView(Context context) {
		super(context);
	}

	/**
	 * Method initializes touch events so that we can consume them
	 * and prevent other views from receiving events
	 */
	private void initConsumeTouchEvents() {
		// The layout must contain account_details_innerview, or the listener call fails on null.
		View innerView = this.findViewById(R.id.account_details_innerview);
		innerView.setOnTouchListener(this);
	}

	/**
	 * Must run before setDetails, because it creates the view holder that setDetails uses. Each
	 * call builds a new holder and sets the touch listener again.
	 */
	protected void loadData(String key, boolean near) {
		this.initConsumeTouchEvents();
		this.viewHolder = new ViewHolder(this);
		this.viewHolder.setAvailableAmount(key);
		this.viewHolder.setHasCard(near);
		
	}
	
	/**
	 * Method used to set account details information.
	 * @param response
	 * @param mba
	 */
	public void setDetails(AccountDetailsResponse response, MobileBankAccount mba) {
		this.viewHolder.setTexts(response, mba);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the inner view are consumed only while this view is on screen, so views
		// underneath don't react. When it is hidden, they pass through.
		return this.isShown();
	}


}

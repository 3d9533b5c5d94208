package dk.weldabex.android.mb1;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view representing a MapView marker information balloon.
 */
public class BalloonOverlayView extends FrameLayout {

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView imgCar;
	private BankDetailsOverlayItem bdOi;
	private StandardMapActivity mapActivity;

	/**
	 * Create a new BalloonOverlayView.
	 * <p>
	 * @param context - The activity context.
	 * @param balloonBottomOffset - The bottom padding (in pixels) to be applied
	 * when rendering this view.
	 * @param balloonLeftOffset - Applied as the right padding (in pixels).
	 */
	public BalloonOverlayView(StandardMapActivity context, int balloonBottomOffset, int balloonLeftOffset) {
		super(context);
		mapActivity = context;
		// The left offset becomes right padding. With bottom offset 20 and left offset 10, the
		// padding is right 10 and bottom 20.
		setPadding(0, 0, balloonLeftOffset, balloonBottomOffset);

		// Setup the LinearLayout.
		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the layout from XML.
		View v = inflater.inflate(R.layout.map_balloon, layout);
		title = (TextView) v.findViewById(R.id.amount_label);
		snippet = (TextView) v.findViewById(R.id.textView2);
		imgCar = (ImageView) v.findViewById(R.id.imgCar);

		// Finally insert this newly created View (LinearLayout) into the tree as a child of this instance of BalloonOverlayView.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	/**
	 * Sets the view data from a given overlay item.
	 * <p>
	 * @param item - The overlay item containing the relevant view data (title and snippet).
	 */
	public void setData(BankDetailsOverlayItem item) {
		bdOi = item;
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
		// The listener reads bdOi when clicked, so it always acts on the item passed to the latest
		// setData.
		imgCar.setOnClickListener(clickListener);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			// Stores the location before showDialog(0) so the dialog for id 0 can read it.
			mapActivity.setClickedGeoPoint(bdOi.getCategoryAdWithDetails().getGeoData());
			mapActivity.showDialog(0);
		}
	};
}

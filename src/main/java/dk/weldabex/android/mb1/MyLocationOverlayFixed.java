package dk.weldabex.android.mb1;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The own-position overlay the map screens add to their maps.
 */
public class MyLocationOverlayFixed extends MyLocationOverlay {

	public MyLocationOverlayFixed(Context context, MapView mapView) {
		super(context, mapView);
	}
}

// Stand-in for the Maps v1 add-on's MyLocationOverlay (a device location service): only remembers whether it is switched on; draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean mEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		mEnabled = true;
		// Always true here; the real call returns false when no location provider is enabled.
		return true;
	}

	public void disableMyLocation() {
		mEnabled = false;
	}
}

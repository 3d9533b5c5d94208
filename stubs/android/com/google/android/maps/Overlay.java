// Stand-in for the Maps v1 add-on's Overlay: something a MapView draws over the map and offers taps to.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Called twice per map draw, first with shadow true. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at view pixel (x, y); true when this overlay took it. */
	boolean tap(MapView mapView, int x, int y) {
		return false;
	}
}

// Stand-in for the Maps v1 add-on's MapController: moves and zooms its MapView (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Levels 1 (whole world) to 21. */
	public void setZoom(int zoomLevel) {
		mMapView.mZoom = Math.max(1, Math.min(21, zoomLevel));
		mMapView.mLatSpanE6 = -1;
		mMapView.moved();
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.moved();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Zooms so the spans fit the view, at once or as soon as the view has a size. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.mLatSpanE6 = latSpanE6;
		mMapView.mLonSpanE6 = lonSpanE6;
		mMapView.moved();
	}
}

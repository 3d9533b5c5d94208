/*
 * Shows on a map all banks held by the parent activity's NearestBanksAdapter, with one marker per
 * item plus the user's location. onCreate fetches the adapter from a parent that implements
 * ActivityWithAdapterDelegate, registers an observer and draws the marks. Every adapter change
 * redraws them, and onDestroy unregisters the observer. Redrawing centres the map on the middle of
 * the markers' bounding box and zooms to fit their span. Search is forwarded to the parent
 * activity, and back opens the activity MobilbankUtils returns for the menu id.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.NearestBanksAdapter;
import dk.weldabex.android.mb1.dao.ads.CategoryAd;
import dk.weldabex.android.mb1.dao.banks.BankDetails;

import java.math.BigDecimal;
import java.util.List;

public class NearestBankMapActivity extends StandardMapActivity {
	protected static final String LOG_TAG = NearestBankMapActivity.class.getSimpleName();

	List<Overlay> overlays;
	private MyLocationOverlay myLocOverlay;
	public NearestBanksAdapter nba;

	DynamicOverlay dynOver;

	/**
	 * The first notification only fetches the balloon view from the marker overlay. Later ones
	 * hide it before redrawing, so an open balloon does not stay over the new marks.
	 */
	private final DataSetObserver observer = new DataSetObserver() {

		BalloonOverlayView balloon;

		@Override
		public void onChanged() {
			Log.d(LOG_TAG, "onChanged()");
			if (balloon == null) {
				balloon = dynOver.getBalloonView();
			} else {
				balloon.setVisibility(View.GONE);
			}
			recreateMarks();
		}

		@Override
		public void onInvalidated() {
			if (balloon == null) {
				balloon = dynOver.getBalloonView();
			} else {
				balloon.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearest_bank_map);

		overlays = getMapView().getOverlays();
		Drawable dm = getResources().getDrawable(R.drawable.map_my_empty);
		dm.setBounds(0 - dm.getIntrinsicWidth(), 0 - dm.getIntrinsicHeight(), 0, 0);
		dynOver = new DynamicOverlay(dm, this);
		myLocOverlay = new MyLocationOverlayFixed(this, getMapView());

		myLocOverlay.enableMyLocation();

		final Activity act = getParent();
		if (act instanceof ActivityWithAdapterDelegate) {
			nba = (NearestBanksAdapter) ((ActivityWithAdapterDelegate) act).getAdapter();
		}

		// nba is set only when the parent implements ActivityWithAdapterDelegate.
		nba.registerDataSetObserver(observer);

		recreateMarks();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myLocOverlay.disableMyLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myLocOverlay.enableMyLocation();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before teardown so the adapter stops calling into this activity.
		nba.unregisterDataSetObserver(observer);
		super.onDestroy();
	}

	private void recreateMarks() {
		// Markers and map overlays are cleared and rebuilt from scratch on every call.
		dynOver.items.clear();

		overlays.clear();
		overlays.remove(dynOver);

		// The extremes start at the opposite int limits, so the first item sets both bounds.
		int maxLat = Integer.MIN_VALUE;
		int minLat = Integer.MAX_VALUE;
		int maxLong = Integer.MIN_VALUE;
		int minLong = Integer.MAX_VALUE;

		for (MobileBankItem mbi : nba.items) {
			final CategoryAd<BankDetails> d = mbi.getAd();

			GeoPoint gp =
				new GeoPoint(Math.round(d.getGeoData().getLatitude().floatValue() * 1E6f),
						Math.round(d.getGeoData().getLongitude().floatValue() * 1E6f));

			int v = gp.getLatitudeE6();
			minLat = (v < minLat) ? v : minLat;
			maxLat = (v > maxLat) ? v : maxLat;

			v = gp.getLongitudeE6();
			minLong = (v < minLong) ? v : minLong;
			maxLong = (v > maxLong) ? v : maxLong;

			dynOver.addNewItem(gp, d.getFields().getName(), (d).getGeoData().getAddress(), d);
		}
		// The midpoint is computed with BigDecimal and truncated toward zero: 55676000 and
		// 55680001 sum to 111356001, half is 55678000.5, giving 55678000. With no items the
		// starting values sum to -1, which gives 0.
		final int meanLatitude = new BigDecimal(minLat + maxLat).divide(new BigDecimal(2)).intValue();
		final int meanLongitude = new BigDecimal(minLong + maxLong).divide(new BigDecimal(2)).intValue();

		// The location overlay goes last so it is drawn above the markers.
		overlays.add(dynOver);
		overlays.add(myLocOverlay);

		mapView.getController().setCenter(new GeoPoint(meanLatitude, meanLongitude));
		mapView.getController().zoomToSpan(dynOver.getLatSpanE6(), dynOver.getLonSpanE6());

		getMapView().preLoad();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final MenuItem i = menu.findItem(R.id.menu_search);

		// The search item is hidden while the adapter has a non-empty search string.
		if (nba.getSearchString().length() > 0) {
			i.setVisible(false);
		} else {
			i.setVisible(true);
		}
		hideMenuLoginLogout(menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen and opens the activity mapped to the menu id, if there is one.
		finish();
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
		if (i != null) {
			startActivity(i);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.nearest_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_search) {
			onSearchRequested();
		} else {
			super.onOptionsItemSelected(item);
		}

		// Always reports the item as handled, whatever the base class returned.
		return true;
	}

	@Override
	public boolean onSearchRequested() {

		final Activity act = getParent();

		if (act != null) {
			act.onSearchRequested();
		}
		// Search is forwarded to the parent, and false is returned so this activity starts no
		// search of its own.
		return false;
	}
}

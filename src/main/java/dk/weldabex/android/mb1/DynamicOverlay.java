package dk.weldabex.android.mb1;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import dk.weldabex.android.mb1.dao.ads.CategoryAd;
import dk.weldabex.android.mb1.dao.banks.BankDetails;

import java.util.ArrayList;

/**
 * Custom ItemizedOverlay holding bank detail points on the map and showing a balloon view for the tapped point.
 */
public class DynamicOverlay extends ItemizedOverlay<BankDetailsOverlayItem> {
    private StandardMapActivity ctx;

    public ArrayList<BankDetailsOverlayItem> items;

    MapView mapView;

    final MapController mc;

    /**
     * Balloon view to display additional information for the user when tapping on one of the map pins on the map view.
     */
    private BalloonOverlayView balloonView;

    View lastAddedView;

    private int viewOffset;

    public BalloonOverlayView getBalloonView() {
        return balloonView;
    }

    public void setBalloonView(BalloonOverlayView balloonView) {
        this.balloonView = balloonView;
    }

    public int getViewOffset() {
        return viewOffset;
    }

    public void setViewOffset(int viewOffset) {
        this.viewOffset = viewOffset;
    }

    public DynamicOverlay(Drawable defaultMarker, StandardMapActivity mapActivityContext) {
        super(defaultMarker);
        this.ctx  = mapActivityContext;
        this.mapView = ctx.getMapView();
        items = new ArrayList<BankDetailsOverlayItem>();
        mc = mapView.getController();
        // Setting zoom level 15 here applies to the whole map view, not just this overlay.
        mc.setZoom(15);
        // ItemizedOverlay reads size and createItem only after populate. It is called here with
        // the empty list and again after every change to items.
        populate();

    }

    /**
     * draw this overlay.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass is skipped, so markers are drawn without shadows.
        if (!shadow) {
            super.draw(canvas, mapView, shadow);
        }
    }

    /**
     * Creates a new point on the map and repopulates the overlay.
     */
    public void addNewItem(GeoPoint p, String title, String snippet, CategoryAd<BankDetails> baadd) {
        items.add(new BankDetailsOverlayItem(p, title, snippet,baadd,ctx));
        populate();
    }

    /**
     * Remove the item at the given index and repopulate the overlay.
     */
    public void removeItem(int index) {
        // An index outside items throws IndexOutOfBoundsException before populate runs.
        items.remove(index);
        populate();
    }

    /**
     * Returns the item from the given index from the 'items' arraylist.
     */
    @Override
    protected BankDetailsOverlayItem createItem(int i) {
        return items.get(i);
    }

    /**
     * Returns the total amount of items on the 'items' arraylist.
     */
    @Override
    public int size() {
        return items.size();
    }

    /**
     * Shows the balloon view for the tapped item and centers the map on it.
     */
    @Override
    protected boolean onTap(final int index) {

        final BankDetailsOverlayItem bdoi = getItem(index);
        final GeoPoint point = bdoi.getPoint();
        final Drawable d = bdoi.getMarker(0);

        // The offset is the marker height, so the balloon is placed above the pin.
        setViewOffset(d.getIntrinsicHeight());

        boolean isRecycled;

        // The balloon view is created once and reused afterwards
        if (balloonView == null) {
            balloonView = new BalloonOverlayView(ctx, viewOffset,d.getIntrinsicWidth());
            isRecycled = false;
        } else {
            isRecycled = true;
        }

        // The balloon is hidden while its data changes and shown again once it is set.
        balloonView.setVisibility(View.GONE);
        balloonView.setData(createItem(index));

        final MapView.LayoutParams layoutParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
        // MODE_MAP anchors the balloon to the geo point, so it moves with the map.
        layoutParams.mode = MapView.LayoutParams.MODE_MAP;

        balloonView.setVisibility(View.VISIBLE);

        // The balloon is added to mapView only once. Later taps just move it with new layout
        // params, because adding a view that already has a parent throws.
        if (isRecycled) {
            balloonView.setLayoutParams(layoutParams);
        } else {
            mapView.addView(balloonView, layoutParams);
        }
        mc.animateTo(point);
        return true;
    }

    /**
     * Called when the user taps on the balloon; not handled here.
     */
    protected boolean onBalloonTap(int index) {
        // Returning false means a tap on the balloon is not consumed.
        return false;
    }

    /**
     * This writes the same field as setViewOffset, and onTap overwrites it with the marker height.
     */
    public void setBalloonBottomOffset(int i) {
        this.viewOffset = i;
    }
}

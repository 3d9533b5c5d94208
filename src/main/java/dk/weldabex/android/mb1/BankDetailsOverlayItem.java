/*
 * Map overlay item for a bank location. It keeps the CategoryAd with its BankDetails so a tapped
 * balloon can reach the location's geo data. The constructor picks the marker drawable: one family
 * for the user's own bank and another for other banks, with an ATM or empty variant in each.
 */
package dk.weldabex.android.mb1;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import dk.weldabex.android.mb1.dao.ads.CategoryAd;
import dk.weldabex.android.mb1.dao.banks.BankDetails;

public class BankDetailsOverlayItem extends OverlayItem {

	private CategoryAd<BankDetails> categoryAdWithDetails;

	public CategoryAd<BankDetails> getCategoryAdWithDetails() {
		return categoryAdWithDetails;
	}

	public void setCategoryAdWithDetails(
			CategoryAd<BankDetails> categoryAdWithDetails) {
		this.categoryAdWithDetails = categoryAdWithDetails;
	}

	/**
	 * Only isMyBank and hasAtm decide the marker, because each branch's isDepartment checks cover
	 * both values. For example, another bank without an ATM always gets map_dk_empty.
	 */
	public BankDetailsOverlayItem(GeoPoint point, String title, String snippet, CategoryAd<BankDetails> categoryAd, Context ctx) {
		super(point, title, snippet);
		this.categoryAdWithDetails = categoryAd;
		// categoryAd and its fields are dereferenced here, so both must be non-null.
		BankDetails bd = categoryAd.getFields();
		Drawable marker = null;
		if(bd.getIsMyBank()) {
			//My area
			if(bd.getHasAtm() && bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_my_atm);
			if(!bd.getHasAtm() && bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_my_empty);
			if(bd.getHasAtm() && !bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_my_atm);
			if(!bd.getHasAtm() && !bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_my_empty);
		} else {
			// Other banks
			if(bd.getHasAtm() && bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_dk_atm);
			if(!bd.getHasAtm() && bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_dk_empty);
			if(bd.getHasAtm() && !bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_dk_atm);
			if(!bd.getHasAtm() && !bd.getIsDepartment())
				marker = ctx.getResources().getDrawable(R.drawable.map_dk_empty);
		}
		if(marker!=null) {
			// Bounds run from (-width, -height) to (0, 0), so the drawable's bottom-right corner
			// sits on the geo point. A 32x40 marker gets the bounds (-32, -40, 0, 0).
			marker.setBounds(0-marker.getIntrinsicWidth(), 0-marker.getIntrinsicHeight(), 0, 0);
			// Setting the inherited mMarker field replaces the overlay's default marker for this
			// item only.
			this.mMarker = marker;
		}
	}
}

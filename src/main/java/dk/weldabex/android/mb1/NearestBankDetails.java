/*
 * Shows one bank location taken from the "SearchAds" intent extra: a map with a single marker,
 * plus a detail panel with name, address, distance, postcode, logo and ATM icon. onCreate builds
 * the map overlays and then calls getView to fill the panel. For the user's own bank with a phone
 * number, call and add-contact icons appear. Each tap stores its payload in a field (number or
 * data) and then calls showDialog, whose onCreateDialog reads that field. Every way out of a
 * dialog removes it, so the next tap builds it again with the current field value.
 */
package dk.weldabex.android.mb1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import dk.weldabex.android.mb1.adapters.ContactsListElement;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.NearestBanksAdapter;
import dk.weldabex.android.mb1.dao.ads.CategoryAd;
import dk.weldabex.android.mb1.dao.ads.GeoData;
import dk.weldabex.android.mb1.dao.banks.BankDetails;

import java.util.List;

public class NearestBankDetails extends StandardMapActivity {

	/**
	 * Dialog ids passed to showDialog, dispatched in onCreateDialog, and also used to remove the
	 * matching dialog.
	 */
	public static final int ADD_TO_CONTACTS = 14;
	public static final int CALL_NUMBER = 15;

	private List<Overlay> overlays;
	private MyLocationOverlay myLocOverlay;
	private DynamicOverlay dynOver;
	private CategoryAd<BankDetails> searchAd;

	/**
	 * Phone number for the next CALL_NUMBER dialog, set by callContact just before showDialog.
	 */
	private String number;
	/**
	 * Contact insert intent for the next ADD_TO_CONTACTS dialog, set by addContact just before
	 * showDialog.
	 */
	private Intent data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this extra there is nothing to show, so the activity finishes without setting a
		// layout.
		searchAd = (CategoryAd<BankDetails>) getIntent().getSerializableExtra("SearchAds");
		if (searchAd != null) {

			setContentView(R.layout.nearest_bank_details);

			overlays = getMapView().getOverlays();
			final Drawable dm = getResources().getDrawable(R.drawable.map_my_empty);
			// The bounds run from minus the intrinsic size to zero, so the drawable's bottom-right
			// corner sits at the anchor point.
			dm.setBounds(0 - dm.getIntrinsicWidth(), 0 - dm.getIntrinsicHeight(), 0, 0);

			dynOver = new DynamicOverlay(dm, this);
			myLocOverlay = new MyLocationOverlayFixed(this, getMapView());

			myLocOverlay.enableMyLocation();

			overlays.add(dynOver);
			// The location overlay is added after the marker overlay, so it is drawn above it.
			overlays.add(myLocOverlay);

			// Degrees become integer microdegrees as GeoPoint expects, rounded, so a latitude of
			// 55.5 gives 55500000.
			GeoPoint gp =
				new GeoPoint(Math.round(searchAd.getGeoData().getLatitude().floatValue() * 1E6f),
						Math.round(searchAd.getGeoData().getLongitude().floatValue() * 1E6f));

			CategoryAd<BankDetails> c = searchAd;
			String headline = c.getText();
			BankDetails details = c.getFields();
			// The marker title is the bank name for other banks, and the ad text for the user's
			// own bank or when there are no details.
			if (details != null && !details.getIsMyBank())
				headline = details.getName();

			dynOver.addNewItem(gp, headline, (searchAd).getGeoData().getAddress(), searchAd);

			getMapView().getController().setCenter(gp);

			// Fills the detail panel from the same ad.
			this.getView();
		} else
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop while paused and start again in onResume.
		myLocOverlay.disableMyLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myLocOverlay.enableMyLocation();
	}

	/**
	 * Holds the detail panel's views for one getView call. A new holder is filled on each call and
	 * nothing keeps it afterwards.
	 */
	static private class ViewHolder {

		TextView bankName;
		TextView bankAddress;
		TextView bankDistance;
		ImageView hasAtm;
		ImageView bankIcon;
		ImageView hasBank;

		TextView bankPostcode;

		LinearLayout calllingTheMaker;
		ImageView callIcon;
		ImageView addIcon;
		TextView txtNumber;
	}

	/**
	 * Display data
	 */
	public void getView() {
		final MobileBankItem mbi = new MobileBankItem(searchAd);

		final BankDetails bd = mbi.getAd().getFields();
		final GeoData gd = (mbi.getAd()).getGeoData();

		final ViewHolder holder = new ViewHolder();

		holder.bankName = (TextView) findViewById(R.id.bank_name);
		holder.bankAddress = (TextView) findViewById(R.id.bank_address);
		holder.bankDistance = (TextView) findViewById(R.id.bank_distance);
		holder.hasAtm = (ImageView) findViewById(R.id.bank_has_atm);
		holder.hasBank = (ImageView) findViewById(R.id.bank_has_bank);
		holder.bankIcon = (ImageView) findViewById(R.id.bank_icon);
		holder.bankPostcode = (TextView) findViewById(R.id.bank_postcode);

		holder.calllingTheMaker = (LinearLayout) findViewById(R.id.calling_the_maker);
		holder.callIcon = (ImageView) findViewById(R.id.call_icon);
		holder.addIcon = (ImageView) findViewById(R.id.add_icon);
		holder.txtNumber = (TextView) findViewById(R.id.text_number);

		// The call/add row appears only for the user's own bank with a non-null phone. Otherwise
		// it is taken out of the layout with GONE.
		if (bd.getPhone() != null && bd.getIsMyBank()) {
			holder.txtNumber.setText(bd.getPhone());
			holder.calllingTheMaker.setVisibility(View.VISIBLE);
			holder.callIcon.setImageResource(R.drawable.sym_action_call);
			holder.addIcon.setImageResource(R.drawable.sym_action_add);
			holder.addIcon.setOnClickListener(clickListener);
			holder.callIcon.setOnClickListener(clickListener);
		} else {
			holder.calllingTheMaker.setVisibility(View.GONE);
		}

		// Uses the same naming rule as the marker headline in onCreate.
		if (bd != null && bd.getIsMyBank())
			holder.bankName.setText(mbi.getAd().getText());
		else {
			holder.bankName.setText(bd.getName());
		}

		holder.bankAddress.setText(gd.getAddress());
		holder.bankDistance.setText(NearestBanksAdapter.getDistance(gd.getDistance(), this));
		// Postcode and city are joined with a single space between them.
		holder.bankPostcode.setText(
			new StringBuilder(gd.getPostalCode()).append(" ")
				.append((mbi.getAd()).getGeoData().getCity()));
		holder.bankIcon.setImageResource(bd.getLogoName());
		holder.hasAtm.setImageResource(NearestBanksAdapter.getPictureAtm(bd.getHasAtm()));
		// The has-bank icon is always hidden on this screen.
		holder.hasBank.setVisibility(View.GONE);
	}

	/**
	 * Both panel icons share this listener and are told apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			final int viewId = v.getId();
			if (viewId == R.id.call_icon) {
				callContact(searchAd.getFields().getPhone());
			} else if (viewId == R.id.add_icon) {
				// Before adding, the details' name is overwritten with the ad text, so the contact
				// gets the name the panel shows for the user's own bank. This changes the searchAd
				// object the activity holds.
				searchAd.getFields().setName(searchAd.getText());
				addContact(searchAd.getFields());
			}
		}
	};

	protected void addContact(final BankDetails contactsListElement) {
		final Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(Intents.Insert.NAME, contactsListElement.getName());
		intent.putExtra(Intents.Insert.PHONE, contactsListElement.getPhone());
		// The intent is kept in a field because onCreateDialog receives only the dialog id.
		data = intent;
		showDialog(ADD_TO_CONTACTS);
	}

	/**
	 * Overload that calls with the element's phone number.
	 */
	protected void callContact(final ContactsListElement contactsListElement) {
		callContact(contactsListElement.getPhoneNumber());
	}

	protected void callContact(final String number) {
		this.number = number;
		showDialog(CALL_NUMBER);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;

		switch (id) {
			case ADD_TO_CONTACTS:
				dialog = createAddContactDialog(data);
				break;

			case CALL_NUMBER:
				dialog = createCallDialog(number);
				break;

			// Ids other than the two above fall through to the base activity.
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	public void removeDialogFix(int id) {
		// Any exception from removeDialog is swallowed here, so the dialog callbacks do not pass
		// it on.
		try {
			removeDialog(id);
		} catch (Exception e) {
			// Else it do not care.
		}

	}

	public Dialog createAddContactDialog(final Intent data) {
		// Logs the intent extras, which hold the name and phone, at debug level.
		Log.d("+-", data.getExtras().toString());
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.contacts_add_text)).setCancelable(true)
			.setNegativeButton(getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					removeDialogFix(ADD_TO_CONTACTS);
				}
			}).setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					startActivity(data);
					// Removing the dialog after each button or cancel makes the next showDialog
					// build it again with the current data instead of reusing the one the activity
					// cached.
					removeDialogFix(ADD_TO_CONTACTS);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					removeDialogFix(ADD_TO_CONTACTS);
				}
			});
		return builder.create();
	}

	public Dialog createCallDialog(final String number) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message is HTML: the prompt text, a line break and the number in bold, rendered
		// through Html.fromHtml.
		final StringBuilder msg = new StringBuilder(getText(R.string.contacts_call_text).toString());
		msg.append("<br/><b>");
		msg.append(number);
		msg.append("</b>");
		builder.setMessage(Html.fromHtml(msg.toString())).setCancelable(true)
			.setNegativeButton(getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					removeDialogFix(CALL_NUMBER);
				}
			}).setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					final Intent intent = new Intent(Intent.ACTION_CALL);
					// ACTION_CALL places the call directly using a tel: URI built from the number,
					// for example tel:12345678.
					intent.setData(Uri.parse("tel:" + number));
					startActivity(intent);
					removeDialogFix(CALL_NUMBER);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					removeDialogFix(CALL_NUMBER);
				}
			});
		return builder.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// These menu methods only delegate to the base class.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}

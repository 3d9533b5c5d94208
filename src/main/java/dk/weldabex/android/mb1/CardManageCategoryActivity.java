/*
 * Lists a card's regions or functions for one tab of CardManageActivity, with a toggle on each row
 * and a tap that opens CardCategoryActivity for that row. The list starts empty until the parent
 * calls updateData with the items and the card. Toggling a row posts the new status; on success
 * the parent reloads, which pushes fresh data back into this list. Menu selections are forwarded
 * to the parent.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import dk.weldabex.android.mb1.adapters.CardCategoryAdapter;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.card.CardHandleResponse;
import dk.weldabex.android.mb1.dao.card.CardRegion;
import dk.weldabex.android.mb1.dao.card.CardResponse;
import dk.weldabex.android.mb1.dao.card.CardUpdateStatusRequest;

import java.util.List;

public class CardManageCategoryActivity extends StandardActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Intent extra key whose value is REGION or OTHER, set by the parent when it creates each tab;
	 * nothing in this class reads it.
	 */
	public static final String TYPE = "type";
	public static final String REGION = "region";
	public static final String OTHER = "other";

	protected CardCategoryAdapter adapter;
	protected ListView categoryListView;

	/**
	 * Set only by updateData; status requests and the detail screen use it.
	 */
	private CardResponse card;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_categories);

		categoryListView = (ListView) findViewById(R.id.card_category_list);

		adapter = new CardCategoryAdapter(this,
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton v,
							boolean isChecked) {
						// The row's CardRegion is stored as a view tag; checked maps to status 0
						// and unchecked to 1.
						CardRegion element = (CardRegion) v
								.getTag(R.integer.card_category_tag);
						element.setStatus(v.isChecked() ? 0 : 1);
						sendStatusUpdate(element);
					}
				});
		categoryListView.setAdapter(adapter);
		categoryListView.setOnItemClickListener(this);
	}

	@Override
	protected void onLogout() {
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_cards, this);
		if (i != null) {
			startActivity(i);
			finish();
		}
	}

	private void sendStatusUpdate(final CardRegion element) {
		// The status sent is recomputed from isOpen after the change, and the to-date is cleared
		// first, so the request always carries a null to-date.
		final int status = element.isOpen() ? 0 : 1;
		element.setToDate(null);
		BECGenericService<CardUpdateStatusRequest, CardHandleResponse> http = 
			new BECGenericService<CardUpdateStatusRequest, CardHandleResponse>(
						CardManageCategoryActivity.this);
		http.executePost(new CardUpdateStatusRequest(card.getCardId(),
				element.getId(), element.getType(), status, element
						.getToDate()), CardHandleResponse.class,
				new BECGenericDelegate<CardUpdateStatusRequest,
						CardHandleResponse>() {
					// On success, the parent is cast to CardManageActivity, so this activity must
					// be hosted inside that screen, and the parent reloads every list.
					@Override
					public void onResponse(
							CardUpdateStatusRequest req,
							CardHandleResponse result) {
						((CardManageActivity) getParent()).updateLists();
					}

					@Override
					public void onError(
							CardUpdateStatusRequest req,
							MobileBankServiceException ex) {
						callExceptionWindow(ex);
					};
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the category screen with the tapped row and the current card as extras.
		Intent i = new Intent().setClass(this, CardCategoryActivity.class);
		if (i != null) {
			i.putExtra("category", (CardRegion) adapter.getItem(position));
			i.putExtra("card", card);
			startActivity(i);
		}
	}

	/**
	 * Replaces the adapter's rows and remembers the card used for later requests.
	 */
	public void updateData(List<CardRegion> regions, CardResponse card) {
		adapter.setItems(regions);
		this.card = card;
	}

	/**
	 * Forwards menu selections so that refresh and card details act on the host screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getParent().onOptionsItemSelected(item);
	}
}

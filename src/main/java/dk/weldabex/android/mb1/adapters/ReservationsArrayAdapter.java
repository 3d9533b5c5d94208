/*
 * Backs a list of account reservations fetched page by page from a reservations service,
 * optionally headed by a horizontally scrolling row of card barometers. reloadList clears the
 * items and sets the first-run flag, then getReservations builds a request. On the first run the
 * request asks for card data and sends empty browse pointers; later requests send the pageId and
 * browsePan saved from the previous response. onReservationsResponse appends the items, keeps the
 * last item's pointers, captures the cards on the first run and then clears the flag. getView
 * draws position 0 as the barometer row when cards exist and shifts every other position by one.
 */
package dk.weldabex.android.mb1.adapters;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.reserveret.Card;
import dk.weldabex.android.mb1.dao.reserveret.Reservation;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsDelegate;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsRequest;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsResponse;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsService;
import dk.weldabex.android.mb1.reserveret.ReservationsActivity;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.BarometerView;
import dk.weldabex.android.view.OnPageChangedListener;

import java.util.ArrayList;
import java.util.List;

public class ReservationsArrayAdapter extends ArrayAdapter<Reservation> implements
		ReservationsDelegate, AdapterDelegate {

	private static final String LOG_TAG = ReservationsArrayAdapter.class.getSimpleName();
	private ReservationsService reservationsService;

	/**
	 * True until the first response has been handled. It decides whether a request asks for card
	 * data and sends empty browse pointers.
	 */
	private boolean frstRun;
	/**
	 * Browse pointer for the next page, taken from the last reservation received. An empty value
	 * means there is no further page.
	 */
	private String pageId;
	private String browsePan;
	private ArrayList<Reservation> items;
	private ArrayList<Card> cards;
	/**
	 * Set once cards arrive on the first run. It adds one position to getCount for the barometer
	 * row.
	 */
	private boolean cardsView;
	private String accountId;
	private ReservationsActivity ctxt;
	/**
	 * Card views built by the latest getBarometerView call and handed to the scroll view.
	 */
	private ArrayList<View> barometre;

	/**
	 * Cached views for a reservation row. A ViewHolder tag tells getView that a recycled view is a
	 * reservation row.
	 */
	private static class ViewHolder {
		TextView date;
		TextView amount;
		TextView place;
		TextView release;
		TextView card;
	}
	
	/**
	 * Cached views for the barometer row. getView and getBarometerView check the tag type so one
	 * kind of row is never reused as the other.
	 */
	private static class GrafHolder {
		BECHorizontalScrollView horizScrollView;
		View otherLabel;
		View reserveretLabel;
		BECPagingView paging;
	}
	

	public ReservationsArrayAdapter(ReservationsActivity context,
			ArrayList<Reservation> items, String accountId) {
		super(context, 0, items);
		this.items = items;
		this.accountId = accountId;
		this.ctxt = context;
		reservationsService = MobilbankUtils.getServices(context).getReservationsService(context);
	}

	/**
	 * Does nothing while a request is loading, so a reload cannot interleave with a page fetch
	 * that is running. items is the list passed to the ArrayAdapter constructor, so clearing it
	 * empties the adapter.
	 */
	public void reloadList() {
		if (!reservationsService.isLoading()) {
			items.clear();
			pageId = "";
			frstRun = true;
			getReservations();
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isFrstRun() {
		return frstRun;
	}

	public void setFrstRun(boolean frstRun) {
		this.frstRun = frstRun;
	}

	@Override
	public ReservationsService getService() {
		return reservationsService;
	}

	public void getReservations() {
		if (!reservationsService.isLoading()) {
			ReservationsRequest request = new ReservationsRequest();
			request.setAccountId(accountId);
			request.setGetReservervationsData(true);
			if (frstRun) {
				request.setGetCardData(true);
				request.setBrowseId("");
				request.setBrowsePan("");
			} else {
				request.setBrowseId(pageId);
				request.setBrowsePan(browsePan);
			}

			// NoOfRecords from the settings
			Integer defaultLimit = Integer.valueOf((String) MobilbankUtils
					.getSettings(getContext()).get(
							"searchNoOfRecordsDefault"));
			// The page size is read from the settings map as a string. A missing or non-numeric
			// value makes Integer.valueOf throw before any request is sent.
			request.setNoOfRecords(defaultLimit);

			// An empty pageId means there is no further page, except on the first run
			try {
				// Requires pageId to be non-null. reloadList sets it to empty before the first
				// fetch.
				if (!pageId.equals("")) {
					reservationsService.getReservations(request, this);
				} else if (frstRun) {
					reservationsService.getReservations(request, this);
				}
			} catch (MobileBankServiceException e) {
				Log.e(LOG_TAG, "Fejl ved servicekald", e);
			}

		}
	}

	@Override
	public int getCount() {
		// Example: 10 reservations with cards give 11 rows, and position 0 is the barometer row.
		return cardsView ? items.size() + 1 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		// Checks cards rather than cardsView; onReservationsResponse sets both together.
		if (position == 0 && cards != null) {
			row = getBarometerView(convertView);
		} else {
			// Steps past the barometer row when it is shown. A null item is the placeholder added
			// when a page came back empty, and it is drawn as the no-reservations message.
			Reservation item = getItem(cardsView ? position - 1 : position);

			if (item == null) {
				row = ctxt.getLayoutInflater().inflate(R.layout.loading_row,
						null);
				TextView tv = (TextView) row.findViewById(R.id.row_message);
				tv.setText(ctxt.getString(R.string.ingen_reservationer));
				tv.setTypeface(Typeface.DEFAULT);
			} else {
				try {
					ViewHolder holder;

					// A recycled view is reused only when its tag is a ViewHolder. A barometer row
					// or an untagged view, such as a loading row, is inflated afresh.
					if (convertView == null || convertView.getTag() == null
							|| convertView.getTag() instanceof GrafHolder) {
						row = ctxt.getLayoutInflater().inflate(
								R.layout.reservations_row, null);
						holder = new ViewHolder();
						holder.date = (TextView) row
								.findViewById(R.id.reservation_dato);
						holder.amount = (TextView) row
								.findViewById(R.id.reservation_amount);
						holder.place = (TextView) row
								.findViewById(R.id.reservation_sted);
						holder.release = (TextView) row
								.findViewById(R.id.reservation_release_text);
						holder.card = (TextView) row
								.findViewById(R.id.reservation_card);

						row.setTag(holder);
					} else {
						row = convertView;
						holder = (ViewHolder) row.getTag();
					}

					holder.date.setText(item.getDateTxt());
					holder.amount.setText(item.getAmountTxt());
					holder.place.setText(item.getPlace());

					String rel = ctxt.getString(R.string.frigives) + " "
							+ item.getReleaseDateTxt();
					holder.release.setText(rel);
					holder.card.setText(item.getCard());
				} catch (IndexOutOfBoundsException e) {
					row = ctxt.getLayoutInflater().inflate(
							R.layout.loading_row, null);

				}
			}
		}

		return row;
	}

	private View getBarometerView(View convertView) {
		GrafHolder holder;
		View row;
		// Rebuilt on every call, so each bind of the barometer row inflates one new card view per
		// card.
		barometre = new ArrayList<View>(cards.size());
		
		
		if (convertView == null || convertView.getTag() == null
				|| convertView.getTag() instanceof ViewHolder) {
			row = ctxt.getLayoutInflater().inflate(
					R.layout.reservations_card_horizontalscroller, null);
			holder = new GrafHolder();
			holder.horizScrollView = (BECHorizontalScrollView) row.findViewById(R.id.horizScrollView);
			holder.otherLabel = row.findViewById(R.id.other_box);
			holder.reserveretLabel = row.findViewById(R.id.reserveret_box);
			holder.paging = (BECPagingView) row.findViewById(R.id.pagingView);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (GrafHolder) row.getTag();
		}		
		
		holder.horizScrollView.setHorizontalFadingEdgeEnabled(false);
		holder.horizScrollView.setHorizontalScrollBarEnabled(false);

		final BECPagingView finalPaging = holder.paging;
		
		// The page-change listener and paging dots are set up only when there is more than one
		// card. With a single card the indicator is hidden.
		if (cards.size() > 1) {
			holder.horizScrollView.setOnPageChangedListener(new OnPageChangedListener() {


				@Override
				public void onPageChanged(int newCurrentPage) {
					if (finalPaging != null) {
						finalPaging.setCurrentPage(newCurrentPage);
					}
				}

			});
			holder.paging.setPageCount(cards.size(), ctxt.getResources().getColor(R.color.page_active_indicator_color), ctxt.getResources().getColor(R.color.page_inactive_indicator_color));

		} else {
			holder.paging.setVisibility(View.GONE);
		}
		
		holder.horizScrollView.setParentViewForLocking(ctxt.getMyListView());

		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			// Each card view is sized to the full display width, so each card fills the screen and
			// matches one paging dot.
			int width = ctxt.getWindowManager().getDefaultDisplay().getWidth();
			View cardView = ctxt.getLayoutInflater().inflate(
					R.layout.reservations_card_view, null);

			// Set title

			TextView cardtv = (TextView) cardView
					.findViewById(R.id.reservations_card);
			cardtv.setWidth(width);
			cardtv.setText(card.getCard());

			// Set label width
			cardView.setMinimumWidth(width);

			// Add to barometer
			BarometerView barometer = (BarometerView) cardView
					.findViewById(R.id.barometerView);
			barometer.setMinimumWidth(width);
			barometer.addBarometre(2, card, false);
			barometre.add(cardView);
		}

		holder.horizScrollView.setFeatureItems(barometre);

		// Caching
		row.setDrawingCacheEnabled(true);
		if(cards.size() > 1) {
			holder.otherLabel.setVisibility(View.VISIBLE);
		}
		holder.reserveretLabel.setVisibility(View.VISIBLE);
		
		return row;
	}

	@Override
	public void onReservationsResponse(ReservationsRequest request,
			ReservationsResponse response) {

		// The last reservation carries the pointer to the next page
		List<Reservation> reservationList = response.getReservations();

		// An empty page clears both pointers and appends a null item, which getView shows as the
		// no-reservations row.
		if (reservationList.size() == 0) {
			pageId = "";
			browsePan = "";
			add(null);
		}
		for (int i = 0; i < reservationList.size(); i++) {
			Reservation item = reservationList.get(i);
			items.add(item);
			// Only the last item's pointers are kept. If that item is flagged last, both are
			// cleared, so getReservations stops asking for pages after the first run.
			if (i == reservationList.size() - 1) {
				browsePan = item.getBrowsePan();
				pageId = item.getBrowseId();
				if (item.isLast()) {
					pageId = "";
					browsePan = "";
				}
			}
		}

		// Cards are read only from the first response, which is the only request that sets
		// getCardData. The list is passed to the activity and also copied into the adapter's own
		// list.
		if (frstRun) {
			List<Card> cardList = response.getCards();
			ctxt.setCards(cardList);
			if (cardList.size() > 0) {
				cardsView = true;
				cards = new ArrayList<Card>(cardList.size());
				for (Card card : cardList) {
					cards.add(card);
				}
			}
		}

		notifyDataSetChanged();
		// Cleared after notifying, so later getReservations calls send the saved pointers instead
		// of starting over.
		frstRun = false;
	}

	@Override
	public void onReservationsError(ReservationsRequest request,
			MobileBankServiceException ex) {
		// Clearing the pointers stops further paging. frstRun is left unchanged, so after a failed
		// first request the next getReservations asks for the first page again.
		ctxt.callExceptionWindow(ex);
		pageId = "";
		browsePan = "";
	}

}

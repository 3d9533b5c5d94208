/*
 * Shows the management screen for one card. The card arrives as the serializable "card" extra, and
 * the screen has a phone-number spinner above two tabs, each hosting an embedded
 * CardManageCategoryActivity. On every resume, and from the refresh menu item, updateRegionData
 * fetches region data for the card. It rebuilds the spinner list with a leading "no phone" entry,
 * then pushes the regions and the functions lists into whichever tab activities exist. Picking a
 * different phone in the spinner marks it as the only selected entry and posts the choice to the
 * server. The tab label strings also serve as the ids under which the LocalActivityManager stores
 * the tab activities.
 */
package dk.weldabex.android.mb1;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.card.CardGenericRequest;
import dk.weldabex.android.mb1.dao.card.CardHandleResponse;
import dk.weldabex.android.mb1.dao.card.CardPhoneUpdateRequest;
import dk.weldabex.android.mb1.dao.card.CardPhonenumber;
import dk.weldabex.android.mb1.dao.card.CardRegionDataResponse;
import dk.weldabex.android.mb1.dao.card.CardResponse;

public class CardManageActivity extends StandardTabActivity implements
		TabHost.OnTabChangeListener {
	protected static final String TAG = CardManageActivity.class.getName();

	private TabHost mTabHost;

	/**
	 * The card being managed, taken from the intent extra; its id goes into every request this
	 * screen sends.
	 */
	private CardResponse card;

	/**
	 * Last region data received from the server; it stays null until the first fetch succeeds, and
	 * updateSubActivities does nothing while it is null.
	 */
	private CardRegionDataResponse response;

	private Spinner spinnerPhone;

	/**
	 * Each entry carries its own selected flag, and the selected index is worked out from those
	 * flags rather than from the spinner position.
	 */
	private ArrayAdapter<CardPhonenumber> adapterPhonenumber;

	/**
	 * Kept in a field so updateRegionData can detach it while the list is refilled and attach it
	 * again afterwards.
	 */
	private AdapterView.OnItemSelectedListener spinnerSelectListener;

	/**
	 * Set when a programmatic setSelection will move the spinner, so the listener swallows that
	 * one callback instead of posting the phone the server already has.
	 */
	private boolean ignoreFirstSelect = false;

	/** the manager to manage the local activities */
	private LocalActivityManager manager;
	private ImageView phoneInfo;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_manage);

		// The "card" extra must be present, because the title and every later request read from
		// it.
		card = (CardResponse) getIntent().getSerializableExtra("card");
		setTitle(card.getCardName());

		phoneInfo = (ImageView) findViewById(R.id.card_manage_phone_info);
		phoneInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(18);
			}
		});

		spinnerPhone = (Spinner) findViewById(R.id.card_manage_phone);
		// When the authorization check fails, only the phone container is hidden; the spinner is
		// still created and filled.
		if(!MobilbankUtils.isAuthorized(this, 26)) {
			findViewById(R.id.card_manage_phone_container).setVisibility(View.GONE);
		}
		// Both the closed spinner and its drop-down rows are drawn through getGeneralView, which
		// shows only the phone number of each item.
		adapterPhonenumber = new ArrayAdapter<CardPhonenumber>(this,
				android.R.layout.simple_spinner_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getGeneralView(position, convertView, parent,
						android.R.layout.simple_spinner_item);
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				return getGeneralView(position, convertView, parent,
						R.layout.simple_spinner_item);
			}

			// A new view is inflated on every call and convertView is not reused; position -1
			// leaves the text empty.
			public View getGeneralView(int position, View convertView,
					ViewGroup parent, int layout) {
				View view = null;

				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(layout, parent, false);

				String txt = "";
				if (position != -1) {
					// Get the data item for this position
					CardPhonenumber phone = getItem(position);
					txt = phone.getPhoneNumber();
				}
				((TextView) view.findViewById(android.R.id.text1)).setText(txt);

				// Return the completed view to render on screen
				return view;
			}

		};
		adapterPhonenumber
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPhone.setAdapter(adapterPhonenumber);
		spinnerSelectListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Consumes the single callback caused by the refill in updateRegionData and resets
				// the flag, so later user picks are handled normally.
				if (ignoreFirstSelect) {
					ignoreFirstSelect = false;
					return;
				}

				CardPhonenumber currentlySelectedPhone = getCurrentlySelectedPhone();
				CardPhonenumber newlySelectedPhone = adapterPhonenumber
						.getItem(position);

				// Compares object references, so picking the entry that is already flagged sends
				// nothing. Example: with entries [none, A, B] and A flagged, picking B clears
				// every flag, sets B, redraws the list and posts B's phone id.
				if (newlySelectedPhone != currentlySelectedPhone) {
					for (int i = 0; i < adapterPhonenumber.getCount(); i++) {
						CardPhonenumber phone = adapterPhonenumber.getItem(i);
						phone.setSelected(false);
					}
					newlySelectedPhone.setSelected(true);
					adapterPhonenumber.notifyDataSetChanged();
					sendDefaultPhoneSelection(newlySelectedPhone);
				}
			}

			public void onNothingSelected(AdapterView<?> parentView) {
				Log.d(TAG, "onNothingSelected");
			}
		};

		// Used by setupTab and updateSubActivities to find the tab activities by their tag.
		manager = getLocalActivityManager();

		mTabHost = getTabHost();
		mTabHost.setup();

		Intent intent = null;
		/** create tab for intent 1 */
		intent = new Intent().setClass(this, CardManageCategoryActivity.class);
		intent.putExtra(CardManageCategoryActivity.TYPE,
				CardManageCategoryActivity.REGION);
		setupTab(intent, getString(R.string.card_manage_tab_regions));

		/** create tab for intent 2 */
		intent = new Intent().setClass(this, CardManageCategoryActivity.class);
		intent.putExtra(CardManageCategoryActivity.TYPE,
				CardManageCategoryActivity.OTHER);
		setupTab(intent, getString(R.string.card_manage_tab_other));

		// Each tab switch pushes the current response into the tab activities, so a tab created
		// after the last fetch still gets data.
		mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * Refresh reloads the region data, card details opens with request code 1 and this card, and
	 * any other id goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_opdater:
			updateRegionData();
			handled = true;
			break;
		case R.id.menu_card_details:
			handled = true;
			Intent i = new Intent().setClass(this, CardDetailsActivity.class);
			if (i != null) {
				i.putExtra("card", this.card);
				startActivityForResult(i, 1);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Closes this screen whenever the returned intent carries CARD_RESULT "CARD_BLOCKED", whatever
	 * the request or result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String result = data.getStringExtra("CARD_RESULT");
			if (result != null && result.equals("CARD_BLOCKED")) {
				finish();
			}
		}
	}

	/**
	 * Moves to the activity registered for menu_cards and finishes; if no intent is found, the
	 * screen stays open.
	 */
	@Override
	protected void onLogout() {
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_cards, this);
		if (i != null) {
			startActivity(i);
			finish();
		}
	}

	/**
	 * Returns null when the adapter is missing or empty, otherwise the entry at
	 * getCurrentlySelectedPhoneIndex.
	 */
	protected CardPhonenumber getCurrentlySelectedPhone() {
		return adapterPhonenumber == null || adapterPhonenumber.isEmpty() ? null
				: adapterPhonenumber
						.getItem(getCurrentlySelectedPhoneIndex());
	}

	/**
	 * Returns -1 for no entries; otherwise it returns the index of the last entry flagged
	 * selected, and 0 when none is flagged. Example: flags [false, true, true] give 2.
	 */
	protected int getCurrentlySelectedPhoneIndex() {
		int currentlySelectedPhone = -1;
		if (adapterPhonenumber != null && !adapterPhonenumber.isEmpty()) {
			currentlySelectedPhone = 0;
			for (int i = 0; i < adapterPhonenumber.getCount(); i++) {
				CardPhonenumber candidate = adapterPhonenumber.getItem(i);
				if (candidate.isSelected()) {
					currentlySelectedPhone = i;
				}
			}
		}
		return currentlySelectedPhone;
	}

	/**
	 * Posts the card id with the phone id. On success the server's response text is shown as a
	 * toast; on error an exception window is shown and the list is redrawn.
	 */
	protected void sendDefaultPhoneSelection(CardPhonenumber phone) {
		BECGenericService<CardPhoneUpdateRequest, CardHandleResponse> http = 
			new BECGenericService<CardPhoneUpdateRequest, CardHandleResponse>(
						CardManageActivity.this);
		http.executePost(
					new CardPhoneUpdateRequest(card.getCardId(), phone
							.getPhoneId()), CardHandleResponse.class,
					new BECGenericDelegate<CardPhoneUpdateRequest,
							CardHandleResponse>() {
						@Override
						public void onResponse(
								CardPhoneUpdateRequest req,
								CardHandleResponse response) {
							Toast.makeText(CardManageActivity.this,
									response.getResponseTxt(),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(
								CardPhoneUpdateRequest req,
								MobileBankServiceException ex) {
							callExceptionWindow(ex);
							adapterPhonenumber.notifyDataSetChanged();
						};
					});
	}

	/**
	 * Fetches the region, function and phone data for the card; success rebuilds the spinner and
	 * refreshes both tabs.
	 */
	private void updateRegionData() {
		BECGenericService<CardGenericRequest, CardRegionDataResponse> http = 
			new BECGenericService<CardGenericRequest, CardRegionDataResponse>(
						CardManageActivity.this);
		http.executeGet(
					new CardGenericRequest("/mobilbank/geo/regioner",
							card.getCardId()), CardRegionDataResponse.class,
					new BECGenericDelegate<CardGenericRequest,
							CardRegionDataResponse>() {
						@Override
						public void onResponse(
								CardGenericRequest req,
								CardRegionDataResponse response) {

							// Detached so that clearing, refilling and reselecting the spinner
							// cannot trigger a phone update post.
							spinnerPhone
									.setOnItemSelectedListener(null);
							CardManageActivity.this.response = response;
							adapterPhonenumber.clear();
							// The "no phone" entry is added first and starts selected, then it is
							// deselected once any server phone reports itself selected, so index 0
							// wins only when no server phone is flagged.
							CardPhonenumber none = new CardPhonenumber(
									getResources().getString(
											R.string.card_manage_no_phone),
									getResources().getString(
											R.string.card_manage_no_phone),
									"", true);
							adapterPhonenumber.add(none);
							for (int i = 0; i < response.getPhoneNumbers().length; i++) {
								CardPhonenumber cardPhonenumber = response
										.getPhoneNumbers()[i];
								adapterPhonenumber.add(cardPhonenumber);
								if (cardPhonenumber.isSelected()) {
									none.setSelected(false);
								}
							}

							// The spinner reports a selection change only when its position
							// actually moves, so the skip flag is set only then. An unneeded flag
							// would swallow the user's next real pick.
							ignoreFirstSelect = spinnerPhone.getSelectedItemPosition() != getCurrentlySelectedPhoneIndex();
							spinnerPhone
									.setSelection(getCurrentlySelectedPhoneIndex());
							spinnerPhone
									.setOnItemSelectedListener(spinnerSelectListener);
							updateSubActivities();
						}

						@Override
						public void onError(
								CardGenericRequest req,
								MobileBankServiceException ex) {
							callExceptionWindow(ex);
						}
					});
	}

	/**
	 * The regions tab receives getRegions and the other tab getFunctions, each together with the
	 * card; a tab whose activity has not been started yet is skipped.
	 */
	private void updateSubActivities() {
		if (response == null) {
			return;
		}
		CardManageCategoryActivity activityRegion = (CardManageCategoryActivity) manager
				.getActivity(getString(R.string.card_manage_tab_regions));
		if (activityRegion != null) {
			activityRegion.updateData(response.getRegions(), card);
		}

		CardManageCategoryActivity activityOther = (CardManageCategoryActivity) manager
				.getActivity(getString(R.string.card_manage_tab_other));
		if (activityOther != null) {
			activityOther.updateData(response.getFunctions(), card);
		}

	}

	public void onTabChanged(String tabId) {
		updateSubActivities();
	}

	/**
	 * The content factory reuses the activity already running under this tag, or starts it with
	 * the intent, and returns its window's decor view as the tab content.
	 */
	private void setupTab(final Intent intent, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		TabHost.TabSpec setContent = mTabHost
				.newTabSpec(tag)
				.setIndicator(tabview)
				.setContent(new TabHost.TabContentFactory() {

					@Override
					public View createTabContent(String tag) {
						Window w = null;
						if (manager.getActivity(tag) != null) {
							w = manager.getActivity(tag).getWindow();
						} else {
							w = manager.startActivity(tag, intent);
						}
						return w.getDecorView();
					}
				});

		mTabHost.addTab(setContent);
	}

	/**
	 * Inflates the tab indicator layout and puts the label text into it.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Refetches every time the screen comes to the front, including on return from
	 * CardDetailsActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateRegionData();
	}

	/**
	 * Both menu resources are inflated into the same menu, giving card details and refresh
	 * together.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.card_regions_menu, menu);
		inflater.inflate(R.menu.opdater_menu, menu);
		return true;
	}

	/**
	 * Public entry point used by the embedded category activities to trigger a reload after they
	 * change a status.
	 */
	public void updateLists() {
		updateRegionData();
	}
}

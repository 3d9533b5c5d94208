/*
 * Shows a paged list of message subjects inside a parent tab activity, loads them through the
 * message service, and lets the user open or delete them. thaInit sets up the service, sends the
 * first page request and registers the click, context-menu and scroll listeners. getBeskedEmner
 * builds each request from authorization checks, a page-size setting and the current browseId, and
 * the service answers through onBeskedEmneResponse, which replaces the adapter on a first run and
 * otherwise appends rows. frstRun and browseId are the shared paging state: opdaterListe resets
 * both to reload from the start, and the scroll listener asks for the next page while browseId is
 * not empty. The unread count is kept in antalUnread and pushed to the parent tab and to the
 * MobilbankUtils instance.
 */
package dk.weldabex.android.mb1.beskeder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.KontaktFaneActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.adapters.BeskedEmneAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmne;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneSletRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSletDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSletResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskederService;

public class BeskedEmneListeActivity extends
		StandardListActivity<BeskedEmne, BeskedEmneAdapter> implements
		BeskedEmneDelegate, BeskedSletDelegate {
	/**
	 * Stays null unless thaInit takes the authorized branch inside a tab; getBeskedEmner checks
	 * for null, so no request is sent in any other case.
	 */
	private BeskederService service;

	private BeskedEmneAdapter adapter;

	/**
	 * Set by thaInit and exposed through isInited; no other code in this class reads it.
	 */
	private boolean inited;

    /**
     * True while the list shows only the no-data footer; the click listener then ignores taps,
     * because the footer's position has no matching subject in the adapter.
     */
    private boolean empty;

    /**
     * The footer that is currently attached, kept so a later first-page response that has rows can
     * remove it again.
     */
    private View nodataView;

	/**
	 * True when the next response must replace the whole adapter instead of appending to it; it
	 * also decides whether startup warnings are requested, which happens only on a first page.
	 */
	private boolean frstRun;

	/**
	 * Next-page id taken from the last response; opdaterListe resets it to "", and the scroll
	 * listener stops paging while it equals "".
	 */
	private String browseId;

	/**
	 * Unread count from the last response, lowered locally by one each time an unread subject is
	 * opened.
	 */
	private int antalUnread;

	/**
	 * Routes a tap by message type: "01" and "02" are marked read and opened only when they have a
	 * detail URL, "11" always opens the details screen, "12" opens the rejected list, and any
	 * other type does nothing.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

            if(!empty) {
                BeskedEmne item = getAdapter().getItem(position);

                if ("01".equals(item
                        .getMessageType())
                        || "02".equals(item
                                .getMessageType())) {

                    // The count is lowered only on the first open, so the badge stays correct. For
                    // example, with 3 unread, tapping an unread row sets it to 2, and tapping the
                    // same row again leaves it at 2.
                    if (!item.isRead()) {
                        item.setRead(true);
                        adapter.notifyDataSetChanged();
                        antalUnread--;
                        ((KontaktFaneActivity) getParent())
                                .setAntalBeskeder(antalUnread);
                    }

                    // A null or empty detail URL leaves nothing to load, so a toast is shown
                    // instead of opening the details screen.
                    if (item.getUrlDetails() != null
                            && !item.getUrlDetails().equals("")) {

                        Intent i = new Intent();
                        i.setClass(BeskedEmneListeActivity.this,
                                BeskedDetaljerActivity.class);
                        i.putExtra("beskedDetaljer", item);

                        // The parent starts the details screen, so the parent receives the result
                        // for request code 2.
                        getParent().startActivityForResult(i,
                                2);
                    } else {
                        Toast toast = Toast.makeText(
                                BeskedEmneListeActivity.this,
                                getResources().getString(
                                        R.string.beskeder_nodata),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    // hvis start varsel
                } else if ("11".equals(item
                        .getMessageType())) {
                    Intent i = new Intent();
                    i.setClass(BeskedEmneListeActivity.this,
                            BeskedDetaljerActivity.class);
                    i.putExtra("beskedDetaljer", item);
                    getParent().startActivityForResult(i,
                            2);

                    // hvis start varsel er afvist
                } else if ("12"
                        .equals(item.getMessageType())) {
                    Intent i = new Intent();
                    i.setClass(BeskedEmneListeActivity.this,
                            OpstartsvarselAfvisteActivity.class);
                    i.putExtra("beskedDetaljer", item);
                    getParent().startActivityForResult(i,
                            2);
                }
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Opened directly rather than as a tab (there is no aktiv_tab_select extra): relaunch the
		// contacts tab host with the messages tab selected, and close this instance.
		if (getIntent().getStringExtra("aktiv_tab_select") == null) {
			Intent i = MobilbankUtils.getInstance(this).getActivityById(
					R.id.menu_contacts, this);
			i.putExtra("aktiv_tab_select",
					"beskeder_tab");
			startActivity(i);
			finish();
		}

		setContentView(R.layout.besked_emner_liste);

		setTitle(getResources().getString(R.string.beskeder_title));

	}

	public void thaInit() {

		setInited(true);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1);

		// mulighed for beskeder
		if (MobilbankUtils.isAuthorized(this,
				12)
				|| MobilbankUtils.isAuthorized(this,
						18)) {
			// Makes the first response build a new adapter and include startup warnings.
			frstRun = true;

			// Same redirect as in onCreate, for when this runs outside the tab host.
			if (getIntent().getStringExtra("aktiv_tab_select") == null) {
				Intent i = MobilbankUtils.getInstance(this).getActivityById(
						R.id.menu_contacts, this);
				i.putExtra("aktiv_tab_select",
						"beskeder_tab");
				startActivity(i);
				finish();
			} else {
				service = getServices().getBeskedService(this);

				try {
					getBeskedEmner();
				} catch (MobileBankServiceException e) {
					e.printStackTrace();
				}

				getListView().setOnItemClickListener(listener);

				// create context menu handler
				registerForContextMenu(getListView());

				getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
					private int mPrevTotalItemCount;

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// True once the last visible row reaches the total row count, meaning the
						// list has been scrolled to its end.
						if (view.getAdapter() != null
								&& ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {

							// Do nothing if total item count hasn't changed
							if (totalItemCount == mPrevTotalItemCount) {
								return;
							} else {
								mPrevTotalItemCount = totalItemCount;

								// load the next page when the end of the list is reached
								if (!service.isLoading()) {

									Log.e("BeskedEmner",
											"onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)");

									// An empty browseId means the server reported no further page.
									if (!"".equals(browseId))
										try {
											getBeskedEmner();
										} catch (MobileBankServiceException e) {
											e.printStackTrace();
										}
								}
							}
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Do Nothing
					}
				});

			}
		} else {
			// tab kontakt hvis ikke autoriseret
			if (getIntent().getStringExtra("aktiv_tab_select") == null) {
				Intent i = MobilbankUtils.getInstance(this).getActivityById(
						R.id.menu_contacts, this);
				i.putExtra("aktiv_tab_select",
						"kontakt_tab");
				startActivity(i);
				finish();
			} else {

				// Not authorized, but shown as a tab: mark the list empty and display only the
				// no-data footer.
				empty = true;

				getListView().addFooterView(getNodataView());
			}
		}
	}

	private void getBeskedEmner() throws MobileBankServiceException {
		// Skips the call when there is no service or a load is already running, so repeated scroll
		// events do not send duplicate requests.
		if (service != null && !service.isLoading()) {
			BeskedEmneRequest request = new BeskedEmneRequest();

			request
					.setGetMessageConversations(MobilbankUtils.isAuthorized(
							this,
							12));
			request
					.setGetStartupWarnings(frstRun
							&& MobilbankUtils
									.isAuthorized(
											this,
											18));

			// The page size is stored in the settings as a string and parsed here; a non-numeric
			// value makes Integer.valueOf throw NumberFormatException.
			request.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(this)
					.get("searchNoOfRecordsDefault")));
			request.setGetAsMessageConversations(true);
			request.setBrowseId(browseId);

			service.getBeskedEmner(request, this);
		}
	}

	/**
	 * Screen density, used to turn the dp padding of the no-data row into pixels.
	 */
	private float getDensity() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.density;
	}

	@Override
	public void onBeskedEmneResponse(BeskedEmneRequest request,
			BeskedEmneResponse response) {

		// Stored first, so the next scroll continues from the page after this one.
		browseId = response.getNextPageId();

		antalUnread = response.getNoOfUnread().intValue();

		if (frstRun) {
			// Removes the footer from an earlier empty state before the new result is shown.
			if (nodataView != null) {
				getListView().removeFooterView(nodataView);
				nodataView = null;
			}
			empty = false;
			// No subjects: taps are ignored and the no-data footer is attached. An adapter over
			// the empty list is still installed below, so refreshes and appends have one to work
			// on.
			if (response.getMessageSubjects().size() == 0) {

                //empty view
                empty = true;
				setListAdapter(null);
				nodataView = getNodataView();
				getListView().addFooterView(nodataView);
			}
			adapter = new BeskedEmneAdapter(
					BeskedEmneListeActivity.this, response
							.getMessageSubjects(), getDensity());
			adapter.setService(service);
			setListAdapter(adapter);
			adapter.setFrstRun(false);

			frstRun = false;
		} else {
			// Later pages append to the adapter that the first run created.
			for (BeskedEmne b : response.getMessageSubjects()) {
				adapter.add(b);
			}
			adapter.notifyDataSetChanged();
		}

		// Publishes the server's unread count both to the MobilbankUtils instance and to the
		// parent tab's badge.
		MobilbankUtils.getInstance(this).setAntalBeskeder(
				response.getNoOfUnread().intValue());

		KontaktFaneActivity parent = (KontaktFaneActivity) getParent();
		if (parent != null)
			parent.setAntalBeskeder(response.getNoOfUnread());
	}

	/**
	 * Reuses the normal subject row layout as a footer that shows only the empty text. Date and
	 * time are removed, while the arrow is made invisible so it still keeps its space. The padding
	 * of 9 dp becomes 18 px at a density of 2.0.
	 */
	private View getNodataView() {

		View retur = getLayoutInflater().inflate(R.layout.besked_emne_row, null);
		BeskedEmneAdapter.ViewHolder holder = new BeskedEmneAdapter.ViewHolder();
		holder.beskedEmne = (TextView) retur.findViewById(R.id.besked_emne);

		holder.beskedDato = (TextView) retur.findViewById(R.id.besked_dato);
		holder.beskedTid = (TextView) retur.findViewById(R.id.besked_tid);
		holder.arrow = (ImageView) retur.findViewById(R.id.arrow);

		holder.beskedEmne.setText(R.string.empty_text);
		holder.beskedEmne.setTypeface(Typeface.DEFAULT);
		holder.beskedEmne.setGravity(Gravity.CENTER_VERTICAL);
		holder.beskedTid.setVisibility(View.GONE);
		holder.beskedDato.setVisibility(View.GONE);
		holder.beskedEmne.setPadding(0, (int) (getDensity() * 9.0F), 0,
				(int) (getDensity() * 9.0F));
		holder.arrow.setVisibility(View.INVISIBLE);

		return retur;
	}

	@Override
	public void onBeksedEmneError(BeskedEmneRequest request,
			MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.opdater_menu, menu);

        // The new-message entry appears only when both authorizations 13 and 12 are granted.
        if(MobilbankUtils.isAuthorized(this,
                13)&&MobilbankUtils.isAuthorized(this,
                12)) {

		getMenuInflater().inflate(R.menu.ny_besked_menu, menu);
        }

		return true;
	}

	/**
	 * Resets the paging state and reloads from the first page; because frstRun is true again, the
	 * response replaces the adapter.
	 */
	private void opdaterListe() {
		try {
			frstRun = true;
			if (adapter != null)
				adapter.setFrstRun(true);
			browseId = "";
			// Clears the current rows at once, so old rows are not shown while the reload runs.
			if (getAdapter() != null){
				getAdapter().clear();
			}
			getBeskedEmner();
		} catch (MobileBankServiceException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returValue = true;
		switch (item.getItemId()) {
		case R.id.menu_opdater:
			opdaterListe();
			break;
		case R.id.menu_besked_ny:
			Intent i = new Intent();
			i.setClass(this, BeskedDetaljerActivity.class);

			// A new message opens the details screen with no message extra; the parent receives
			// the result for request code 2.
			getParent().startActivityForResult(i,
					2);
			break;
		default:
			returValue = super.onOptionsItemSelected(item);
			break;
		}
		return returValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when the parent tab host has its opdater flag set, then clears that flag so each
		// request causes only one reload.
		Activity parent = getParent();
		if (parent instanceof KontaktFaneActivity) {
			KontaktFaneActivity parentK = (KontaktFaneActivity) getParent();
			if (parentK.opdater)
				opdaterListe();
			parentK.opdater = false;
		}

	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public boolean isInited() {
		return inited;
	}

	/* Kontextmenu */

	/**
	 * create context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The context menu is offered only for list rows of type "01"; rows of other types close
		// the menu.
		int viewId = v.getId();
		try {

			if (viewId == android.R.id.list) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// get items from selected view
				BeskedEmne emne = getAdapter().getItem(info.position);

				if ("01".equals(emne
						.getMessageType())) {

					menu.setHeaderTitle(emne.getSubject());
					menu.add(Menu.NONE, 0, 0, getString(R.string.slet_besked));
				} else
					menu.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * context menu handlers
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// information about the menu item that was selected
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		// Id 0 is the delete entry that onCreateContextMenu adds.
		case 0: {
			final BeskedEmne emne = getAdapter().getItem(info.position);
			if ("01".equals(emne
					.getMessageType())) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// "Yes" asks the service to delete the whole conversation; the row is
						// removed later in onBeskedSletResponse.
						case DialogInterface.BUTTON_POSITIVE:

							try {
								BeskedEmneSletRequest request = new BeskedEmneSletRequest();
								request.setDeleteConversation(true);
								request.setMessageId(emne.getMessageId());

								service.sletBesked(request,
										BeskedEmneListeActivity.this);
								break;
							} catch (MobileBankServiceException e) {
								callExceptionWindow(e);
								e.printStackTrace();
							}

						default:

							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String sletBeskedTekst;
				// A conversation holding more than one message gets the plural text with its
				// count; one message gets the singular text.
				if (emne.getNoOfMessages().intValue() > 1)
					sletBeskedTekst = getString(R.string.slet_beskeder_sikker,
							emne.getNoOfMessages());
				else
					sletBeskedTekst = getString(R.string.slet_besked_sikker);

				builder
						.setMessage(sletBeskedTekst)
						.setPositiveButton(getString(R.string.dialog_yes),
								dialogClickListener)
						.setNegativeButton(getString(R.string.dialog_no),
								dialogClickListener).show();
			}
		}
		}

		return true;
	}

	/* slet beskedtråd */

	@Override
	public void onBeskedSletResponse(BeskedEmneSletRequest request,
			BeskedSletResponse response) {

		// The row is found by the message id of the request that was sent, so the deleted
		// conversation is the one removed.
		adapter.remove(adapter.getItemFromId(request.getMessageId()));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBeskedSletError(BeskedEmneSletRequest request,
			MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

}

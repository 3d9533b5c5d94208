/*
 * Shows one account's payments, passed as the "accountId" extra, in a tab host of embedded
 * activities: past, future and, once requested, reservations. A chart panel and an account-details
 * panel slide over the tabs, and opening one slides the other down. Each tab's content activity is
 * started lazily by the local activity manager, keyed by the tab tag, and reused after that.
 * Option selections, searches and activity results are forwarded to the current sub-activity, and
 * menu visibility follows the current tab tag. The chart pulls past payments through
 * getPastPayments, which on first use registers an observer so the chart redraws when rows load.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.PaymentsPastArrayAdapter;
import dk.weldabex.android.mb1.chart.ChartView;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.account.AccountDetailsDelegate;
import dk.weldabex.android.mb1.dao.account.AccountDetailsRequest;
import dk.weldabex.android.mb1.dao.account.AccountDetailsResponse;
import dk.weldabex.android.mb1.dao.account.AccountDetailsService;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.reserveret.ReservationsActivity;

import java.util.ArrayList;

public class PaymentsActivity extends StandardTabActivity {
	private static final String TAG = PaymentsActivity.class.getSimpleName();
	TabHost mTabHost;

	private MobileBankAccount extra;
	private ChartView graph;
	private PaymentsPastActivity ppa;

	private AccountDetailsView accountDetails;
	boolean hasCard;
	MobileBankAccount mba;
	String accountHolder;
	String availableAmount;

	/**
	 * Counts calls to placeReservationsTab; only the first call, when this is still 0, adds the
	 * tab.
	 */
	private int tabs = 0; // Used when adding the reservations tab

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payments);

		getLocalActivityManager();

		mTabHost = getTabHost();
		mTabHost.setup();

		// Passed to every tab and used without a null check for the title, so the caller must
		// supply it.
		extra = (MobileBankAccount) getIntent().getSerializableExtra("accountId");

		/**
		 * Payments past
		 */
		Intent intent = new Intent().setClass(this, PaymentsPastActivity.class);
		intent.putExtra("accountId", extra);
		setupTab(intent, getString(R.string.payments_tab_title_past));

		/**
		 * Payment future
		 */
		intent = new Intent().setClass(this, PaymentsFutureActivity.class);
		intent.putExtra("accountId", extra);
		setupTab(intent, getString(R.string.payments_tab_title_future));

		/**
		 * Graph
		 */
		graph = (ChartView) findViewById(R.id.payments_graph);
		// Both panels start hidden beneath the tabs.
		graph.slideDown(true);

		/**
		 * Account Details
		 */
		accountDetails = (AccountDetailsView) findViewById(R.id.payments_account_details);
		accountDetails.slideDown(true);

		TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				refreshActionBarMenu();

				// Any tab change closes the chart panel.
				graph.slideDown();
				// A tab tagged with the graph title hides the tab bar; every other tab brings the
				// bar back, allows free rotation and restores the account name as title.
				if (tabId.equals(getString(R.string.payment_graph_title))) {
					mTabHost.getTabWidget().setVisibility(View.GONE);
				} else {
					mTabHost.getTabWidget().setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					setTitle(extra.getAccountName());
				}
			}
		};
		mTabHost.setOnTabChangedListener(listener);

		mTabHost.setCurrentTab(0); // PaymentsPastActivity
		setTitle(extra.getAccountName());
	}

	/*
	 * Adds the reservations tab the first time this is called.
	 */
	public void placeReservationsTab() {
		// For example, three calls add the tab once and leave tabs at 3. hasCard is later passed
		// to the account details panel.
		if (tabs == 0) {
			Intent intent = new Intent().setClass(this, ReservationsActivity.class);
			intent.putExtra("accountId", extra);
			setupTab(intent, getString(R.string.reserveret_tab));
			hasCard = true;
		}

		tabs++;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	public String getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(String available) {
		this.availableAmount = available;
	}

	@Override
	protected void onLogout() {
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
		if (i != null) {
			startActivity(i);
		}

		finish();
	}

	private void setupTab(final Intent intent, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		// The tag is both the tab id and the local activity id, so tab lookups elsewhere use these
		// same strings.
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				final Window w;
				// Reusing an existing activity's window means returning to a tab does not start a
				// second instance.
				if (getLocalActivityManager().getActivity(tag) != null) {
					w = getLocalActivityManager().getActivity(tag).getWindow();
				}
				else {
					w = getLocalActivityManager().startActivity(tag, intent);
				}

				return w.getDecorView();
			}
		});
		mTabHost.addTab(setContent);
	}

	private View createTabView(final Context context, final String text) {
		View view;

		// The tab text is compared with the graph title, and only a match gets the empty
		// indicator.
		if (text.equals(getString(R.string.payment_graph_title))) {

			// The graph tab gets an empty indicator view.
			view = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
		}
		else {
			view = LayoutInflater.from(context).inflate(R.layout.tab, null);
			TextView tv = (TextView) view.findViewById(R.id.tabsText);
			tv.setSingleLine();
			tv.setText(text);
			tv.setSingleLine();
		}

		return view;
	}

	public boolean onBackPressedConsumed() {
		// The chart is asked first; thanks to short-circuiting, the details panel is asked only if
		// the chart did not handle the back press.
		return graph.onBackPressedConsumed() || accountDetails.onBackPressedConsumed();
	}

	/*
	 * This is to pass the result of activities opened for result through to the
	 * current sub-activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		((StandardActivity) getLocalActivityManager().getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.accounts_menu, menu);
		getMenuInflater().inflate(R.menu.payments_past_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);
		getMenuInflater().inflate(R.menu.opdater_menu,menu); // Update service.

		return true;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The filler is hidden in landscape and shown in portrait; other orientation values leave
		// it unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			graph.findViewById(R.id.payments_past_graph_filler).setVisibility(View.GONE);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			graph.findViewById(R.id.payments_past_graph_filler).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		String currentTabId = mTabHost.getCurrentTabTag();

		MenuItem miShowUpdate = menu.findItem(R.id.menu_opdater);
		MenuItem miShowGraph = menu.findItem(R.id.menu_show_as_graph);
		MenuItem miSearch = menu.findItem(R.id.menu_search);
		MenuItem miMenu = menu.findItem(R.id.menu_menu);
		MenuItem miTransfers = menu.findItem(R.id.menu_transfers);
		MenuItem miRegning = menu.findItem(R.id.menu_indbetalingskort);
		
		MenuItem miLogout = menu.findItem(R.id.menu_logout);
		MenuItem miLogin = menu.findItem(R.id.menu_login);
		// Defaults are set first and then adjusted per tab; hideMenuLoginLogout and
		// hideMenuInvoice run afterwards and can override them.
		miLogout.setVisible(true);
		miLogin.setVisible(true);

		miSearch.setVisible(true);
		miShowGraph.setVisible(false);
		miTransfers.setVisible(true);
		hideMenuLoginLogout(menu);

		// On the past tab, the graph item is enabled only if the past activity exists and reports
		// that it can show a graph.
		if (currentTabId.equals(getString(R.string.payments_tab_title_past))) {
			miSearch.setVisible(true);
			miShowGraph.setVisible(true);
			miShowUpdate.setVisible(true);
			mTabHost.setCurrentTabByTag(getString(R.string.payments_tab_title_past));
			Activity act = getLocalActivityManager().getActivity(getString(R.string.payments_tab_title_past));
			if (act instanceof PaymentsPastActivity)
				miShowGraph.setEnabled(((PaymentsPastActivity) act).showAsGraph());
		}
		else if (currentTabId.equals(getString(R.string.payments_tab_title_future))) {
			miSearch.setVisible(false);
			miShowUpdate.setVisible(true);
			mTabHost.setCurrentTabByTag(getString(R.string.payments_tab_title_future));
			miShowGraph.setVisible(false);
		}
		else if (currentTabId.equals(getString(R.string.reserveret_tab))) {
			miSearch.setVisible(false);
			miShowUpdate.setVisible(false);
			mTabHost.setCurrentTabByTag(getString(R.string.reserveret_tab));
			miShowGraph.setVisible(true);
		}
		else if (currentTabId.equals(getString(R.string.menu_show_as_graph))) {
			hideMenuLoginLogout(menu);
			miSearch.setVisible(false);
			miShowUpdate.setVisible(false);
			miShowGraph.setVisible(false);
		}
		else {
			// Any unrecognised tab tag hides every item this method looks up.
			miLogout.setVisible(false);
			miLogin.setVisible(false);
			miSearch.setVisible(false);
			miShowGraph.setVisible(false);
			miTransfers.setVisible(false);
			miMenu.setVisible(false);
			miRegning.setVisible(false);
			miShowUpdate.setVisible(false);
		}

		hideMenuInvoice(menu);

		return true;
	}

	/**
	 * Returns null while the past tab's activity has not been created yet.
	 */
	public ArrayList<MobileBankItem> getPastPayments() {
		Activity pa = getLocalActivityManager().getActivity(getString(R.string.payments_tab_title_past));
		ArrayList<MobileBankItem> items = null;
		if (pa instanceof PaymentsPastActivity) {
			// Make sure we're listening to load events so we can redraw the
			// chart.
			if (ppa == null) {
				// ppa is cached here, so the observer is registered only once however often the
				// chart asks.
				ppa = (PaymentsPastActivity) pa;
				ppa.getAdapter().registerDataSetObserver(new DataSetObserver() {
					public void onChanged() {
						// An empty adapter does not trigger a chart refresh.
						if (!ppa.getAdapter().isEmpty())
							graph.refresh();
					}

					public void onInvalidated() {
						if (!ppa.getAdapter().isEmpty())
							graph.refresh();
					}
				});
			}

			PaymentsPastArrayAdapter adapter = ppa.getAdapter();
			// Returns the adapter's own items field, so later changes to the adapter are visible
			// to the caller.
			items = adapter.items;
		}

		return items;
	}

	/*
	 * Forwards the search request to the current sub-activity.
	 */
	@Override
	public boolean onSearchRequested() {
		// Always reports the search as handled, whatever the sub-activity does with it.
		getLocalActivityManager().getCurrentActivity().onSearchRequested();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String id = mTabHost.getCurrentTabTag();
		mTabHost.setCurrentTabByTag(id);

		// The instanceof check also skips a null result when no activity exists for the tag.
		Activity act = getLocalActivityManager().getActivity(id);
		if (act instanceof Activity) {
			act.onOptionsItemSelected(item);
		}

		return true;
	}

	public void setCurrentActivityPastPayments() {
		// Makes the inherited parent view visible again before switching back to the past tab.
		parentView.setVisibility(View.VISIBLE);
		mTabHost.setCurrentTabByTag(getString(R.string.payments_tab_title_past));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // autorotate
	}

	public void setCurrentActivityGraph() {
		// Acts as a toggle: opens the chart when it is hidden and closes it otherwise.
		if (!graph.isShown()) {
			if (accountDetails.isShown()) {
				accountDetails.slideDown();
			}

			// The chart is reloaded for this account before it slides into view.
			graph.reloadGraph(extra, this);
			graph.setVisibility(View.VISIBLE);
			graph.slideUp();
		}
		else {
			graph.slideDown();
		}
	}

	public void startKontoDetaljer() {
		// Acts as a toggle like setCurrentActivityGraph, closing the chart first when opening.
		if (!accountDetails.isShown()) {
			if (graph.isShown()) {
				graph.slideDown();
			}

			// The panel first shows locally known values; the service response fills in the rest
			// later.
			accountDetails.loadData(availableAmount, hasCard);
			accountDetails.setVisibility(View.VISIBLE);
			accountDetails.slideUp();

			AccountDetailsService service = this.getServices().getAccountDetailsService(this);
			AccountDetailsRequest req = new AccountDetailsRequest();
			req.setKonto_nr(extra.getAccountId());

			try {
				service.getAccountDetails(req, new AccountDetailsDelegate() {

					@Override
					public void onAccountDetailsResponse(final AccountDetailsRequest request, final AccountDetailsResponse response) {
						// The update is posted to the UI thread, so the view is only touched there
						// whichever thread delivers the response.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								accountDetails.setDetails(response, extra);
							}
						});

					}

					@Override
					public void onAccountDetailsError(AccountDetailsRequest request, MobileBankServiceException ex) {

						callExceptionWindow(ex);
						// A failed details request closes the whole payments screen after showing
						// the error.
						PaymentsActivity.this.finish();
					}
				});
			}
			catch (MobileBankServiceException e) {
				// A failure thrown while sending the request only shows the error; the screen
				// stays open.
				callExceptionWindow(e);
			}
		}
		else {
			accountDetails.slideDown();
		}
	}
}

/*
 * Lists the user's cards with an optional web banner above them, and opens either the manage
 * screen or the details screen for a tapped card. If the authorization check in onCreate fails, a
 * message is shown and the activity finishes; cardListView then stays null, so onResume skips
 * loading. The card list is fetched on each resume and on refresh, with an image size code chosen
 * from screen density. The banner URL comes from the settings; only that URL loads inside the
 * view, and other links open in an external viewer.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import dk.weldabex.android.mb1.adapters.CardsAdapter;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.card.CardResponse;
import dk.weldabex.android.mb1.dao.card.CardsArrayResponse;
import dk.weldabex.android.mb1.dao.card.CardsRequest;

import java.util.ArrayList;

public class CardsActivity extends StandardActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String LOG_TAG = CardsActivity.class.getSimpleName();

	protected CardsAdapter cardListAdapter;

	protected ListView cardListView;

	/**
	 * Banner URL read from the settings, compared against every navigation the banner tries.
	 */
	private String url;

	/**
	 * Hidden on creation and shown when a load returns no cards.
	 */
	private LinearLayout emptyList;

	private WebView webView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MobilbankUtils.isAuthorized(this, 24)) {
			setContentView(R.layout.cards);
			setTitle(getResources().getString(R.string.card_details_card));

			emptyList = (LinearLayout) findViewById(R.id.emptyCardList);
			if (emptyList != null) {
				emptyList.setVisibility(View.GONE);
			}

			cardListView = (ListView) findViewById(R.id.card_list);

			webView = (WebView) findViewById(R.id.banner);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			getBanner();
		} else {
			callMessageWindowAndFinish(
					getString(R.string.transfer_dialog_have_no_permission),
					false);
		}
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

	/**
	 * Maps screen density to a size code: low gives "1", medium "2", high "3", and any other
	 * density, including extra-high and above, gives "4". Example: DENSITY_HIGH gives "3".
	 */
	public static String getCardSize(Activity act) {
		String cardSize;
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			cardSize = "1";
		} else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			cardSize = "2";
		} else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			cardSize = "3";
		} else {
			cardSize = "4";
		}
		return cardSize;
	}

	private void updateUI() {
		BECGenericService<CardsRequest, CardsArrayResponse> http = 
			new BECGenericService<CardsRequest, CardsArrayResponse>(
						CardsActivity.this);
		http.executeGet(new CardsRequest(getCardSize(this)),
				CardsArrayResponse.class,
				new BECGenericDelegate<CardsRequest, CardsArrayResponse>() {
					@Override
					public void onResponse(CardsRequest req,
							CardsArrayResponse response) {
						ArrayList<CardResponse> list = new ArrayList<CardResponse>();
						for (int i = 0; i < response.getCardArray().length; i++) {
							CardResponse card = response.getCardArray()[i];
							list.add(card);
						}
						// The adapter and click listener are created on the first successful
						// response; later responses only replace the items.
						if (cardListAdapter == null) {
							cardListAdapter = new CardsAdapter(
									CardsActivity.this, list);
							cardListView.setAdapter(cardListAdapter);
							cardListView.setOnItemClickListener(CardsActivity.this);
						} else {
							cardListAdapter.updateItems(list);
						}

						if (emptyList != null && (list == null
								|| list.size() == 0)) {
							emptyList.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(CardsRequest req,
							MobileBankServiceException ex) {
						callExceptionWindow(ex);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// cardListView is set only when the authorization check passed, so unauthorized screens
		// never request cards.
		if (cardListView != null) {
			updateUI();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		inflater.inflate(R.menu.opdater_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_opdater:
			updateUI();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Henter og viser banneret
	 */
	private void getBanner() {
		// A missing or empty "cardUrl" setting hides the banner instead of loading it.
		url = (String) MobilbankUtils.getSettings(this).get("cardUrl");
		if (url != null && url.length() > 0) {
			webView.setWebViewClient(new WebViewClient() {
				/**
				 * Alle links fra banneret, som ikke er den korrekte url,
				 * aabnes i et eksternt vindue.
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Compares with the stored banner URL, not the parameter of the same name; any
					// other link goes to an ACTION_VIEW intent.
					if (!(url.equals(CardsActivity.this.url))) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					} else {
						view.loadUrl(url);
					}
					// Returning true tells the WebView that navigation was handled here, in both
					// branches.
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// Hides the banner on a load error so no error page is shown.
					view.setVisibility(View.GONE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					ViewGroup.LayoutParams lp = webView.getLayoutParams();
					Point s = CardsActivity.super.getSize();
					// Height is 34% of the x value from getSize. Example: x = 1080 gives (int)
					// 367.2 = 367.
					lp.height = (int) (s.x * 0.34);
					webView.setLayoutParams(lp);
					webView.invalidate();
					webView.setVisibility(View.VISIBLE);
				}

			});
			webView.loadUrl(url);
		} else {
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CardResponse card = (CardResponse) cardListAdapter.getItem(position);
		// The manage screen is chosen only when the card has geo security, the authorization check
		// passes and the status is 1; otherwise the details screen opens.
		boolean goToManage = card.isHasGeoSec()
				&& MobilbankUtils.isAuthorized(this, 25)
				&& card.getStatus() == 1;
		Intent i = new Intent().setClass(this, (goToManage) ? CardManageActivity.class
				: CardDetailsActivity.class);
		if (i != null) {
			i.putExtra("card", card);
			startActivity(i);
		}
	}
}

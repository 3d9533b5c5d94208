/*
 * Shows a contacts screen with a list of configured phone numbers, an optional web banner and a
 * top panel describing one bank. On each resume thaInit looks up the views, wires the buttons,
 * gets the login and bank-search services, builds a fresh adapter and then fills the list, loads
 * the banner and requests the top panel data. The panel is filled by the delegate callbacks from
 * one of three asynchronous lookups: contact info when authorized, a search by the bank id saved
 * under "MyBank", or a search for the nearest department. The add and call actions store an Intent
 * or a number in fields before showing dialog 14 or 15, and onCreateDialog reads those fields.
 */
package dk.weldabex.android.mb1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.ContactsListAdapter;
import dk.weldabex.android.mb1.adapters.ContactsListElement;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.ads.CategoryAd;
import dk.weldabex.android.mb1.dao.ads.GeoData;
import dk.weldabex.android.mb1.dao.ads.SearchAdsResponse;
import dk.weldabex.android.mb1.dao.banks.BankDetails;
import dk.weldabex.android.mb1.dao.banks.SearchBankIdsDelegate;
import dk.weldabex.android.mb1.dao.banks.SearchBankIdsRequest;
import dk.weldabex.android.mb1.dao.banks.SearchBanksDelegate;
import dk.weldabex.android.mb1.dao.banks.SearchBanksRequest;
import dk.weldabex.android.mb1.dao.banks.SearchBanksService;
import dk.weldabex.android.mb1.dao.login.MobileBankContactImageDelegate;
import dk.weldabex.android.mb1.dao.login.MobileBankContactInfo;
import dk.weldabex.android.mb1.dao.login.MobileBankContactInfoDelegate;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsActivity extends StandardActivity implements OnClickListener,
		MobileBankContactImageDelegate, SearchBanksDelegate, MobileBankContactInfoDelegate,
		SearchBankIdsDelegate {

	protected ImageButton detailsCallButton;
	protected ImageButton detailsAddButton;

	protected TextView detailsName;
	protected TextView detailsPhone;
	protected TextView detailsAddress;
	protected LinearLayout infoCall;

	private LoaderImageView detailsIcon;

	private TextView detailsBankName;
	
	protected ContactsListAdapter contactsListAdapter;
	
	private LinearLayout topInfoView;
	
	private FrameLayout contactsView;
	
	private WebView webView;
	
	private SearchBanksService sbs;
	
	/**
	 * First ad of the latest bank search response, which fills the top panel.
	 */
	private CategoryAd<BankDetails> lastDetails;
	
	/**
	 * Number handed to the call dialog (id 15); callContact sets it just before showDialog.
	 */
	private String number;
	
	/**
	 * Contact insert Intent handed to the add dialog (id 14); addContact sets it just before
	 * showDialog.
	 */
	private Intent data;
	
	/**
	 * Phone of the bank shown in the top panel, set by the search and contact info responses; the
	 * details call button dials it.
	 */
	private String lastPhoneNumber;
	
	/**
	 * Banner address from the "contactUrl" setting; the banner's WebViewClient compares link
	 * targets against it.
	 */
	private String url;
	
	/**
	 * Set true by thaInit and read only through isInited.
	 */
	private boolean inited;
	
	private MobileBankLoginService mbls;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
	}

	/**
	 * The order matters: views must exist before handlers are attached, the services must exist
	 * before initAll starts requests, and the adapter must exist before fillWithPhones clears it.
	 * onResume runs this each time, so the adapter and the listeners are replaced on every resume.
	 */
	public void thaInit() {
		setInited(true);
		obtainViews();
		setInteractionHandlers();
		initServices();
		contactsListAdapter = new ContactsListAdapter(getBaseContext(), R.layout.contacts_list_element, new ArrayList<ContactsListElement>(), this);
		initAll();
	}
	
	private void initServices() {
		mbls = this.getServices().getLoginService(this);
		sbs = this.getServices().getSearchBankService(this);
	}

	private void initAll() {
		setTitle(R.string.contacts_title);
		fillWithPhones();
		getBanner();
		getContactsOnTop();
	}

	/**
	 * The result arrives later through this class's delegate methods. When isAuthorized with
	 * argument 2 passes, the login service is asked for contact info. Otherwise the bank id saved
	 * in the "NearestBanks" preferences is looked up, or the nearest department is searched for
	 * when none is saved.
	 */
	private void getContactsOnTop() {
		if (MobilbankUtils.isAuthorized(this, 2)) {
				mbls.getContactInfo(this);
		} else {
			SharedPreferences sp = getSharedPreferences("NearestBanks", Context.MODE_PRIVATE);
			String myBank = sp.getString("MyBank", "");
			// An empty string is the preference default, so it means no bank was saved.
			if (!myBank.equals("")) {
				SearchBankIdsRequest request = new SearchBankIdsRequest();
				List<String> lstId = Arrays.asList(myBank);
				// Requests one result starting at 0, positioned at the current geo data so the
				// response can be placed relative to the user.
				request.setCount(1);
				request.setStartFrom(0);
				request.setIds(lstId);
				GeoData gd = getGeoData();
				request.setLatitude(gd.getLatitude());
				request.setLongitude(gd.getLongitude());
				sbs.searchBankIds(request, this);
			} else {
				getClosestDepartment();
			}
		}
	}

	/**
	 * Runs both inside initAll and again in onResume after thaInit. A null or empty "contactUrl"
	 * setting hides the banner.
	 */
	private void getBanner() {
		url = (String) MobilbankUtils.getSettings(this).get("contactUrl");
    	if (url != null && url.length() > 0) {
    		 webView.setWebViewClient(new WebViewClient() {
    			 private boolean failed;
    			 // The url parameter shadows the field, so the check uses
    			 // ContactsActivity.this.url. Any other link opens outside the app through
    			 // ACTION_VIEW, the banner address itself reloads in place, and returning true
    			 // tells the WebView the load was handled here.
    			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
    				 if (!url.equals(ContactsActivity.this.url)) {
    					 Intent intent = new Intent(Intent.ACTION_VIEW);
    					 intent.setData(Uri.parse(url));
    					 startActivity(intent);
    				 } else {
    					 view.loadUrl(url);
    				 }
    				 return true;
    			 }
    			 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    				 super.onReceivedError(view, errorCode, description, failingUrl);
    				 // The flag lives in this client instance, so onPageFinished, which also fires
    				 // after an error, keeps the banner hidden.
    				 failed = true;
    				 view.setVisibility(View.GONE);
    			 }
    			 public void onPageFinished(WebView view, String url) {
    				 super.onPageFinished(view, url);
    				 ViewGroup.LayoutParams params = webView.getLayoutParams();
    				 Point size = getSize();
    				 // The banner height is 34% of the display width, cast down to int; for
    				 // example, a 720 px width gives 244 px. The banner becomes visible only after
    				 // the page finished loading, and stays hidden when the load failed.
    				 params.height = (int) (size.x * 0.34);
    				 webView.setLayoutParams(params);
    				 webView.invalidate();
    				 webView.setVisibility(failed ? View.GONE : View.VISIBLE);
    				 
    			 }
    		 });
    		 webView.loadUrl(url);
		} else { 
			 webView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks for one department among the user's banks, with hasAtm false, near the current geo
	 * data; the reply comes to onSearchBanksResponse or onSearchBanksError.
	 */
	private void getClosestDepartment() {
		SearchBanksRequest request = new SearchBanksRequest();
		request.setCount(1);
		request.setDepartment(true);
		request.setMyBanks(true);
		request.setHasAtm(false);
		request.setStartFrom(0);
		GeoData geoData = getGeoData();
		request.setLatitude(geoData.getLatitude());
		request.setLongitude(geoData.getLongitude());
		sbs.searchBanks(request, this);
	}

	protected void setInteractionHandlers() {
		// Dials lastPhoneNumber, which holds whatever the latest bank or contact info response
		// set.
		detailsCallButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				callContact(lastPhoneNumber);
			}
		});
		detailsAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the element from the texts currently shown in the top panel, with an
				// empty address.
				ContactsListElement cle = new ContactsListElement(detailsName.getText().toString(),detailsPhone.getText().toString(),"");
				addContact(cle);
			}
		});
	}

	

	@Override
	public void onBackPressed() {
		// Opens the activity mapped to menu_menu if there is one, and finishes this activity in
		// either case.
		Intent intent = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}

	protected void obtainViews() {
		detailsAddress = (TextView) findViewById(R.id.details_address);
		detailsName = (TextView) findViewById(R.id.details_name);
		detailsPhone = (TextView) findViewById(R.id.details_phone);
		infoCall = (LinearLayout) findViewById(R.id.infoCall);
		detailsCallButton = (ImageButton) findViewById(R.id.details_call_button);
		detailsAddButton = (ImageButton) findViewById(R.id.details_add_button);
		
		webView = (WebView) findViewById(R.id.banner);
		
		detailsIcon = (LoaderImageView) findViewById(R.id.details_image);
		
		contactsView = (FrameLayout) findViewById(R.id.contactsView);
		topInfoView = (LinearLayout) findViewById(R.id.topInfo);
		detailsBankName = (TextView) findViewById(R.id.bank_name);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	/**
	 * Builds up to four fixed entries from the settings, in a fixed order, and skips those that
	 * are missing.
	 */
	private void fillWithPhones() {
		contactsListAdapter.clear();
		ContactsListElement[] contacts = {getContactsListElementByName("closeCardVisaDankort"), getContactsListElementByName("closeCardOther"),
				getContactsListElementByName("phoneSupport"), getContactsListElementByName("phoneOther")};
		for (ContactsListElement contact : contacts) {
			if (contact != null) {
				contactsListAdapter.add(contact);
			}
		}
		
		// Kept hidden until a bank search or contact info response arrives.
		contactsView.setVisibility(View.GONE);
		// Rows are inflated straight into a LinearLayout through the adapter, not shown in a
		// ListView. The old rows are removed first so that repeated resumes do not stack
		// duplicates.
		LinearLayout phones = (LinearLayout) findViewById(R.id.contacts_list_expanded);
		phones.removeAllViews();
		for (int i = 0; i < contactsListAdapter.getCount(); i++) {
			phones.addView(contactsListAdapter.getView(i, null, phones));
		}
	}

	/**
	 * Returns null for an unknown name or when the matching setting is null or empty; for example
	 * "phoneSupport" with an empty setting gives null, and fillWithPhones then skips it.
	 */
	private ContactsListElement getContactsListElementByName(String name) {
		ContactsListElement cle = null;
		if (name != null) {
			if (name.equals("closeCardVisaDankort")) {
				String phone = (String) MobilbankUtils.getSettings(this).get("closeCardVisaDankort");
				if (phone != null && !phone.equals(""))
					cle = new ContactsListElement(getString(R.string.contacts_close_card_visa_dankort), phone, "");
			} else if (name.equals("closeCardOther")) {
				String phone = (String) MobilbankUtils.getSettings(this).get("closeCardOther");
				if (phone != null && !phone.equals(""))
					cle = new ContactsListElement(getString(R.string.contacts_close_card_other), phone, "");
			} else if (name.equals("phoneSupport")) {
				String phone = (String) MobilbankUtils.getSettings(this).get("phoneSupport");
				if (phone != null && !phone.equals(""))
					cle = new ContactsListElement(getString(R.string.contacts_phone_support), phone, "");
			} else if (name.equals("phoneOther")) {
				String phone = (String) MobilbankUtils.getSettings(this).get("phoneOther");
				if (phone != null && !phone.equals(""))
					cle = new ContactsListElement(getString(R.string.contacts_phone_other), phone, "");
			}
		}
		return cle;
	}
	
	/**
	 * Receives clicks from the adapter's rows, since the adapter was built with this activity as
	 * its listener. The row index comes from the view tag, or 0 without a tag, and the content
	 * description picks add, call or showing the row in the details fields.
	 */
	public void onClick(View view) {
		int position = 0;
		if (view.getTag() != null) {
			position = (Integer)view.getTag();
		}
		ContactsListElement contactsListElement = this.contactsListAdapter.getItem(position);
		if (view.getContentDescription().equals(
				ContactsListAdapter.KEY_ADD_BUTTON)) {
					addContact(contactsListElement);
		} else if (view.getContentDescription().equals(
				ContactsListAdapter.KEY_CALL_BUTTON)) {
					callContact(contactsListElement);
		} else if (view.getContentDescription().equals(
				ContactsListAdapter.KEY_LAYOUT)) {
					detailsAddress.setText(contactsListElement.getAddress());
					detailsName.setText(contactsListElement.getBankName());
					detailsPhone.setText(contactsListElement.getPhoneNumber());
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialogs 14 and 15 read the data and number fields set just before showDialog.
		switch (id) {
		case 14:
			dialog = createAddContactDialog(data);
			break;
		case 15:
			dialog = createCallDialog(number);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Builds a contacts insert Intent with the bank name and phone, but does not start it here;
	 * the Intent is kept in data for dialog 14.
	 */
	protected void addContact(ContactsListElement contactsListElement) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setType("vnd.android.cursor.dir/contact");
		intent.putExtra(Contacts.Intents.Insert.NAME, contactsListElement.getBankName());
		intent.putExtra(Contacts.Intents.Insert.PHONE, contactsListElement.getPhoneNumber());
		data = intent;
		showDialog(14);
	}
	
	protected void callContact(ContactsListElement contactsListElement) {
		callContact(contactsListElement.getPhoneNumber());
	}

	protected void callContact(String number) {
		this.number = number;
		showDialog(15);
	}

	/**
	 * The contacts view is shown in both cases; with no ads only the top panel is hidden.
	 */
	public void onSearchBanksResponse(SearchBanksRequest request, SearchAdsResponse<BankDetails> response) {
		contactsView.setVisibility(View.VISIBLE);
		if (response.getAds().size() > 0) {
			lastDetails = response.getAds().get(0);
			fillWithBankDetails(lastDetails);
		} else {
			topInfoView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The name is the ad text when the details mark the bank as the user's own, and the bank name
	 * otherwise. The second line is postal code, a space and city, for example "2100" and
	 * "Copenhagen" give "2100 Copenhagen". The street address goes into detailsBankName.
	 */
	private void fillWithBankDetails(CategoryAd<BankDetails> lastDetails) {
		GeoData geoData = lastDetails.getGeoData();
		BankDetails details = lastDetails.getFields();
		if (details != null && details.getIsMyBank()) {
			detailsName.setText(lastDetails.getText());
		} else {
			detailsName.setText(details.getName());
		}
		lastPhoneNumber = details.getPhone();
		// The call row appears only for a non-empty phone.
		if (lastPhoneNumber != null && !lastPhoneNumber.equals("")) {
			infoCall.setVisibility(View.VISIBLE);
			detailsPhone.setText(lastPhoneNumber);
		} else {
			infoCall.setVisibility(View.GONE);
		}
		detailsAddress.setText(new StringBuilder(geoData.getPostalCode()).append(" ").append(geoData.getCity()));
		detailsBankName.setVisibility(View.VISIBLE);
		detailsBankName.setText(geoData.getAddress());
		detailsIcon.setImageDrawable(details.getLogoName());
		topInfoView.setVisibility(View.VISIBLE);
	}

	
	public void onSearchBanksError(SearchBanksRequest request,
			MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}
	
	@Override
	public void onContactInfoResponse(MobileBankContactInfo response) {
		detailsBankName.setVisibility(View.GONE);
		detailsName.setText(response.getName());
		detailsAddress.setText(response.getBankPlace());
		
		lastPhoneNumber = response.getTelephoneno();
		if (response.getTelephoneno() == null && response.getBankPlace() == null && response.getImageUrl() == null && response.getName() == null)  {
			topInfoView.setVisibility(View.GONE);
			SharedPreferences sp = getSharedPreferences("NearestBanks", Context.MODE_PRIVATE);
			String myBank = sp.getString("MyBank", "");
			if (!myBank.equals("")) {
				SearchBankIdsRequest request = new SearchBankIdsRequest();
				List<String> lstId = Arrays.asList(myBank);
				request.setCount(1);
				request.setStartFrom(0);
				request.setIds(lstId);
				GeoData gd = getGeoData();
				request.setLatitude(gd.getLatitude());
				request.setLongitude(gd.getLongitude());
				sbs.searchBankIds(request, this);
			} else {
				getClosestDepartment();
			}
		} else {
			contactsView.setVisibility(View.VISIBLE);
			topInfoView.setVisibility(View.VISIBLE);
			if (lastPhoneNumber != null && !lastPhoneNumber.equals("")) {
				infoCall.setVisibility(View.VISIBLE);
				detailsPhone.setText(lastPhoneNumber);
			} else {
				infoCall.setVisibility(View.GONE);
			}
			String imageUrl = response.getImageUrl();
			// An empty image URL falls back to the logo_list drawable.
			if (imageUrl != null && !imageUrl.equals("")) {
				detailsIcon.setImageFromBankRelated(imageUrl);
			} else {
				detailsIcon.setImageDrawable(R.drawable.logo_list);
			}
		}
	}
	
	@Override
	public void onContactImageResponse(String imageUrl, Drawable drawable) {
		// Replaces the icon with the loaded image; on error the icon is hidden instead.
		detailsIcon.setDrawable(drawable);		
	}

	@Override
	public void onContactImageError(String imageUrl, MobileBankServiceException ex) {
		detailsIcon.setVisibility(View.GONE);
	}

	@Override
	protected void onLogout() {
		// Runs the top panel lookup again, so the authorization check picks the path that fits
		// after logout.
		getContactsOnTop();
	}

	@Override
	public void onContactInfoError(MobileBankServiceException ex) {
		callExceptionWindow(ex);
		topInfoView.setVisibility(View.GONE);
	}

	@Override
	public void onSearchBankIdsResponse(SearchBankIdsRequest request,
			SearchAdsResponse<BankDetails> response) {
		// Handled like onSearchBanksResponse: the first ad fills the panel, and with no ads the
		// panel is hidden.
		contactsView.setVisibility(View.VISIBLE);
		if (response.getAds().size() > 0) {
			lastDetails = response.getAds().get(0);
			fillWithBankDetails(lastDetails);
		} else {
			topInfoView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearchBankIdsError(SearchBankIdsRequest request,
			MobileBankServiceException ex) {
		callExceptionWindow(ex);
		// On error the exception window is shown and the panel is hidden; the phone list stays.
		topInfoView.setVisibility(View.GONE);
	}
	
	/**
	 * The whole screen is rebuilt on each resume, then the banner is loaded once more before
	 * super.onResume.
	 */
	protected void onResume() {
		thaInit();
		getBanner();
		super.onResume();
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public boolean isInited() {
		return inited;
	}
}

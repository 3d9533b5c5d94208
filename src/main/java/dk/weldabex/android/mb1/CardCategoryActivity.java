/*
 * Shows one card category's details and lets the user switch it on or off and set an expiration
 * date, sending each change to the server at once. The category and the card arrive as
 * serializable intent extras. updateUI draws the category into the views. The status toggle, the
 * expiration radio group and the date picker all edit the category field and then call
 * sendChangesToServer. The server's response overwrites status, status text and date on that same
 * object, after which the screen is redrawn and, for type 0 categories, the country list is
 * fetched again.
 */
package dk.weldabex.android.mb1;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.CardCountryAdapter;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.card.CardGetCountriesRequest;
import dk.weldabex.android.mb1.dao.card.CardGetCountriesResponse;
import dk.weldabex.android.mb1.dao.card.CardHandleResponse;
import dk.weldabex.android.mb1.dao.card.CardRegion;
import dk.weldabex.android.mb1.dao.card.CardResponse;
import dk.weldabex.android.mb1.dao.card.CardUpdateStatusRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

public class CardCategoryActivity extends StandardActivity {
	
	/**
	 * Working copy, edited by the listeners and overwritten by each server response.
	 */
	private CardRegion category;
	/**
	 * Snapshot taken in onCreate before any edit, compared against category by
	 * statusHasBeenUpdated.
	 */
	private CardRegion originalCategory;
	private CardGetCountriesResponse countries;
	private CardResponse card;
	
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.card_category_expiration_by_date) {
				// Date picker dialog
				showDialog(9);
			} else { // == R.id.card_category_expiration_never
				// Choosing never clears the date before posting, so the request carries a null
				// expiration date.
				category.setToDate(null);
				sendChangesToServer();
			}
		}
	};
		
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.StandardActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.card_category_details);
		
		// Both extras are required: category is used at once for the title, and card later
		// supplies the id for every request, so a missing one ends in a NullPointerException.
		category = (CardRegion) getIntent().getSerializableExtra("category");
		card = (CardResponse) getIntent().getSerializableExtra("card");
		
		setTitle(category.getName());
		// Copied before anything can change the category, so it keeps the values the screen opened
		// with.
		originalCategory = new CardRegion(category);
		
		updateUI();
		updateCountries();
		
		// The radio listener is attached only after updateUI has set the first selection, so
		// drawing the saved state does not open the date dialog or send a request.
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.card_category_expiration_radio);
		radioGroup.setOnCheckedChangeListener(changeListener);			
	}

	@Override
	protected void onLogout() {
		// On logout the user is sent to the screen registered under the cards menu id; the
		// activity only finishes when such an intent is found.
		Intent returnIntent = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_cards, this);
		if (returnIntent != null) {
			startActivity(returnIntent);
			finish();
		}
	}

	private void updateUI() {
		TextView name = (TextView)findViewById(R.id.card_category_name);
		TextView status = (TextView)findViewById(R.id.card_category_status);
		CompoundButton statusButton = (CompoundButton)findViewById(R.id.card_category_status_toggle);
		RadioGroup dataRadioGroup = (RadioGroup)findViewById(R.id.card_category_expiration_radio);
		
		// Update on/off - need to remove listener first
		statusButton.setOnCheckedChangeListener(null);
		statusButton.setChecked(category.isOpen());
		// The listener writes 0 for checked and 1 for unchecked into the category, while
		// sendChangesToServer recomputes the value it posts from isOpen().
		statusButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				category.setStatus(buttonView.isChecked() ? 0 : 1);				
				sendChangesToServer();	
			}
		});
		
        // Set expiration dates
		RadioButton rbDate = (RadioButton)dataRadioGroup.findViewById(R.id.card_category_expiration_by_date);
		RadioButton rbNever = (RadioButton)dataRadioGroup.findViewById(R.id.card_category_expiration_never);
		
		if (category.getToDate() != null) {
		   Calendar calendar = Calendar.getInstance();
		   calendar.setTime(category.getToDate());
		   int day = calendar.get(Calendar.DAY_OF_MONTH);
		   // Calendar months are zero-based, so 1 is added for display: an expiration in March
		   // gives 2, shown as 3, and is passed with day and year to the format string.
		   int month = calendar.get(Calendar.MONTH) + 1;
		   int year = calendar.get(Calendar.YEAR);
		   
		   rbDate.setChecked(true);
		   rbDate.setText(new Formatter().format((String)getText(R.string.card_manage_expiration_per_date_format), day, month, year).toString());		   
		} else {
		   rbNever.setChecked(true);
		   rbDate.setText((String)getText(R.string.card_manage_expiration_per_date));
		}
		
		name.setText(category.getName());
		status.setText(category.getStatusText());
		status.setTextColor(getResources().getColorStateList(category.isOpen() ? R.drawable.list_cell_positive_numbers : R.drawable.list_cell_negative_numbers));			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}		
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Android calls onCreateDialog only the first time id 9 is shown but calls this before
		// every showing, so the picker is moved to the current expiration date, or today when none
		// is set. Months stay zero-based here because DatePicker expects them that way.
		case 9: // date picker dialog
			Calendar calendar = Calendar.getInstance();
			if (category.getToDate() != null) {
				calendar.setTime(category.getToDate());
			}

			int myYear = calendar.get(Calendar.YEAR);
			int myMonth = calendar.get(Calendar.MONTH);
			int myDay = calendar.get(Calendar.DAY_OF_MONTH);

			((DialogDatePicker) dialog).updateDate(myYear, myMonth, myDay);

			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 9: // date picker dialog
			Calendar calendar = Calendar.getInstance();
				
		     if (category.getToDate() != null) {
		        calendar.setTime(category.getToDate());
		     }
		         
	   		 int myYear = calendar.get(Calendar.YEAR);
			 int myMonth = calendar.get(Calendar.MONTH);
			 int myDay = calendar.get(Calendar.DAY_OF_MONTH);
			 
		     // Built once with the same date logic as onPrepareDialog; the user's choice arrives
		     // in dateSetListener.
		     return new DialogDatePicker(this,
		                    dateSetListener,
		                    myYear, myMonth, myDay);		     
		default:
			return super.onCreateDialog(id);
		}
	}	
	
	private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) {
	    	// Store selected date as expiration date and send it to server
	    	Calendar calendar = Calendar.getInstance();
	    	// set() changes only year, month and day, so the stored date keeps the current time of
	    	// day from getInstance().
	    	calendar.set(year, monthOfYear, dayOfMonth);
	    	Date newDate = calendar.getTime();
	    	
	    	category.setToDate(newDate);
	    	sendChangesToServer();
	    }
	};	
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	
	/**
	 * Send card region status changes to server
	 */
	private void sendChangesToServer() {
		// The posted status comes from isOpen(), not from the raw status value the toggle wrote.
		int status = category.isOpen() ? 0 : 1;
		BECGenericService<CardUpdateStatusRequest, CardHandleResponse> cardService = 
				new BECGenericService<CardUpdateStatusRequest, CardHandleResponse>(this);					

		// Send changes to server
		CardUpdateStatusRequest request = new CardUpdateStatusRequest(card.getCardId(), category.getId(), category.getType(), status, category.getToDate());
		// On success the server's status, status text and expiration date replace the local
		// values, so the screen shows what the server returned; then the UI and countries are
		// refreshed. On error the category keeps the locally edited values and only an exception
		// window is shown.
		cardService.executePost(request, CardHandleResponse.class, new BECGenericDelegate<CardUpdateStatusRequest, CardHandleResponse>() {						
			@Override
			public void onResponse(CardUpdateStatusRequest request, CardHandleResponse response) {
				// Update the category
				category.setStatusText(response.getStatusText());
				category.setStatus(response.getStatus());
				category.setToDate(response.getToDate());
				
				// Update the UI
				updateUI();
				
				// Update countries
				updateCountries();
			}
			
			@Override
			public void onError(CardUpdateStatusRequest request,
					MobileBankServiceException ex) {
				callExceptionWindow(ex);
			}
		});
	}
	
	/**
	 * Compares the current status and expiration date with the snapshot taken in onCreate.
	 */
	private boolean statusHasBeenUpdated() {
		return (originalCategory.getStatus() != category.getStatus() ||
				originalCategory.getToDate() != category.getToDate());
	}
	
	
	
	/**
	 * Update countries - only visible if category is card region
	 */
	private void updateCountries() {
		// Category 0 is card regions
		if (category.getType() == 0) {
			// Labels
			TextView countryHeader = (TextView)findViewById(R.id.card_category_country_list_header);
			// The header text is the card_manage_countries format filled with the category name.
			countryHeader.setText(new Formatter().format((String)getText(R.string.card_manage_countries), category.getName()).toString());
			
			BECGenericService<CardGetCountriesRequest, CardGetCountriesResponse> cardService = 
					new BECGenericService<CardGetCountriesRequest, CardGetCountriesResponse>(CardCategoryActivity.this);					
			// Countries are requested by card id and category id; the response is kept in
			// countries and its list is shown through CardCountryAdapter.
			cardService.executeGet(new CardGetCountriesRequest(card.getCardId(), category.getId()), CardGetCountriesResponse.class,  new BECGenericDelegate<CardGetCountriesRequest, CardGetCountriesResponse>() {						
				@Override
				public void onResponse(CardGetCountriesRequest request, CardGetCountriesResponse response) {
					countries = response;
										
					// Setup list adapter
					ListView listview = (ListView)findViewById(R.id.card_category_country_list);							
					CardCountryAdapter adapter = new CardCountryAdapter(CardCategoryActivity.this, countries.getCountries());
					listview.setAdapter(adapter);																				
				}
				
				@Override
				public void onError(CardGetCountriesRequest request, MobileBankServiceException ex) {
					callExceptionWindow(ex);
				}
			});			
			
		} else {
			// Don't show regions if not card region
			findViewById(R.id.card_category_country_list_header).setVisibility(TextView.GONE);	
			findViewById(R.id.card_category_country_list).setVisibility(ListView.GONE);														
		}
		
	}
}

/*
 * Lets the user assign a subcategory to one past payment, which arrives as the "pastPayment"
 * intent extra, and optionally to similar payments fetched from the server. onCreate fills the
 * header row and then makes two asynchronous MyEconomyHelper requests. The category list feeds a
 * CategoryAdapter on the spinner. The similar postings fill two lists, split by whether each
 * payment already has labels. Each spinner change runs testForHidden and prepareToSave after a 200
 * ms delay, and prepareToSave decides how bright the save icon is. Saving sends one
 * PosteringsEntry for the payment plus one per checked similar row, then returns the chosen ids
 * and texts to the caller with RESULT_OK.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AmountEntry;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Category;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsPosteringerResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.PosteringsEntry;
import dk.weldabex.android.mb1.dao.forbrugsagenter.SubCategory;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.util.ArrayList;
import java.util.List;

public class CategorizeActivity extends StandardActivity {

	/**
	 * These four keys name the extras that the save callback puts into the result Intent.
	 */
	protected static final String SUBCATEGORY_SELECTED = "SUBCATEGORY_SELECTED";
	protected static final String SUBCATEGORYTXT_SELECTED = "SUBCATEGORYTXT_SELECTED";
	protected static final String CATEGORY_SELECTED = "CATEGORY_SELECTED";
	protected static final String CATEGORYTXT_SELECTED = "CATEGORYTXT_SELECTED";

	private MobileBankPayment mbp;
	private LinearLayout futureContainer;
	private CheckBox future;
	private Spinner editCategory;
	private CategoryAdapter categoryAdapter;
	private CheckBox selectAllCheckbox;
	/**
	 * True only while the spinner's selected view is tagged with a SubCategory;
	 * onCreateOptionsMenu reads it to set the save icon's alpha.
	 */
	private boolean readyToSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorize_postering);
		
		// Later steps call methods on mbp without a null check, so this extra is required.
		mbp = (MobileBankPayment)getIntent().getSerializableExtra("pastPayment");
		
		// Header row for the payment itself: showMatch false hides its checkbox, and showCategory
		// false shows the account id where similar rows show the category name.
		addAndFillAccount((ViewGroup)findViewById(R.id.payment_past_row_container), mbp, false, false);
		
		future = (CheckBox)findViewById(R.id.future_checkbox);
		futureContainer = (LinearLayout)findViewById(R.id.future_checkbox_container);
		editCategory = (Spinner)findViewById(R.id.categories_spinner);
		selectAllCheckbox = (CheckBox)findViewById(R.id.select_all_checkbox);
		// Select-all copies its own new state to the match checkbox of every row in similar_list.
		// The per-row listener below unchecks select-all when any row is unchecked, but checking
		// every row by hand does not re-check it.
		selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout listview = (LinearLayout)findViewById(R.id.similar_list);
				int childcount = listview.getChildCount();
				for(int i=0;i<childcount;i++) {
					View v = listview.getChildAt(i);
					CheckBox cb = (CheckBox)v.findViewById(R.id.match);
					cb.setChecked(((CheckBox)view).isChecked());
				}
			}
		});
		
		editCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Both checks read editCategory.getSelectedView(), and they run 200 ms after the
				// selection event rather than inside it.
				editCategory.postDelayed(new Runnable() { 
			        public void run() { 
			            testForHidden();
			            prepareToSave();
			        } 
				},200);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				editCategory.postDelayed(new Runnable() { 
			        public void run() { 
			            testForHidden();
			            prepareToSave();
			        } 
				},200);
			}
		});
		
		// The third argument is true when the payment amount is positive, so which category list
		// is requested depends on the payment's sign.
		MyEconomyHelper.getInstance().getCategories(this, new GenericCallback() {
			@Override
			public void callback(Object obj) {
				categoryAdapter = new CategoryAdapter((List<Object>)obj, CategorizeActivity.this);
				// Tapping a main-category row toggles its subcategories and then calls
				// onInvalidated. The delayed updateToSelectedSpinnerItem restores the payment's
				// own category as the selection after the list has changed length.
				categoryAdapter.registerOwnDataSetObserver(new DataSetObserver(){
					@Override
					public void onInvalidated() {
						editCategory.postDelayed(new Runnable() { 
					        public void run() { 
					        	updateToSelectedSpinnerItem();
					        } 
						},200); 
						super.onInvalidated();
					}
				});
				// Collapses every subcategory outside the payment's main category and gives
				// main-category rows a click listener that toggles their subcategories.
				categoryAdapter.disableMainCategoryClick(mbp.getMainCategoryId());
				editCategory.setAdapter(categoryAdapter);
				// Preselects the payment's existing category once the adapter is attached.
				updateToSelectedSpinnerItem();
			}
		}, mbp.getAmount().floatValue()>0, true);
		
		// Similar postings are looked up by the payment's record id, account id and record group.
		MyEconomyHelper.getInstance().getSimilarPosteringer(this, new GenericCallback() {
			@SuppressLint("NewApi")
			@Override
			public void callback(Object obj) {
				ForbrugsPosteringerResponse resp = (ForbrugsPosteringerResponse)obj;
				
				List<MobileBankPayment> items = new ArrayList<MobileBankPayment>();
				
				if(resp!=null) {
					items.addAll(resp.getRecord());
					// The future checkbox and its container are shown only when the response's
					// isSetForFuture is true; a null response leaves both as laid out.
					futureContainer.setVisibility(resp.isSetForFuture()?View.VISIBLE:View.GONE);
					future.setChecked(resp.isSetForFuture());
				}
				
				// items is never null here, so this branch means an empty result, which includes a
				// null response. It hides the counts and both sections and shows the no-similar
				// text instead.
				if(items==null || items.size()==0) {
					findViewById(R.id.similar_number).setVisibility(View.GONE);
					findViewById(R.id.progress).setVisibility(View.GONE);
					((TextView)findViewById(R.id.similar_head)).setText(getResources().getText(R.string.expenditure_categorization_no_similar));
					findViewById(R.id.similar_container).setVisibility(View.GONE);
					findViewById(R.id.similar_but_labeled).setVisibility(View.GONE);
					findViewById(R.id.similar_labeled_container).setVisibility(View.GONE);
				} else {
					// The shown count only covers the non-labeled items
					List<MobileBankPayment> itemsChangable = new ArrayList<MobileBankPayment>();
					List<MobileBankPayment> itemsNonchangeable = new ArrayList<MobileBankPayment>();
					// Unlabelled payments become checkable rows that saving can recategorize;
					// labelled ones are listed without checkboxes.
					for(int i=0;i<items.size();i++) {
						MobileBankPayment m = items.get(i);
						if(m.hasLabels()==false) {
							itemsChangable.add(m);
						} else {
							itemsNonchangeable.add(m);
						}
					}
					
					findViewById(R.id.progress).setVisibility(View.GONE);
					findViewById(R.id.similar_number).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.similar_number)).setText(Integer.toString(itemsChangable.size()));
					// Tapping the header toggles similar_container between visible and gone.
					findViewById(R.id.similar).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							LinearLayout containerview = (LinearLayout)findViewById(R.id.similar_container);
							containerview.setVisibility(containerview.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
						}
					});
					LinearLayout listview = (LinearLayout)findViewById(R.id.similar_list);
					listview.removeAllViews();
					for(int i=0;i<itemsChangable.size();i++) {
						// Each row carries its payment as its tag, which onOptionsItemSelected
						// reads back when saving.
						LinearLayout v = addAndFillAccount(listview, itemsChangable.get(i), true, true);
						((CheckBox)v.findViewById(R.id.match)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked==false) {
									selectAllCheckbox.setChecked(false);
								}
							}
						});
					}
					
					// Example: 5 similar payments with 2 labelled gives similar_number 3 and a
					// labelled count of 2; with none labelled, the whole labelled section is
					// hidden.
					if(itemsNonchangeable.size()>0) {
						findViewById(R.id.progress_labeled).setVisibility(View.GONE);
						findViewById(R.id.similar_but_labeled_number).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.similar_but_labeled_number)).setText(Integer.toString(itemsNonchangeable.size()));
						findViewById(R.id.similar_but_labeled).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								LinearLayout containerview = (LinearLayout)findViewById(R.id.similar_labeled_container);
								containerview.setVisibility(containerview.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
							}
						});
						LinearLayout listview1 = (LinearLayout)findViewById(R.id.similar_list_labelled);
						listview1.removeAllViews();
						for(int i=0;i<itemsNonchangeable.size();i++) {
							addAndFillAccount(listview1, itemsNonchangeable.get(i), false, true);
						}
					} else {
						findViewById(R.id.similar_but_labeled_main_container).setVisibility(View.GONE);
					}
				}
			}
		}, mbp.getRecordId(), mbp.getAccountId(), mbp.getRecordGroup(), null, null, null);
		
		// Sets the initial save state before either request has answered.
		prepareToSave();
	}
	
	/**
	 * Looks up the payment's main and sub ids among the adapter's visible rows. On a hit, it
	 * selects that row and shows the normal closed view. On a miss, it shows the pick-one prompt,
	 * selects position 0 and replaces the spinner listener with one that also updates the prompt;
	 * that listener's onNothingSelected does not run the checks.
	 */
	private void updateToSelectedSpinnerItem() {
		int index = categoryAdapter.getIndexWithId(mbp.getMainCategoryId(), mbp.getSubCategoryId());
		if(index!=-1) {
			editCategory.setSelection(index);
			categoryAdapter.showNoneSelected(false);
		} else {
			categoryAdapter.showNoneSelected(true);
			editCategory.setSelection(0);
			editCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// The prompt stays while a main Category row is selected and disappears once a
					// SubCategory is chosen.
					categoryAdapter.showNoneSelected(categoryAdapter.getItem(position) instanceof Category);
					editCategory.postDelayed(new Runnable() { 
				        public void run() { 
				            testForHidden();
				            prepareToSave();
				        } 
					},200); 
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					categoryAdapter.showNoneSelected(true);
				}
			});
		}
	}
	
	/**
	 * Warns when the chosen subcategory has id "0". "No" reselects the payment's current category
	 * and reopens the dropdown; "Yes" keeps the choice.
	 */
	private void testForHidden() {
		SubCategory sc = getSubCategorySelected();
		if(sc!=null) {
			// Comparing with mbp's own subcategory id keeps the warning from appearing when the
			// spinner lands on the payment's existing "0" entry, for example after
			// updateToSelectedSpinnerItem.
			if(sc.getSubCategoryId().equals("0") && !sc.getSubCategoryId().equals(mbp.getSubCategoryId())) {
				new AlertDialog.Builder(this)
				.setTitle(R.string.excluded_warning_head)
				.setMessage(R.string.excluded_warning_txt)
				.setNeutralButton(R.string.excluded_warning_no,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateToSelectedSpinnerItem();
						editCategory.performClick();
					}
				})
				.setPositiveButton(R.string.excluded_warning_yes,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
	}
	
	/**
	 * Stores the state and then calls refreshActionBarMenu; onCreateOptionsMenu applies
	 * readyToSave to the icon.
	 */
	private void prepareToSave() {
		this.readyToSave = isReadyToSave();
		super.refreshActionBarMenu();
	}
	
	private boolean isReadyToSave() {
		SubCategory sc = getSubCategorySelected();
		return sc==null?false:true;
	}
	
	/**
	 * Inflates a payments_past_row, fills text, date and amount, appends it to parentview and
	 * returns it. The amount is coloured negative whenever its text contains "-".
	 */
	private LinearLayout addAndFillAccount(ViewGroup parentview, MobileBankPayment mbppost, boolean showMatch, boolean showCategory) {
		LinearLayout child = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.payments_past_row, null);
		
		((TextView)child.findViewById(R.id.payment_account)).setText(mbppost.getText());
		((TextView)child.findViewById(R.id.payment_date)).setText(DateFormat.format("dd.MM.yyyy",mbppost.getDate()));
		((TextView)child.findViewById(R.id.payment_amount)).setText(mbppost.getAmountTxt());
		((CheckBox)child.findViewById(R.id.match)).setVisibility(showMatch?View.VISIBLE:View.GONE);
		((TextView)child.findViewById(R.id.payment_account_name)).setVisibility(View.VISIBLE);
		((TextView)child.findViewById(R.id.payment_account_number)).setVisibility(View.VISIBLE);
		((TextView)child.findViewById(R.id.payment_account_name)).setText(showCategory?MyEconomyHelper.getCategoryNameToDisplay(mbppost.getMainCategoryId(), mbppost.getSubCategoryId(), mbppost.getMainCategoryText(), mbppost.getSubCategoryText()):mbppost.getAccountId());
		((TextView)child.findViewById(R.id.payment_account_number)).setText(mbppost.getAccountName());
		((TextView)child.findViewById(R.id.payment_amount)).setTextColor(getResources().getColorStateList(mbppost.getAmountTxt().contains("-")?R.drawable.list_cell_negative_numbers:R.drawable.list_cell_positive_numbers));
		
		adjustColorsRecursivelyAll(child);
		
		// Read back in onOptionsItemSelected to rebuild the entry for a checked row.
		child.setTag(mbppost);
		
		parentview.addView(child);
		
		return child;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.categorize_menu, menu);
		// The alpha is set only on Honeycomb and later: 255 when ready and 50 otherwise.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			menu.findItem(R.id.menu_save).getIcon().setAlpha(this.readyToSave?255:50);
		}
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.menu_save) {
			ArrayList<PosteringsEntry> entryList = new ArrayList<PosteringsEntry>();
			
			// Example: with two checked similar rows, entryList holds three entries. Each has one
			// AmountEntry pairing the chosen subcategory with that payment's full amount, and all
			// share the future flag.
			PosteringsEntry entry = new PosteringsEntry(mbp.getRecordId(), mbp.getAccountId(), future.isChecked());
			final SubCategory subcategory = getSubCategorySelected();
			// Without a selected SubCategory, nothing is sent.
			if(subcategory==null) {
				return super.onOptionsItemSelected(item);
			}
			entry.addAmount(new AmountEntry(subcategory.getSubCategoryId(), mbp.getAmount().toString()));
			entryList.add(entry);
			
			LinearLayout similarList = (LinearLayout)findViewById(R.id.similar_list);
			for(int i=0;i<similarList.getChildCount();i++) {
				LinearLayout child = (LinearLayout)similarList.getChildAt(i);
				
				CheckBox cb = (CheckBox)child.findViewById(R.id.match);
				MobileBankPayment mbplocal = (MobileBankPayment)child.getTag();
				if(cb.isChecked()) {
					PosteringsEntry entrylocal = new PosteringsEntry(mbplocal.getRecordId(), mbplocal.getAccountId(), future.isChecked());
					entrylocal.addAmount(new AmountEntry(subcategory.getSubCategoryId(), mbplocal.getAmount().toString()));
					entryList.add(entrylocal);
				}
			}
			
			// The callback ignores obj, returns the chosen subcategory's ids and texts, and
			// finishes.
			MyEconomyHelper.getInstance().updateSplitsAndCategory(this, entryList, new GenericCallback(){
				@Override
				public void callback(Object obj) {
					Intent mIntent = new Intent();
					mIntent.putExtra(SUBCATEGORY_SELECTED, subcategory.getSubCategoryId());
					mIntent.putExtra(SUBCATEGORYTXT_SELECTED, subcategory.getSubCategoryTxt());
					mIntent.putExtra(CATEGORY_SELECTED, subcategory.getMainCategoryId());
					mIntent.putExtra(CATEGORYTXT_SELECTED, subcategory.getMainCategoryTxt());
					setResult(RESULT_OK, mIntent);
					finish();
				}
			});
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only a SubCategory tag counts. A Category row, the untagged pick-one view or a null view all
	 * yield null, which keeps saving disabled.
	 */
	private SubCategory getSubCategorySelected(View v) {
		if(v!=null && v.getTag()!=null) {
			Object obj = v.getTag();
			if(obj instanceof SubCategory) {
				return (SubCategory)obj;
			}
		}
		return null;
	}
	
	private SubCategory getSubCategorySelected() {
		View v = editCategory.getSelectedView();
		return getSubCategorySelected(v);
	}
	
}

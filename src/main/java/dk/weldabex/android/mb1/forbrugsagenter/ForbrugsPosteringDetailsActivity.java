/*
 * Shows one past posting and lets the user split its amount across categories, one row per part in
 * a vertical list. Row 0 holds the remainder: its amount is recomputed as the posting's absolute
 * amount minus the amounts typed into the other rows, and those rows reject any edit that would
 * leave no positive remainder. Category picks come back through onActivityResult and are written
 * into the AmountEntry tagged on the tapped row. Saving copies every row's amount into the shared
 * PosteringsEntry and sends it through MyEconomyHelper. The flags inEditMode and hasBeenEdited
 * decide which menu items show, and a posting with labels gets no row handlers and no add link.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.MoneyValueFilter;
import dk.weldabex.android.mb1.PastPaymentsDetails;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AmountEntry;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsSplitsResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.PosteringsEntry;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Split;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.text.NumberFormat;
import java.util.List;

public class ForbrugsPosteringDetailsActivity extends StandardActivity{
	private LinearLayout addLink;
	private MobileBankPayment mbp;
	private OnClickListener rowClickListener;
	private OnClickListener deleteClickListener;
	private LinearLayout posteringslist;
	/** Collects the amounts that are saved as splits of this posting */
	private PosteringsEntry posteringsEntryForSplit = null;
	/**
	 * The row whose category picker was last opened; onActivityResult writes the chosen category
	 * into this row.
	 */
	private LinearLayout currentRow = null;
	/**
	 * While true, rows after the first show an editable amount field and a delete button instead
	 * of the plain amount text.
	 */
	private boolean inEditMode = false;
	/**
	 * Read once from the posting in onCreate; when set, rows get no click or delete handlers and
	 * the add link stays hidden.
	 */
	private boolean hasLabels = false;
	/**
	 * Upper bound on rows in the list, the remainder row included; the add link hides once it is
	 * reached.
	 */
	private int MAXROWS = 10;
	
	/** Whether the splits have been changed since they were last saved */
	private boolean hasBeenEdited = false;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forbrugspostering_details);
        // The posting arrives under the "pastPayment" extra, the same key used when this screen
        // passes it on to the details and categorize screens.
        mbp = (MobileBankPayment)getIntent().getSerializableExtra("pastPayment");
        
        hasLabels = mbp.hasLabels();
        
        findViewById(R.id.cannot_edit_due_to_labels).setVisibility(hasLabels?View.VISIBLE:View.GONE);
        
        ((TextView)findViewById(R.id.payment_account)).setText(mbp.getText());
        ((TextView)findViewById(R.id.payment_date)).setText(DateFormat.format("dd.MM.yyyy",mbp.getDate()));        
        
        ((CheckBox)findViewById(R.id.match)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.payment_account_name)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.payment_account_number)).setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.payment_account_name)).setText(mbp.getAccountName());
        ((TextView)findViewById(R.id.payment_account_number)).setText(mbp.getAccountId());    
        
        // Details can only be opened when the posting has a detail URL
        if (mbp.getUrlDetail()!=null && !mbp.getUrlDetail().equals("")){
        	// Request code 2 is also used by the single-row categorize flow, so its result goes
        	// through the same category handling in onActivityResult.
        	findViewById(R.id.payment_row).setOnClickListener(new OnClickListener(){
    			public void onClick(View v) {
    				Intent i = new Intent();
    				i.setClass(ForbrugsPosteringDetailsActivity.this, PastPaymentsDetails.class);
    				i.putExtra("pastPayment", mbp);
    				startActivityForResult(i,2);
    			}});
        }else{
        	((TextView)findViewById(R.id.payment_account)).setTypeface(null, Typeface.NORMAL);
        }
        
        addLink = (LinearLayout)findViewById(R.id.posterings_add);
        addLink.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				// A new entry has a null category, so allCategoriesAreSet blocks saving until the
				// user picks one for this row.
				AmountEntry entry = new AmountEntry(null, null);
				// The index passed here only picks the row's stripe colour, and it is the entry's
				// amount count, which changes only on save, not the current row count.
				LinearLayout row = addRow(getResources().getString(R.string.expenditure_categorization_no_category), "", 0d, posteringsEntryForSplit.getAmounts().size(), "", "", null, entry);
				hasBeenEdited = true;
				setInEditMode(true);
				row.findViewById(R.id.payment_amount_edit).requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Focus and the soft keyboard go to the new row's amount field so the user can
				// type the amount straight away.
				imm.showSoftInput(row.findViewById(R.id.payment_amount_edit), InputMethodManager.SHOW_IMPLICIT);
			}
        	
        });

        String amount = mbp.getAmountTxt();
        ((TextView)findViewById(R.id.payment_amount)).setText(amount);        
        ((TextView)findViewById(R.id.payment_amount)).setTextColor(getResources(). 
        		getColorStateList(amount.contains("-")?R.drawable.list_cell_negative_numbers:R.drawable.list_cell_positive_numbers));
        
        posteringslist = (LinearLayout)findViewById(R.id.posterings_liste);
        rowClickListener = new OnClickListener(){
			public void onClick(View v) {
				// With one row the whole posting is recategorized in CategorizeActivity; with more
				// rows only the tapped part gets a category from CategoryPickerActivity, filtered
				// to expenses or income by the posting's sign.
				if (posteringslist.getChildCount()==1){
					Intent i = new Intent();
					i.setClass(ForbrugsPosteringDetailsActivity.this, CategorizeActivity.class);
					i.putExtra("pastPayment", mbp);
					startActivityForResult(i,2);
					currentRow = (LinearLayout)v;
				}else if (posteringslist.getChildCount()>1){
					setInEditMode(true);
					
					Intent i = new Intent();
					i.setClass(ForbrugsPosteringDetailsActivity.this, CategoryPickerActivity.class);
					i.putExtra("CATEGORY_TYPE",mbp.getAmountTxt().contains("-")?"CATEGORY_EXPENSES":"CATEGORY_INCOME");
					startActivityForResult(i,4);
					
					
					currentRow = (LinearLayout)v;
					
				}
			}
		};
		
		deleteClickListener = new OnClickListener(){
			public void onClick(View v) {
				// The delete button sits two levels inside the row layout, so the parent of its
				// parent is the row view added to the list.
				final View row = (View)v.getParent().getParent();
				final Animation animation = AnimationUtils.loadAnimation(ForbrugsPosteringDetailsActivity.this, R.anim.view_slideout_right); 
				animation.setAnimationListener(new AnimationListener(){
					public void onAnimationEnd(Animation animation) {
						// Removal is posted instead of done inside the animation callback;
						// afterwards the remainder is recomputed, so the deleted amount flows back
						// into row 0.
						row.post(new Runnable(){
							public void run() {
								hasBeenEdited = true;
								posteringslist.removeView(row);
								testAndSetAddOption();
								calculateAndUpdateFirstRow();	
								refreshActionBarMenu();
							}
						});
					}
					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}});
				if(row!=null){
					row.startAnimation(animation);
				}
			}
		};
		
        // Created empty; amounts are only added to it when the user saves.
        posteringsEntryForSplit = new PosteringsEntry(mbp.getRecordId(), mbp.getAccountId(), false);
        
        updateContent();
	}
	
	private void testAndSetAddOption(){
		// For example, with 10 rows the link hides and reappears once a row is deleted.
		addLink.setVisibility((posteringslist.getChildCount()<MAXROWS)&&!hasLabels?View.VISIBLE:View.GONE);
	}
	
	private void setInEditMode(boolean editMode){
		inEditMode = editMode;
		if(inEditMode) hasBeenEdited = true;
		refreshActionBarMenu();
		
		// Starts at 1 so the remainder row always keeps its read-only amount.
		for(int i = 1; i < posteringslist.getChildCount();i++){
			LinearLayout v = (LinearLayout) posteringslist.getChildAt(i);
			v.findViewById(R.id.delete).setVisibility(inEditMode?View.VISIBLE:View.GONE);
			v.findViewById(R.id.payment_amount).setVisibility(inEditMode?View.GONE:View.VISIBLE);
			v.findViewById(R.id.payment_amount_edit).setVisibility(inEditMode?View.VISIBLE:View.GONE);
		}
	}
	
	private void updateContent(){
		// Rebuilds all rows from the posting, which discards unsaved edits. An unsplit posting
		// becomes one row tagged with the posting itself. For a split posting the splits are
		// fetched asynchronously and each becomes a row with no posting tag.
		posteringslist.removeAllViews();
		if (!mbp.isSplit()){
			AmountEntry entry = new AmountEntry(mbp.getSubCategoryId(), mbp.getAmount().toString());
			addRow(MyEconomyHelper.getCategoryNameToDisplay(mbp), mbp.getAmountTxt(), mbp.getAmount().doubleValue(), posteringsEntryForSplit.getAmounts().size(), mbp.getMainCategoryId(), mbp.getSubCategoryId(), mbp, entry);
		}else{
			MyEconomyHelper.getInstance().getSplits(ForbrugsPosteringDetailsActivity.this,
					this.mbp,
					new GenericCallback(){
				public void callback(Object obj) {
					ForbrugsSplitsResponse fsr = (ForbrugsSplitsResponse)obj;
					List<Split> splits = fsr.getSplits();
					for(int i = 0 ; i < splits.size();i++){
						Split split = splits.get(i);
						AmountEntry amount = new AmountEntry(split.getSubCategoryId(), 
								split.getSplitAmount().toString());
						addRow(MyEconomyHelper.getCategoryNameToDisplay(split), 
								split.getSplitAmountTxt(), 
								split.getSplitAmount().doubleValue(), 
								posteringsEntryForSplit.getAmounts().size(), 
								split.getMainCategoryId(), 
								split.getSubCategoryId(), 
								null, 
								amount);
					}
					
					refreshActionBarMenu();
				}});
		}
		
	}
	
	/**
	 * Inflates a row, shows the amount text without its minus sign, fills the edit field, tags the
	 * row with its AmountEntry and optional posting, appends it and updates the add link.
	 */
	private LinearLayout addRow(String name, String amountTxt, double amount, int index, String category, String subCategory, MobileBankPayment mbp, AmountEntry split){
		LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.payments_past_simple_row, null);
		((TextView)row.findViewById(R.id.payment_account)).setText(name);
		((TextView)row.findViewById(R.id.payment_amount)).setText(amountTxt.replace("-",""));
		
		final EditText amountEdit = ((EditText)row.findViewById(R.id.payment_amount_edit));
		// Zero leaves the field empty; otherwise the absolute value with two decimals in the
		// default locale, which may use a comma, hence the comma replacements wherever the field
		// is parsed.
		amountEdit.setText(amount==0?"":String.format("%.2f", Math.abs(amount)));
		
		// The first row holds the remainder and is not edited directly
		if (posteringslist.getChildCount()>0 && !hasLabels){
			amountEdit.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every change in a split row recomputes the remainder in row 0.
					calculateAndUpdateFirstRow();
				}});
			
			amountEdit.setKeyListener(new MoneyValueFilter(){
				@Override
				public CharSequence filter(CharSequence source, int start, int end,
						Spanned dest, int dstart, int dend) {
					// val is the text the field would hold if the edit were accepted. Returning
					// the replaced span keeps the old text, which rejects the edit. For example,
					// with a posting of 100 and the field at "12", typing "3" gives "123", which
					// leaves no positive remainder, so "12" stays.
					String val = dest.toString().substring(0,dstart)+source+dest.toString().substring(dend,dest.toString().length());
					CharSequence sequence = (dstart!=dend?dest.toString().substring(dstart,dend):"");
					return (validInput(amountEdit,val)?super.filter(source, start, end, dest, dstart, dend):sequence);
				}
				@Override
				protected char[] getAcceptedChars() {
					// Only digits plus punktum and komma can be typed.
					return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', punktum, komma};
				}
			});
		}
		
		ImageView type = (ImageView)row.findViewById(R.id.type);
		
		((TextView)row.findViewById(R.id.payment_amount)).setTextColor(getResources(). 
        		getColorStateList(isIncome()?R.drawable.list_cell_positive_numbers:R.drawable.list_cell_negative_numbers));
		
		
		int typeDrawable = ForbrugsagentHelper.getIconFromCategory(category,subCategory,false);
		type.setImageResource(typeDrawable);
		
		
		row.findViewById(R.id.payment_row).setBackgroundResource(index%2==0?R.drawable.list_cell:R.drawable.list_cell_odd);
		
		// The split tag is read on save, validation and category changes; the post tag is non-null
		// only for the single row of an unsplit posting.
		row.setTag(R.integer.expenditure_split_tag, split);
		row.setTag(R.integer.expenditure_post_tag, mbp);
		
		if (!hasLabels){
			row.setOnClickListener(rowClickListener);
			row.findViewById(R.id.delete).setOnClickListener(deleteClickListener);
		}else{
			((TextView)row.findViewById(R.id.payment_account)).setTypeface(null, Typeface.NORMAL);
		}
		adjustColorsView(row.findViewById(R.id.payment_amount_edit), EditText.class, -1, this);
		posteringslist.addView(row);
		testAndSetAddOption();
		return row;
	}
	
	private boolean isIncome(){
		// Strictly positive only, so a zero amount is treated as an expense; this decides row
		// colours and the sign of saved amounts.
		return mbp.getAmount().floatValue()>0;
	}
	
	@Override
    public void onActivityResult(int requestCode,
    		int resultCode,
            Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A category result needs category, subcategory and a current row. The row's icon and
		// label are updated, its AmountEntry keeps only the subcategory id, and a tagged posting
		// gets all four fields.
		if (data!=null){
			String category = data.getStringExtra("CATEGORY_SELECTED");
			String categoryTxt = data.getStringExtra("CATEGORYTXT_SELECTED");
			String subcategory = data.getStringExtra("SUBCATEGORY_SELECTED");
			String subcategoryTxt = data.getStringExtra("SUBCATEGORYTXT_SELECTED");
			if (subcategory!=null && category!=null && currentRow!=null){
				ImageView type = (ImageView)currentRow.findViewById(R.id.type);
				
				int typeDrawable = ForbrugsagentHelper.getIconFromCategory(category,subcategory,false);
				type.setImageResource(typeDrawable);	
				
				MobileBankPayment mbp = (MobileBankPayment)currentRow.getTag(R.integer.expenditure_post_tag);
				
				
				AmountEntry currentAmount = (AmountEntry)currentRow.getTag(R.integer.expenditure_split_tag);
				if (currentAmount!=null)
					currentAmount.setCategoryId(subcategory);
				if (mbp!=null){
					mbp.setMainCategoryId(category);
					mbp.setMainCategoryText(categoryTxt);
					mbp.setSubCategoryId(subcategory);
					mbp.setSubCategoryText(subcategoryTxt);
				}
				((TextView)currentRow.findViewById(R.id.payment_account)).setText(
						MyEconomyHelper.getCategoryNameToDisplay(category, subcategory, categoryTxt, subcategoryTxt));
				Intent mIntent = new Intent();
				// RESULT_OK lets the calling screen know the posting changed.
				setResult(Activity.RESULT_OK, mIntent);
			}
		}
		// Any return from the picker marks the splits edited, even when no category came back.
		if (requestCode==4){
			hasBeenEdited = true;
			refreshActionBarMenu();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater blowhard = getMenuInflater();
        blowhard.inflate(R.menu.expenditure_post_menu, menu);
        return super.onCreateOptionsMenu(menu);
	}		

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Save shows while editing several rows without labels, or after any edit. Edit shows only
		// outside edit mode with several rows, no labels and no unsaved edits.
		menu.findItem(R.id.menu_save).setVisible((inEditMode&&posteringslist.getChildCount()>1&&!hasLabels) || hasBeenEdited);
		menu.findItem(R.id.menu_edit).setVisible((!inEditMode&&posteringslist.getChildCount()>1)&&!hasLabels && !hasBeenEdited);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_edit){
			setInEditMode(true);
		}
		if (item.getItemId() == R.id.menu_save){
			// Checks run in order: first every amount, row 0 included, then every category; only
			// when both pass is anything sent.
			if (! noInputIsNul()){
				new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.expenditure_amount_cannot_be_nul))
				.setNeutralButton(
				R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	}}).show();
			}else if (!allCategoriesAreSet()){
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.expenditure_you_are_missing_category))
				.setNeutralButton(
				R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	}}).show();			
			}else{
				// Amounts are rebuilt in list order, so the remainder row comes first. Each amount
				// gets a dot decimal and a minus for expenses: an expense row holding "12,50" is
				// saved as "-12.50".
				posteringsEntryForSplit.removeAllAmounts();
				for (int i = 0; i < posteringslist.getChildCount();i++){
					LinearLayout row = (LinearLayout)posteringslist.getChildAt(i);
					EditText amountEdit = (EditText)row.findViewById(R.id.payment_amount_edit);
					TextView amountText = (TextView)row.findViewById(R.id.payment_amount);
					AmountEntry currentAmount = (AmountEntry)row.getTag(R.integer.expenditure_split_tag);
					String amountTmp = amountEdit.getText().toString().replace(",",".");
					
					currentAmount.setAmount(isIncome()?amountTmp:("-"+amountTmp));
					amountText.setText(formatNumber(amountTmp));
					posteringsEntryForSplit.addAmount(currentAmount);
				}
				// Only when the server call returns are the edit flags cleared and RESULT_OK set.
				MyEconomyHelper.getInstance().updateSplitsAndCategory(this, posteringsEntryForSplit, new GenericCallback(){
					public void callback(Object obj) {
						hasBeenEdited = false;
						setInEditMode(false);
						Intent mIntent = new Intent();
						setResult(Activity.RESULT_OK, mIntent);						
					}});
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back while editing reloads the rows, dropping unsaved changes, instead of closing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && inEditMode) {
			updateContent();
			setInEditMode(false);
			handled = true;
		}
	
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * The edit field gets the plain two-decimal value and the visible text the German-formatted
	 * one.
	 */
	private void calculateAndUpdateFirstRow(){
		float rest = calculateRest();
		String val = String.format("%.2f", rest);
		((TextView)((LinearLayout)posteringslist.getChildAt(0)).findViewById(R.id.payment_amount)).setText(formatNumber(rest));
		((EditText)((LinearLayout)posteringslist.getChildAt(0)).findViewById(R.id.payment_amount_edit)).setText(val);
	}

	private float calculateRest(){
		// Starts from the absolute posting amount and subtracts each split row. For example, a
		// posting of -100 with rows 30 and 20,5 leaves 49.5. Empty or unparsable fields are
		// skipped.
		float rest = Math.abs(mbp.getAmount().floatValue());
		for(int i = 1; i<posteringslist.getChildCount(); i++){
			LinearLayout v = (LinearLayout)posteringslist.getChildAt(i);
	 		try {
				float val = Float.parseFloat(((EditText)v.findViewById(R.id.payment_amount_edit)).getText().toString().replace(",","."));
				rest -= val;
			} catch (NumberFormatException e) {
				Log.v(this.getClass().getName(),"calculateRest: Failing silently NumberFormatException:"+e);
				//calcRest is called on each keypress - when the field is empty, a numformatexc is thrown - suppress this
			}
 		}
		return rest;
	}
	
	/**
	 * You cannot enter more money than the purchase amount 
	 */
	private boolean validInput(EditText et, String etvalstr){
		float original = Math.abs(mbp.getAmount().floatValue());
		float sum = 0;
		for(int i = 1; i<posteringslist.getChildCount(); i++){
			LinearLayout v = (LinearLayout)posteringslist.getChildAt(i);
	 		try {
	 			if (et!=null && v.findViewById(R.id.payment_amount_edit)==et){
	 				String tmp = etvalstr.replace(",",".");
	 				if (tmp.length()>0){
		 				float etval = Float.parseFloat(tmp);
		 				sum+=etval;
	 				}
	 			}else{
		 			String tmp = ((EditText)v.findViewById(R.id.payment_amount_edit)).getText().toString().replace(",",".");
		 			if (tmp.length()>0){
						float val = Float.parseFloat(tmp);
						sum+=val;
		 			}
	 			}
			} catch (NumberFormatException e) {
				Log.v(this.getClass().getName(),"validInput: Failing silently NumberFormatException:"+e);
				return false;
			}
 		}
		//a positive amount must remain in the first row
		return original-sum>0;
	}
	
	/**
	 * No amount may be zero or unparsable
	 */
	private boolean noInputIsNul(){
		// An empty field fails to parse, so it counts as a zero amount here.
		for(int i = 0; i<posteringslist.getChildCount(); i++){
			LinearLayout v = (LinearLayout)posteringslist.getChildAt(i);
	 		try {
	 			String tmp = ((EditText)v.findViewById(R.id.payment_amount_edit)).getText().toString().replace(",",".");
				float val = Float.parseFloat(tmp);
				if (val==0) return false;
			} catch (NumberFormatException e) {
				return false;
			}
 		}
		return true;
	}
	
	private boolean allCategoriesAreSet(){
		for (int i = 0; i < posteringslist.getChildCount();i++){
			LinearLayout row = (LinearLayout)posteringslist.getChildAt(i);
			AmountEntry currentAmount = (AmountEntry)row.getTag(R.integer.expenditure_split_tag);
			// New rows from the add link start with a null category, so they stop the save until
			// one is picked.
			if (currentAmount.getCategoryId()==null) return false;
		}
		return true;
	}
	
	/**
	 * Expects a dot decimal; callers replace commas first.
	 */
	private String formatNumber(String number){
		float val = Float.parseFloat(number);
		return formatNumber(val);
	}
	
	private String formatNumber(float number){
		// German format: dot grouping, comma decimals, always two decimals, so 1234.5 becomes
		// "1.234,50".
		NumberFormat nf = NumberFormat.getNumberInstance(java.util.Locale.GERMAN);
		nf.setGroupingUsed(true);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		return nf.format(number);
	}	
}

/*
 * Screen that lists postings for the account or account group chosen in an AccountPeriodChooser
 * and lets the user give each posting a category. For an authorized user, each time the chooser
 * reports a ready or changed selection, the list gets a fresh adapter and click handler built from
 * MyEconomyHelper's static account and group. Tapping a posting without labels opens
 * CategoryPickerActivity. The picked subcategory is saved as a single split through
 * MyEconomyHelper, after which the posting slides out of the list. currentMbp and currentView
 * carry the tapped posting and its row from the click to onActivityResult.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AmountEntry;
import dk.weldabex.android.mb1.dao.forbrugsagenter.PosteringsEntry;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

public class CategorizationActivity extends StandardActivity {
	private ForbrugsagentPosteringsAdapter adapter;
	private AccountPeriodChooser chooser;
	private ForbrugsPosteringerListView posteringsList;
	/**
	 * Posting waiting for a picker result. It is cleared once its result is applied, so a later
	 * result cannot be applied to it a second time.
	 */
	private MobileBankPayment currentMbp = null;
	/**
	 * Row view that was tapped, used to animate the removal if it still shows the same posting.
	 */
	private View currentView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forbrugs_latest);
		// The period spinner inside the chooser is hidden, so only the account choice applies
		// here.
		findViewById(R.id.my_economy_period).setVisibility(View.GONE);
		
		// Without authorization the layout is replaced by an error message and no chooser content
		// is loaded.
		if(MobilbankUtils.isAuthorized(this, 28)){
			
			// this panel has the account choice and period
			chooser = (AccountPeriodChooser) CategorizationActivity.this.findViewById(R.id.accountperiodchooser);
			chooser.loadContent(this, new GenericCallback() {
				
				@Override
				public void callback(Object response) {
					
					String account_id = MyEconomyHelper.account == null ? null : MyEconomyHelper.account.getAccountId();
					String account_group_id = MyEconomyHelper.accountGroup == null ? null : MyEconomyHelper.accountGroup.getAccountGroupId();
					// A new adapter is built on every chooser callback and replaces the previous
					// one, so the list follows the current static account or group. Either id is
					// null when its static is unset.
					adapter = new ForbrugsagentPosteringsAdapter(CategorizationActivity.this, account_id, account_group_id, "108", null, null);
					
					posteringsList = (ForbrugsPosteringerListView) CategorizationActivity.this.findViewById(R.id.posteringerListView);
					posteringsList.setForbrugsAdapter(adapter);
					
					posteringsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	                        // get posting and category type (income or expenses)
							currentMbp = adapter.getItem(position);
							if (currentMbp != null) {
									// Saves current row for completing on activityresult
								 	currentView = v;
	                                // Postings with labels only get a notice and cannot be
	                                // recategorized here.
	                                if (currentMbp.hasLabels()){

	                                        // show message dont allow editing!
	                                        new AlertDialog.Builder(CategorizationActivity.this)
	                                        .setMessage(getResources().getString(R.string.expenditure_categorization_cannot_edit_due_to_labels))
	                                        .setNeutralButton(R.string.dialog_ok,
	                                                new DialogInterface.OnClickListener() {

	                                                public void onClick(
	                                                                DialogInterface dialog,
	                                                                int id) {
	                                                }
	                                        }).show();
	                                } else {
	                                        // get category type and start activity
	                                        Intent intent = new Intent();
	                                        intent.setClass(CategorizationActivity.this, CategoryPickerActivity.class);
	                                        // The sign picks the category list: an amount of
	                                        // 150.00 asks for income, while -150.00 or exactly 0
	                                        // asks for expenses.
	                                        intent.putExtra("CATEGORY_TYPE", currentMbp.getAmount().floatValue() > 0 ? "CATEGORY_INCOME" : "CATEGORY_EXPENSES" );
	                                        startActivityForResult(intent, 4);
	                                }
							}
						}
					});
				}
			 });
		} else {
			setContentView(R.layout.no_access_error);
            TextView tv = (TextView)findViewById(R.id.amount_label); 
            tv.setText(getString(R.string.expenditure_not_authorized));
		}
	}	

	//***** Return value from CategoryPicker interface, saves data //**********************************************************
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Neither the request code nor the result code is checked. A result is applied only
            // when data carries both a category and a subcategory and a posting is still pending.
            super.onActivityResult(requestCode, resultCode, data);
            if(data != null){
                    // Return selected category and subcategory
                    String returnedCategory = data.getStringExtra("CATEGORY_SELECTED");
                    final String returnedSubcategory = data.getStringExtra("SUBCATEGORY_SELECTED");
                    if(returnedSubcategory != null && returnedCategory != null && currentMbp != null){
                            // The posting is flagged in the adapter before saving, and the local
                            // copy mbp keeps it reachable after currentMbp is cleared.
                            adapter.markForRemoval(currentMbp);
                            final MobileBankPayment mbp = currentMbp;
                            currentMbp = null; // clear object used.

                            // store as splits regardless
                            PosteringsEntry posteringsEntryForSplit = new PosteringsEntry(mbp.getRecordId(), mbp.getAccountId(), false);
                            // The whole amount goes into one split under the chosen subcategory;
                            // the returned category is used only in the null check.
                            AmountEntry amount = new AmountEntry(returnedSubcategory, mbp.getAmount().toString());
                            posteringsEntryForSplit.addAmount(amount);
                            MyEconomyHelper.getInstance().updateSplitsAndCategory(CategorizationActivity.this, posteringsEntryForSplit, new GenericCallback() {
                                
                                @Override
                                public void callback(Object result) {
                            	// Row views can be reused for other postings, so the animation
                            	// runs only if the tapped row's tag still holds this payment;
                            	// otherwise the item is removed at once.
                            	if(currentView!=null && mbp.equals(currentView.getTag(R.id.markedfordeletionanimation))){
		                                Animation animation = AnimationUtils.loadAnimation(CategorizationActivity.this, R.anim.view_slideout_right);
		                                animation.setAnimationListener(new Animation.AnimationListener() {
		                                    
		                                    @Override
		                                    public void onAnimationStart(Animation animation) {
		                                    }
		                                    
		                                    @Override
		                                    public void onAnimationRepeat(Animation animation) {
		                                    }
		                                    
		                                    @Override
		                                    public void onAnimationEnd(Animation animation) {
		                                    	// Removing the item only when the animation ends
		                                    	// lets the slide finish before the list rearranges.
		                                    	adapter.remove(mbp);
		                                    	adapter.notifyDataSetChanged();
		                                    }
		                                });
		                                currentView.startAnimation(animation);
                            	} else {
                            		// no animation, just remove!
                            		adapter.remove(mbp);
                            		adapter.notifyDataSetChanged();
                            	}
                                Intent mIntent = new Intent();
                                // After each saved categorization, success is reported with an
                                // empty intent to whatever started this screen.
                                CategorizationActivity.this.setResult(RESULT_OK, mIntent);
                            }
                            });
                    }
            }
    }	
}

/*
 * Shows the expenditure categories for the account or account group and period held in
 * MyEconomyHelper's static fields as a grid of bars, and opens a sub-category screen when a bar is
 * clicked. onCreate wires the show-all toggle and, when authorized, the AccountPeriodChooser, and
 * both of them call updateData. updateData fetches overview data asynchronously and keeps a
 * filtered expenditure list, which updateList turns into the grid adapter and click handler. When
 * the toggle is switched on, scrollbottom makes the next updateList scroll once to the category
 * with id "0". A RESULT_OK from the sub-category screen reloads the data and is passed on to this
 * activity's own caller.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewCategory;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ForbrugsOverblikActivity extends StandardActivity {

	private AccountPeriodChooser chooser;
	/**
	 * Filtered expenditure categories, or null until the first data callback. The adapter reads
	 * this field directly, so it must be replaced before updateList rebuilds the grid.
	 */
	private List<OverviewCategory> listExpenditureFull;
	/**
	 * One-shot flag that is set when show-all is turned on and cleared by the next updateList.
	 */
	private boolean scrollbottom = false;
	private CompoundButton showallButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);																
		
		setContentView(R.layout.forbrugsoverblik);
		
		showallButton = ((CompoundButton)findViewById(R.id.showall_toggle));
		// The listener is removed before the saved state is restored, so setChecked does not fire
		// onCheckedChanged and start a reload while the screen is being created.
		showallButton.setOnCheckedChangeListener(null);
		showallButton.setChecked(MyEconomyHelper.showall);
		showallButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice goes into the shared static, so it outlives this instance and is what
				// updateData passes to getOverviewData.
				MyEconomyHelper.showall = isChecked;
				scrollbottom = isChecked;
				updateData(true);
		    }
		});

		
		// Without authorization the layout is replaced by the error layout, chooser stays null and
		// no data is requested.
		if (MobilbankUtils.isAuthorized(this,28)) {

			chooser = ((AccountPeriodChooser)findViewById(R.id.accountperiodchooser));
			// The chooser's callback reloads the list with a reset whenever it reports a
			// selection.
			chooser.loadContent(this, new GenericCallback() {
	
				@Override
				public void callback(Object obj) {
					updateData(true);
				}
				
			},true);
		} else {
			setContentView(R.layout.no_access_error);
			TextView tv = (TextView)findViewById(R.id.amount_label);
			tv.setText(getString(R.string.expenditure_not_authorized));

		}

	}

	/**
	 * With resetDataset false, data loads only if nothing has been loaded yet; with true it always
	 * reloads. If neither an account nor an account group is set, nothing happens. Results arrive
	 * later in the callback, which then calls updateList.
	 */
	private void updateData(boolean resetDataset) {
		if (listExpenditureFull == null || resetDataset) {
			if (MyEconomyHelper.account != null || MyEconomyHelper.accountGroup != null) {
				MyEconomyHelper.getInstance().getOverviewData(this, MyEconomyHelper.account, MyEconomyHelper.accountGroup, MyEconomyHelper.timePeriod, MyEconomyHelper.showall, false, MyEconomyHelper.getInstance().new DataCallback() {
					
					@Override
					public void callback(List<OverviewCategory> list,List<OverviewCategory> listIncome,List<OverviewCategory> listExpenditure, double totalExpenditure, double totalIncome, String totalExpenditureString,String totalIncomeString) {
						listExpenditureFull = new ArrayList<OverviewCategory>();
						for (int i=0; i< listExpenditure.size(); i++) {
							OverviewCategory oc = listExpenditure.get(i);
							// Keeps categories with a positive amount, plus the category with id
							// "0" whatever its amount. For example, amounts 120 (id "3"), 0 (id
							// "5") and 0 (id "0") keep the first and the third.
							if (oc.getAmount() > 0 || oc.getCategoryId().equals("0")) listExpenditureFull.add(oc);
						}
						updateList();
					}
					
				});			
			}
		}
	}

	/**
	 * Does nothing while no data is loaded. Otherwise it shows the "no info" view for an empty
	 * list, then rebuilds the adapter and click listener from listExpenditureFull.
	 */
	protected void updateList() {
		if (listExpenditureFull != null) {
			findViewById(R.id.noinfo).setVisibility(listExpenditureFull.size() == 0?View.VISIBLE :View.GONE);			
			final GridView categoryView = (GridView) findViewById(R.id.my_economy_list);
			categoryView.setGravity(Gravity.BOTTOM);
			// The final copies let the anonymous adapter capture them. max is the largest amount
			// and total is the sum. For example, amounts 200, 50 and 150 give max 200 and total
			// 400, and these are passed with every bar.
			final double max,total;
			double maxtmp = 0, totaltmp=0;
			
			for (OverviewCategory overviewCategory : listExpenditureFull) {
				maxtmp = Math.max(overviewCategory.getAmount(),maxtmp);
				totaltmp += overviewCategory.getAmount();
			}
			
			max = maxtmp;
			total = totaltmp;
			
			categoryView.setAdapter(new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					OverviewCategory cat = (OverviewCategory) this.getItem(position);
					
					// Recycled views are reused, and only a freshly inflated bar gets
					// setExpandToRowHeight(false).
					if (convertView==null) {
						convertView = LayoutInflater.from(ForbrugsOverblikActivity.this).inflate(R.layout.categorydetailedbar, null);
						((CategoryDetailedBarView)convertView).setExpandToRowHeight(false);
					}

					int color = Color.parseColor(cat.getCategoryColor());

					((CategoryDetailedBarView)convertView).setValues(cat.getPercentage(), cat.getAmount(), max, total, cat.getCategoryId(), cat.getCategoryName(), color);
					// The category is stored under a tag key, so the click handler reads it from
					// the clicked view rather than by position.
					convertView.setTag(R.integer.expenditure_category_tag,cat);

					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public Object getItem(int position) {
					return listExpenditureFull.get(position);
				}
				
				@Override
				public int getCount() {
					return listExpenditureFull.size();
				}
			});
			
			categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Object cat = view.getTag(R.integer.expenditure_category_tag);
					// Categories with a zero or negative amount, such as a kept "0" category at 0,
					// ignore clicks.
					if (cat instanceof OverviewCategory && ((OverviewCategory)cat).getAmount() > 0) {
										
						Intent i = new Intent(ForbrugsOverblikActivity.this, ForbrugsOverblikSubCategoryActivity.class);
						i.putExtra(ForbrugsOverblikSubCategoryActivity.CATEGORY, ((OverviewCategory)cat));
						i.putExtra(ForbrugsOverblikSubCategoryActivity.ACCOUNT, MyEconomyHelper.account);
						i.putExtra(ForbrugsOverblikSubCategoryActivity.ACCOUNTGROUP, MyEconomyHelper.accountGroup);
						i.putExtra(ForbrugsOverblikSubCategoryActivity.PERIOD, MyEconomyHelper.timePeriod);
						// SHOWBARS is false for ids "108" and "0" and true otherwise, which
						// decides whether the sub-category screen adds its sub-category grid.
						i.putExtra(ForbrugsOverblikSubCategoryActivity.SHOWBARS, !((OverviewCategory)cat).getCategoryId().equals("108") && !((OverviewCategory)cat).getCategoryId().equals("0"));
				    	// onActivityResult ignores the request code and reacts only to the result
				    	// code.
				    	startActivityForResult(i,2);
					}
				}
			});
			
			
			if (scrollbottom) {
				// smoothScrollToPosition needs API level 8. On older devices no scroll happens,
				// but the flag is still cleared below.
				if (Build.VERSION.SDK_INT>=8) {						
					// scroll to the category with id "0"
					categoryView.postDelayed(new Runnable() {
						
						@Override
						@SuppressLint("NewApi")
						public void run() {
							for (int i=0;i<categoryView.getAdapter().getCount();i++) {
								if (((OverviewCategory) categoryView.getAdapter().getItem(i)).getCategoryId().equals("0"))categoryView.smoothScrollToPosition(i);
							}
						}
					
					}, 100);	
				}
				// Clearing the flag here keeps later refreshes from scrolling again.
				scrollbottom = false;
			}
			
		}
	}	

	/**
	 * Build a renderer for use with a category chart, given a set of colors.
	 * @param colors the colors
	 * @return a category renderer
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		// Adds one SimpleSeriesRenderer per colour, in array order. An empty array gives a
		// renderer with no series.
		DefaultRenderer renderer = new DefaultRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opdater_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The forbrugsagenter item opens the agent overview, the opdater item reloads the data,
		// and anything else goes to the superclass.
		if (item.getItemId() == R.id.menu_forbrugsagenter) {
			Intent i = new Intent();
			i.setClass(this, ForbrugsagenterOversigt.class);
			startActivity(i);
		} else if (item.getItemId() == R.id.menu_opdater) {
			updateData(true);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		

		return result;		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads; other results leave the list as it is. Setting RESULT_OK here
		// lets the activity that started this one refresh too.
		if (resultCode == RESULT_OK) {
			updateData(true);
			Intent mIntent = new Intent();       
	        setResult(RESULT_OK, mIntent);
		}
	}
	
}

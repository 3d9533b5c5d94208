/*
 * Shows the details of one expenditure category, or of one of its sub-categories when a
 * SUBCATEGORY extra is given, from the account, group, period and category passed as intent
 * extras. onCreate stacks a header, made of an over-time month chart and an optional sub-category
 * grid, above a postings list as its header view. It then fills the postings, the grid and the
 * chart through updatePosteringer, updateSubCategories and updateOverTime, which the refresh menu
 * item runs again. Clicking a sub-category with a positive amount starts this same activity for
 * that sub-category, with the grid turned off. On a RESULT_OK from that child, it reloads the
 * overview, takes the fresh copy of its category, rebuilds everything and passes RESULT_OK up to
 * its own caller.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AccountGroup;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ExpenditureMonth;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ExpenditureOverTimeResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewCategory;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewSubCategory;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class ForbrugsOverblikSubCategoryActivity extends StandardActivity  {

	public static final String CATEGORY = "category";
	/**
	 * Required: updateSubCategories, updatePosteringer and the callback in onActivityResult all
	 * dereference it.
	 */
	private OverviewCategory cat;
	public static final String ACCOUNT = "account";
	private MobileBankAccount account = null;
	public static final String ACCOUNTGROUP = "accountgroup";
	private AccountGroup accountGroup = null;
	public static final String PERIOD = "period";
	/**
	 * Passed as an int to the over-time request and as a string to the postings adapter. It also
	 * decides which month bars are highlighted.
	 */
	private int timePeriod = 0;
	public static final String TYPE = "type";
	public static final String SUBCATEGORY = "subcategory";	
	private OverviewSubCategory subcat;
	public static final String SHOWBARS = "showbars";
	private boolean showBars = true;
	private ForbrugsPosteringerListView posteringsList;
	private ExpandedGridView subCategoriesView;
	private LinearLayout overtimeContainer;
	private LinearLayout headerContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);																
		
		setContentView(R.layout.my_economy_subcategories);
		
		// Every caller shown puts SHOWBARS. The value is unboxed into a boolean, so the extra must
		// be present.
		showBars = (Boolean) getIntent().getSerializableExtra(SHOWBARS);
		cat = (OverviewCategory)getIntent().getSerializableExtra(CATEGORY);
		subcat = (OverviewSubCategory)getIntent().getSerializableExtra(SUBCATEGORY);
		account = (MobileBankAccount)getIntent().getSerializableExtra(ACCOUNT);
		accountGroup = (AccountGroup)getIntent().getSerializableExtra(ACCOUNTGROUP);
		timePeriod = getIntent().getIntExtra(PERIOD, 0);
		
		posteringsList = (ForbrugsPosteringerListView) findViewById(R.id.posteringerListView);
		
		// The title is the sub-category name when drilling down, and the category name otherwise.
		if (subcat != null) {
			setTitle(subcat.getSubCategoryName());
		} else if (cat != null) {
			setTitle(cat.getCategoryName());
		}
		
		// Chart and grid live in a list header view, so they scroll together with the postings
		// below them.
		headerContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_economy_subcategories_headercontainer, null);
		posteringsList.addHeaderView(headerContainer);

		overtimeContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_economy_overtime, null);
		headerContainer.addView(overtimeContainer);

		// When bars are off, subCategoriesView stays null. updateSubCategories then builds its
		// adapter but attaches it nowhere, and no click listener is set.
		if (showBars) {
			subCategoriesView = ((ExpandedGridView)LayoutInflater.from(this).inflate(R.layout.my_economy_subcategories_gridview, null));
			headerContainer.addView(subCategoriesView);
		}
		
		updatePosteringer();
		updateSubCategories();
		updateOverTime();

		
		if (subCategoriesView != null) ((ExpandedGridView)subCategoriesView.findViewById(R.id.my_economy_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked sub-category comes from the tag that getView sets.
				OverviewSubCategory subcat = (OverviewSubCategory) view.getTag();
				if (subcat.getAmount() > 0) {
					Intent i = new Intent(ForbrugsOverblikSubCategoryActivity.this, ForbrugsOverblikSubCategoryActivity.class);
					i.putExtra(ForbrugsOverblikSubCategoryActivity.CATEGORY, cat);
					i.putExtra(ForbrugsOverblikSubCategoryActivity.SUBCATEGORY, ((OverviewSubCategory)view.getTag()));
					i.putExtra(ForbrugsOverblikSubCategoryActivity.ACCOUNT, account);
					i.putExtra(ForbrugsOverblikSubCategoryActivity.ACCOUNTGROUP, accountGroup);
					i.putExtra(ForbrugsOverblikSubCategoryActivity.PERIOD, timePeriod);					
					// Nested screens never show a grid. cat is still passed along, because the
					// child needs it for postings and sub-categories.
					i.putExtra(ForbrugsOverblikSubCategoryActivity.SHOWBARS, false);
			    	startActivityForResult(i,2);					
				}
				
			}
		});

	}
	
	/**
	 * Requests expenditure over time for the account, group, category and sub-category ids, with
	 * null for any that are unset, and for the period. The callback rebuilds the month bars and
	 * the year labels. A null response or a null month list leaves the existing views untouched.
	 */
	private void updateOverTime() {
		MyEconomyHelper.getInstance().getExpenditureOverTime(this, new GenericCallback() {
			
			@Override
			public void callback(Object obj) {
				ExpenditureOverTimeResponse eot;
				if (obj != null) {
					eot = (ExpenditureOverTimeResponse)obj;

					if (eot.getExpenditureOverTime() != null)  {
						LinearLayout containerMonths = (LinearLayout) findViewById(R.id.my_economy_months_container);
						// Both containers are emptied so that a refresh replaces the bars instead
						// of appending to them.
						containerMonths.removeAllViews();
						LinearLayout containerYears = (LinearLayout) findViewById(R.id.my_economy_years_container);
						containerYears.removeAllViews();
						
						double max=0;
						int i=0;
						ExpenditureMonth em;
						while (i< eot.getExpenditureOverTime().size()) {
							em = eot.getExpenditureOverTime().get(i);
							max = Math.max(max, em.getTotalExpensesAmount());
							i++;
						}
						// When every month is 0, the scale becomes 100, so all bars show 0 against
						// a nonzero maximum.
						if (max == 0) max=100;
						
						//bestem nuværende måned og år
						Calendar c = Calendar.getInstance();
						int phonesYear = c.get(Calendar.YEAR);
						int phonesMonth = c.get(Calendar.MONTH) + 1; //fordi Calendar bruger 0-11 for måneder
						
						//bestem forrige måned og år
						c.add(Calendar.MONTH, -1);
						int phonesPreviousYear = c.get(Calendar.YEAR);
						int phonesPreviousMonth = c.get(Calendar.MONTH) + 1; //fordi Calendar bruger 0-11 for måneder
						
						// The active bar colour comes from the sub-category if one is shown, else
						// from the category.
						int activeColor = 0;
						if (subcat == null) {
							activeColor = Color.parseColor(cat.getCategoryColor());
						} else {
							activeColor = Color.parseColor(subcat.getSubCategoryColor());
						}
						int inactiveColor = getResources().getColor(R.color.general_inactive_expenditure_month_color_gray);
						
						i=0;
						while (i<eot.getExpenditureOverTime().size()) {						
							em = eot.getExpenditureOverTime().get(i);						
							ExpenditureMonthBarView v  = (ExpenditureMonthBarView)LayoutInflater.from(ForbrugsOverblikSubCategoryActivity.this).inflate(R.layout.expendituremonthbar, null);
							
							// Bars are active by default. Period 3 highlights the months of the
							// phone's current year, period 5 only the current month, and period 6
							// only the previous month. Other periods leave every bar highlighted.
							boolean isActive = true;
							if (timePeriod == 3) {
								if (em.getYear() == phonesYear) {
									isActive = true;
								} else {
									isActive = false;
								}								
							}
							if (timePeriod == 5) {
								if (em.getYear() == phonesYear && em.getMonthNo() == phonesMonth) {
									isActive = true;
								} else {
									isActive = false;
								}								
							}
							if (timePeriod == 6) {
								if (em.getYear() == phonesPreviousYear && em.getMonthNo() == phonesPreviousMonth) {
									isActive = true;
								} else {
									isActive = false;
								}								
							}
							
							v.setValues(em.getTotalExpensesAmount(), max, em.getMonthName(), isActive?activeColor:inactiveColor);					
							containerMonths.addView(v);
							i++;
						}
						
						//count months per year
						Hashtable<Integer, Integer> years = new Hashtable<Integer,Integer>();
						i=0;
						while (i<eot.getExpenditureOverTime().size()) {						
							em = eot.getExpenditureOverTime().get(i);						
							Integer integer = years.get(em.getYear()) == null? 0 : years.get(em.getYear());
							years.put(em.getYear(), integer + 1);					
							i++;
						}
						
						int current = 0;
						i=0;
						while (i<eot.getExpenditureOverTime().size()) {						
							em = eot.getExpenditureOverTime().get(i);
							// A label is added whenever the year differs from the previous entry,
							// and current starts at 0, so the first entry always gets one. The
							// width is 0 with the month count as weight, so with counts 3 and 7
							// the labels share the row 3:7.
							if (current != em.getYear()) {
								current = em.getYear();
								TextView v = (TextView) LayoutInflater.from(ForbrugsOverblikSubCategoryActivity.this).inflate(R.layout.expenditureyear, null);
								v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, years.get(current)));
								v.setText(Integer.toString(current));
								containerYears.addView(v);
							}
							i++;
						}
	
					}
				}
				
			}
		}, account==null ? null :account.getAccountId(), accountGroup==null?null:accountGroup.getAccountGroupId(),cat==null?null:cat.getCategoryId(), subcat==null?null:subcat.getSubCategoryId() ,true,true,true, timePeriod);		
	}	


	
	/**
	 * Keeps sub-categories with a positive amount, or with id "0", computes their max and total
	 * amount, and builds an adapter over that list. The adapter is attached only when the grid
	 * exists.
	 */
	private void updateSubCategories() {
		List<OverviewSubCategory> list = new ArrayList<OverviewSubCategory>();
		for (int i=0; i< cat.getSubCategories().size(); i++) {
			OverviewSubCategory osc = cat.getSubCategories().get(i);
			if (osc.getAmount() > 0 || osc.getSubCategoryId().equals("0")) list.add(osc);
		}
		String [] labels = new String [list.size()];
		double [] values = new double [list.size()];
		
		
		for (int i=0;i<list.size();i++) {
			labels[i] = "";
			values[i] = list.get(i).getPercentage();
			
		}
		
		final double max,total;
		double maxtmp = 0, totaltmp=0;
		
		for (OverviewSubCategory overviewSubCategory : list) {
			maxtmp = Math.max(overviewSubCategory.getAmount(),maxtmp);
			totaltmp += overviewSubCategory.getAmount();
		}
		
		max = maxtmp;
		total = totaltmp;
		
		BaseAdapter adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				OverviewSubCategory subcat = (OverviewSubCategory) this.getItem(position);
				
				// A new bar is inflated on every call; convertView is never reused.
				View view = LayoutInflater.from(ForbrugsOverblikSubCategoryActivity.this).inflate(R.layout.categorydetailedbar, null);

				((CategoryDetailedBarView)view).setExpandToRowHeight(true);
				
				// For an item that is not first in its row, the bar height is the amount of the
				// row's first item divided by max. For example, with 3 columns, position 5 uses
				// item 3; if item 3 is 50 and max is 200, the height is 0.25.
				int numColumns = subCategoriesView.getNumColumnsCompat(false);
				if ((position % numColumns) != 0) {
					// bar height follows the first item in the same row
					int whichitem = (position/numColumns) * numColumns;
					OverviewSubCategory previous = (OverviewSubCategory) this.getItem(whichitem);
					((CategoryDetailedBarView)view).setBarHeight(previous.getAmount() / max);
				}
				
				((CategoryDetailedBarView)view).setValues(subcat.getPercentage(), subcat.getAmount(), max, total, cat.getCategoryId(), subcat.getSubCategoryName(), Color.parseColor(subcat.getSubCategoryColor()));
				((CategoryDetailedBarView)view).findViewById(R.id.icon).setVisibility(View.GONE);
				// The tag is what the grid click listener reads back.
				view.setTag(subcat);
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
		};

		if (subCategoriesView != null) ((ExpandedGridView)subCategoriesView.findViewById(R.id.my_economy_list)).setAdapter(adapter);
		// These notifications make an attached grid redraw its bars.
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opdater_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.menu_forbrugsagenter) {
			Intent i = new Intent();
			i.setClass(this, ForbrugsagenterOversigt.class);
			startActivity(i);
		} else if (item.getItemId() == R.id.menu_opdater) {
			// Refresh reruns all three loaders, in a different order from onCreate.
			updatePosteringer();
			updateSubCategories();
			updateOverTime();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}


	private void updatePosteringer() {
		// A new adapter is built on every call. Missing account or group ids become empty strings
		// here, whereas updateOverTime sends null, and the period is sent as a string.
		final ForbrugsagentPosteringsAdapter adapter = new ForbrugsagentPosteringsAdapter(this, account==null?"":account.getAccountId(), accountGroup==null?"":accountGroup.getAccountGroupId(), cat.getCategoryId(),subcat==null?null:subcat.getSubCategoryId(),Integer.toString(timePeriod));
		posteringsList.setForbrugsAdapter(adapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The reload uses the selection stored in MyEconomyHelper and always passes true for
			// showall, not the stored toggle value.
			MyEconomyHelper.getInstance().getOverviewData(this, MyEconomyHelper.account, MyEconomyHelper.accountGroup, MyEconomyHelper.timePeriod, true, false, MyEconomyHelper.getInstance().new DataCallback() {
				
				@Override
				public void callback(List<OverviewCategory> list,List<OverviewCategory> listIncome,List<OverviewCategory> listExpenditure, double totalExpenditure, double totalIncome, String totalExpenditureString,String totalIncomeString) {
					for (int i=0; i< listExpenditure.size(); i++) {
						OverviewCategory oc = listExpenditure.get(i);
						// Swaps in the freshly loaded category with the same id. If none matches,
						// the old object is kept.
						if (ForbrugsOverblikSubCategoryActivity.this.cat.getCategoryId().equals(oc.getCategoryId())) ForbrugsOverblikSubCategoryActivity.this.cat = oc;
					}
					updateSubCategories();
					updateOverTime();
					updatePosteringer();
				}
				
			});
			// Passing RESULT_OK up the chain lets every screen back to ForbrugsOverblikActivity
			// reload.
			Intent mIntent = new Intent();       
	        setResult(RESULT_OK, mIntent);
		}
	}	
	
}

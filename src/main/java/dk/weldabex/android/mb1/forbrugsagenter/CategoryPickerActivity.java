/*
 * Shows the income or expense categories in a list and returns the subcategory the user taps to
 * the calling activity. The list is loaded asynchronously, so the adapter and the click handling
 * exist only after the callback runs. Taps on main-category rows are ignored. Picking subcategory
 * "0" needs confirmation in a dialog before finishWith sets the result and closes the screen.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.SubCategory;

import java.util.List;

public class CategoryPickerActivity extends StandardActivity {
	/**
	 * This is the intent extra key. A value of CATEGORY_INCOME loads income categories, and any
	 * other or missing value loads expenses.
	 */
	public static final String CATEGORY_TYPE = "CATEGORY_TYPE";
	public static final String CATEGORY_INCOME = "CATEGORY_INCOME";
	public static final String CATEGORY_EXPENSES = "CATEGORY_EXPENSES";
	private CategoryAdapter categoryAdapter;
	private String type;
	

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_picker);
		if (getIntent().hasExtra(CATEGORY_TYPE)) {
			// type stays null when the extra is absent.
			type = (String) getIntent().getSerializableExtra(CATEGORY_TYPE);
		}

		// The first flag is true only when type equals CATEGORY_INCOME; calling equals on the
		// constant keeps a null type false.
		MyEconomyHelper.getInstance().getCategories(this, new GenericCallback() {
						
			@Override
			public void callback(Object result) {
				// Until this runs the list has no adapter, so it shows nothing and cannot be
				// clicked.
				categoryAdapter = new CategoryAdapter((List)result, CategoryPickerActivity.this);
				categoryAdapter.disableMainCategoryClick(null);
				categoryAdapter.alwaysShowFillerIfSubcategory();
				((ListView) findViewById(R.id.category_list)).setAdapter(categoryAdapter);
				((ListView) findViewById(R.id.category_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						final Object obj = categoryAdapter.getItem(position);
						// Any row that is not a SubCategory, such as a main-category header, falls
						// through and does nothing.
						if (obj instanceof SubCategory) {
							final SubCategory subcategory = (SubCategory)obj;
							// Sub category "0" excludes the item, so ask for confirmation first
							if (((SubCategory)obj).getSubCategoryId().equals("0")) {
								new AlertDialog.Builder(CategoryPickerActivity.this).setTitle(R.string.excluded_warning_head).setMessage(R.string.excluded_warning_txt).setNeutralButton(R.string.excluded_warning_no, new DialogInterface.OnClickListener() {							
									// The neutral button only dismisses the dialog, so the picker
									// stays open for another choice.
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).setPositiveButton(R.string.excluded_warning_yes, new DialogInterface.OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finishWith(subcategory);
									}
								}).show();								
							}
							else {
								finishWith(subcategory);
							}
						}
					}
				});
			}
		}, CATEGORY_INCOME.equals(type), true);
	}

	/**
	 * Returns the sub and main category ids and texts as four string-keyed extras. The caller must
	 * read these exact keys, and finish hands the RESULT_OK intent back.
	 */
	private void finishWith(SubCategory subcategory) {
		Intent mIntent = new Intent();
		mIntent.putExtra("SUBCATEGORY_SELECTED", subcategory.getSubCategoryId());
		mIntent.putExtra("SUBCATEGORYTXT_SELECTED", subcategory.getSubCategoryTxt());
		mIntent.putExtra("CATEGORY_SELECTED", subcategory.getMainCategoryId());
		mIntent.putExtra("CATEGORYTXT_SELECTED", subcategory.getMainCategoryTxt());		
		setResult(RESULT_OK, mIntent);
		finish();
	}
}

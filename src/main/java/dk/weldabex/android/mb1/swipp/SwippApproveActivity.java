/*
 * A confirmation screen for a Swipp payment. It reads the limits record, amount text, recipient
 * name, phone and SMS flag from intent extras. It draws the limit the amount counts against on a
 * barometer, with the amount as the reserved part, and shows the confirmation sentence. The layout
 * is either a horizontal pager of three pages or a flat view, and initViewVariables finds the
 * views in whichever one is present. approve posts the proxy id saved by setLimits; after the
 * server's message is acknowledged, it returns RESULT_OK and finishes. Configuration changes
 * resize the pages to the new screen width.
 */
package dk.weldabex.android.mb1.swipp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.MobilBankAmountHelper;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.swipp.GodkendSwippRequest;
import dk.weldabex.android.mb1.dao.swipp.GodkendSwippResponse;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsResponse;
import dk.weldabex.android.view.BECBarometer;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.OnPageChangedListener;

import java.io.Serializable;
import java.util.ArrayList;

public class SwippApproveActivity extends StandardActivity
{
	public static final String HTML_DATA_KEY = "html_data_key";

	private TextView dailyTv;
	private TextView monthlyTv;
	private TextView accountTv;
	private TextView dailyAvailableTv;
	private TextView monthlyAvailableTv;

	/**
	 * Filled by findLimitViews from the barometer page or from the window, depending on the
	 * layout.
	 */
	private TextView limitHeadLine, limitUsed, limitRemaining, limitAccountThing;
	private LinearLayout reservedHint, currentHint;
	/**
	 * Set by setLimits and sent by approve; it stays null when no "LIMITS_OBJ" extra was given.
	 */
	private String proxyId;
	private BECBarometer barometer;
	private BECHorizontalScrollView horiz;
	private View master;
	private View labelIncludeView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.swipp_confirm_swipp);
		setContentView(R.layout.swipp_approve);
		Intent intent = getIntent();
		// The views must be found before setLimits writes to them.
		initViewVariables();
		Serializable serializableLimits = intent.getSerializableExtra("LIMITS_OBJ");
		if (serializableLimits != null)
		{
			SwippLimitsResponse limits = (SwippLimitsResponse) serializableLimits;
			double amount = 0.0;
			String amountString = intent.getStringExtra("AMOUNT_STRING");
			String nameString = intent.getStringExtra("NAME");
			String adviceText;
			if (intent.getBooleanExtra("TEXT_TO_REC", false))
			{
				adviceText = getString(R.string.swipp_with_sms);
			}
			else
			{
				adviceText = getString(R.string.swipp_without_sms);
			}
			String phone = intent.getStringExtra("PHONE");
			try
			{
				// Turns a comma decimal into a dot, so "125,50" parses as 125.5. A failure,
				// including a null amount string, leaves amount at 0.0, which means nothing is
				// reserved on the barometer while the text still shows the raw string.
				amount = Double.parseDouble(amountString.replace(",", "."));
			}
			catch (Exception e) {
				Log.e("Swipp","Kunne ikke parse strengen: " + amountString);
			}
			setLimits(limits, amount, amountString);
			TextView tv = (TextView) findViewById(R.id.approve_text);
			// Fills the swipping_text format with the amount, name, phone and SMS advice, in that
			// order.
			tv.setText(getString(R.string.swipping_text, amountString, nameString, phone, adviceText));
		}

	}

	@Override
	protected void onLogout()
	{
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_swipp, this); 
		
		if (i != null)
		{
			this.startActivity(i);
		}

	}

	/**
	 * reserved is the amount being approved, and middleText goes into the reserved label.
	 * getShowLimit chooses which limit the barometer shows.
	 */
	private void setLimits(SwippLimitsResponse limits, double reserved,String middleText)
	{
		// 0 = monthly , 1 = daily, 2 = account
		String headerText, used, remaining;
		switch (limits.getShowLimit())
		{
			case 0:
				headerText = getResources().getString(R.string.swipp_monthly);
				used = limits.getMonthlyUsedTxt();
				remaining = MobilBankAmountHelper.formatNumberToAmount(limits.getMonthlyAvailable().doubleValue() - reserved);
				barometer.setData(limits.getMonthlyLimit().doubleValue(), limits.getMonthlyUsed().doubleValue(), reserved);
				break;
			// With a daily available amount of 1000 and 250 reserved, the remaining text is 750
			// formatted.
			case 1:
				headerText = getResources().getString(R.string.swipp_daily);
				used = limits.getDailyUsedTxt();
				remaining = MobilBankAmountHelper.formatNumberToAmount(limits.getDailyAvailable().doubleValue() - reserved);
				barometer.setData(limits.getDailyLimit().doubleValue(), limits.getDailyUsed().doubleValue(), reserved);
				break;
			// For the account case, used shows the amount itself, the barometer spans the account
			// total with nothing used, the middle text is cleared and reservedHint is hidden.
			case 2:
				headerText = getResources().getString(R.string.swipp_account_available_short);
				used = MobilBankAmountHelper.formatNumberToAmount(reserved);
				remaining = MobilBankAmountHelper.formatNumberToAmount(limits.getAccountTotal().doubleValue() - reserved);
				middleText="";
				reservedHint.setVisibility(View.INVISIBLE);
				barometer.setData(limits.getAccountTotal().doubleValue(), 0, reserved);
				break;
			// Any other value blanks the texts and skips setData, but the barometer is still
			// initialised and redrawn.
			default:
				headerText = "";
				used = "";
				remaining = "";
				middleText="";
		}
		
		limitHeadLine.setText(headerText);
		limitUsed.setText(used);
		limitRemaining.setText(remaining);
		limitAccountThing.setText(middleText);
		
		// Re-initialises and redraws the barometer after new data was set.
		barometer.init();
		barometer.invalidate();
		
		// These views exist only in some layouts; initViewVariables leaves a field null when its
		// view is missing.
		if (dailyTv != null)
		{
			dailyTv.setText(MobilBankAmountHelper.formatNumberToAmountWithSeperator(Double.valueOf(limits.getDailyLimit().doubleValue())));
		}
		if (monthlyTv != null)
		{
			monthlyTv.setText(MobilBankAmountHelper.formatNumberToAmountWithSeperator(Double.valueOf(limits.getMonthlyLimit().doubleValue())));
		}
		if (accountTv != null)
		{
			accountTv.setText(limits.getAccountTotalTxt());
		}
		if (monthlyAvailableTv != null)
		{
			monthlyAvailableTv.setText(limits.getMonthlyAvailableTxt());
		}
		if (dailyAvailableTv != null)
		{
			dailyAvailableTv.setText(limits.getDailyAvailableTxt());
		}
		proxyId = limits.getProxyId();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.logoff_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void cancel(View v)
	{
		finish();
	}

	public void approve(View v)
	{
		final SwippApproveActivity ctx = this;
		GodkendSwippRequest request = new GodkendSwippRequest();
		request.setProxyId(proxyId);

		customDialogText = getString(R.string.menu_swipp);
		BECGenericService<GodkendSwippRequest, GodkendSwippResponse> genService = new BECGenericService<GodkendSwippRequest, GodkendSwippResponse>(
				this);
		// The anonymous TypeToken subclass captures GodkendSwippResponse as the type to
		// deserialize the reply into.
		genService.executePost(request, new TypeToken<GodkendSwippResponse>()
		{
		}.getType(), new BECGenericDelegate<GodkendSwippRequest, GodkendSwippResponse>()
		{

			@Override
			public void onResponse(GodkendSwippRequest request, GodkendSwippResponse response)
			{
				// Shows the server's message; the result is set and the screen finishes only when
				// Ok is pressed.
				AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

				alert.setMessage(response.getMessage());

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						ctx.setResult(StandardActivity.RESULT_OK);
						ctx.finish();
					}
				});
				alert.show();
			}

			@Override
			public void onError(GodkendSwippRequest request, MobileBankServiceException ex)
			{
				// The screen stays open after an error, so the user can try again or cancel.
				ctx.callExceptionWindow(ex);
			}
		});

	}

	/** The limit texts and hints setLimits fills, in the barometer page or in the layout itself. */
	private void findLimitViews(View root)
	{
		limitAccountThing =  (TextView) root.findViewById(R.id.reserved);
		limitHeadLine = (TextView) root.findViewById(R.id.headLine);
		limitRemaining = (TextView) root.findViewById(R.id.left);
		limitUsed = (TextView) root.findViewById(R.id.used);

		// setLimits hides reservedHint in the account case.
		reservedHint = (LinearLayout) root.findViewById(R.id.brugt_hint);
		currentHint = (LinearLayout) root.findViewById(R.id.reserved_hint);
	}

	private void initViewVariables()
	{
		// A view with id horiz means the pager layout is in use.
		View temp = findViewById(R.id.horiz);
		if (temp != null)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			// Each page gets at least the screen width, so one page fills the view at a time.
			int width = displaymetrics.widthPixels;
			horiz = (BECHorizontalScrollView) temp;
			horiz.setHorizontalFadingEdgeEnabled(false);
			horiz.setHorizontalScrollBarEnabled(false);
			master = getLayoutInflater().inflate(R.layout.swipp_barometer_view, null);
			master.setMinimumWidth(width);

			// In the pager layout, the barometer and limit labels live in the inflated master
			// page, so they are looked up there rather than in the activity.
			barometer = (BECBarometer) master.findViewById(R.id.bECBarometer1);
			barometer.setMinimumWidth(width);
			master.findViewById(R.id.swipp_state).setMinimumWidth(width);
			master.findViewById(R.id.swipp_legend).setMinimumWidth(width);

			findLimitViews(master);

			labelIncludeView = getLayoutInflater().inflate(R.layout.swipp_limit_label_view, null);
			labelIncludeView.setMinimumWidth(width);
			
			View availableIncludeView = getLayoutInflater().inflate(R.layout.swipp_available_view, null);
			availableIncludeView.setMinimumWidth(width);
			dailyAvailableTv = (TextView) availableIncludeView.findViewById(R.id.swipp_daily_limit_available);
			monthlyAvailableTv = (TextView) availableIncludeView.findViewById(R.id.swipp_monthly_limit_available);
			
			
			// The pages are the barometer, the limit labels and the available amounts; the page
			// indicator count comes from this list.
			ArrayList<View> views = new ArrayList<View>();
			views.add(master);
			views.add(labelIncludeView);
			views.add(availableIncludeView);
			horiz.setFeatureItems(views);
			final BECPagingView finalPaging = (BECPagingView) findViewById(R.id.pagingView);
			horiz.setOnPageChangedListener(new OnPageChangedListener()
			{
				@Override
				public void onPageChanged(int newCurrentPage)
				{
					if (finalPaging != null)
					{
						finalPaging.setCurrentPage(newCurrentPage);
					}
				}
			});
			finalPaging.setPageCount(views.size(), getResources()
					.getColor(R.color.page_active_indicator_color), getResources()
					.getColor(R.color.page_inactive_indicator_color));
		}
		else
		{
			// Flat layout: the barometer and labels sit in the activity's own view tree.
			barometer = (BECBarometer) findViewById(R.id.bECBarometer1);
			findLimitViews(getWindow().getDecorView());
		}
		
		// Looked up in the activity's view tree after any pages are set up; a view that is not
		// found stays null, and setLimits skips it.
		temp = findViewById(R.id.swipp_daily_limit);
		if (temp != null)
		{
			dailyTv = (TextView) temp;
		}
		temp = findViewById(R.id.swipp_monthly_limit);
		if (temp != null)
		{
			monthlyTv = (TextView) temp;
		}
		temp = findViewById(R.id.swipp_account_limit);
		if (temp != null)
		{
			accountTv = (TextView) temp;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Reapplies the new screen width to the label page, the master page and the barometer,
		// then calls reInit on the barometer after its width changes.
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		if (labelIncludeView != null)
		{
			labelIncludeView.setMinimumWidth(width);
		}

		if (master != null)
		{
			master.setMinimumWidth(width);
		}

		if (barometer != null)
		{
			barometer.setMinimumWidth(width);
			barometer.reInit();
		}
	}
}

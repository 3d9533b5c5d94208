/*
 * Lists nearby banks from the search service and lets the user mark one branch of their own bank
 * as a favourite, which is kept in private SharedPreferences under "MyBank". reloadList clears the
 * list and builds a fresh request. With a saved favourite and no search text, it first fetches
 * that bank by id, and onSearchBankIdsResponse puts it at the top and then starts the general
 * search through getBanks. Otherwise getBanks runs at once. Search results are appended in
 * onSearchBanksResponse, which skips the favourite when it was preloaded. getStartFrom turns the
 * row count into the paging offset, allowing for that preloaded row.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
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
import dk.weldabex.android.mb1.settings.ApplicationSettings;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the list adapter and also as the callback target for both search calls it starts on the
 * service.
 */
public class NearestBanksAdapter extends ArrayAdapter<MobileBankItem> implements SearchBanksDelegate, AdapterDelegate, SearchBankIdsDelegate {

	private static final String LOG_TAG = NearestBanksAdapter.class.getSimpleName();

	private final StandardActivity ctx;
	private final int layoutId;
	private final SearchBanksService service;
	/**
	 * The same list given to the superclass constructor, so the adapter's rows and this list are
	 * one backing list.
	 */
	public ArrayList<MobileBankItem> items;
	/**
	 * True from a reload until a search response or error arrives; reported through isFrstRun.
	 */
	private boolean frstRun;
	/**
	 * Set when the favourite was fetched by id and added as the first row.
	 */
	private boolean isLoadedMyBank;
	/**
	 * Set when a search result was the favourite and was skipped, because its row already exists.
	 */
	private boolean isReplacedMyBank;

	private String searchString;
	private String myBank;
	private boolean showMyBank;
	private boolean showDepartment;
	private boolean showAtms;
	private Float longitude;
	private Float latitude;
	private Location loc;
	private final SharedPreferences settings;
	/**
	 * Built by setDefaultRequest; getBanks reads it without a null check.
	 */
	SearchBanksRequest request;

	/**
	 * Reads the saved favourite id and the starting coordinates. Both settings values must be
	 * non-null Numbers for the casts and floatValue calls to succeed.
	 */
	public NearestBanksAdapter(StandardActivity context, int resource, int textViewResourceId, ArrayList<MobileBankItem> objects) {
		super(context, resource, textViewResourceId, objects);
		this.myBank = "";
		this.frstRun = true;
		this.showDepartment = false;
		this.showAtms = false;
		this.showMyBank = false;
		this.searchString = "";
		this.isReplacedMyBank = false;
		this.items = objects;
		this.ctx = context;
		this.service = MobilbankUtils.getServices(context).getSearchBankService(context);
		this.layoutId = resource;
		this.settings = ctx.getSharedPreferences("NearestBanks", Context.MODE_PRIVATE);
		this.myBank = settings.getString("MyBank", "");
		ApplicationSettings appSettings = MobilbankUtils.getSettings(getContext());
		Number lat = (Number) appSettings.get("kLocationLatitude");
		Number lng = (Number) appSettings.get("kLocationLongitude");
		setLongitude(lng.floatValue());
		setLatitude(lat.floatValue());
	}

	public Float getLongitude() {
		return longitude;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	public Float getLatitude() {
		return latitude;
	}

	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	public Location getLoc() {
		return loc;
	}

	/**
	 * Stores the coordinates narrowed from double to float. A request that already exists keeps
	 * its old coordinates until setDefaultRequest runs again, for example through reloadList.
	 */
	public void setLoc(Location loc) {
		Double lon = loc.getLongitude();
		Double lat = loc.getLatitude();
		setLongitude(lon.floatValue());
		setLatitude(lat.floatValue());
		this.loc = loc;
	}

	public void setInitGeoData(GeoData gd) {
		setLongitude(gd.getLongitude());
		setLatitude(gd.getLatitude());
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public boolean isShowMyBank() {
		return showMyBank;
	}

	public void setShowMyBank(boolean showMyBank) {
		this.showMyBank = showMyBank;
	}

	public String getMyBank() {
		return myBank;
	}

	public void setMyBank(String myBank) {
		this.myBank = myBank;
	}

	/**
	 * Returns at once while the service reports a call in progress. Otherwise it resets both
	 * favourite flags before setDefaultRequest, so the rebuilt request starts from 0 on the now
	 * empty list.
	 */
	public void reloadList() {
		if (service.isLoading()) {
			return;
		}
		this.items.clear();
		this.clear();
		isReplacedMyBank = false;
		isLoadedMyBank = false;

		setDefaultRequest();
		frstRun = true;
		notifyDataSetChanged();
		// notifyDataSetChanged turns auto-notify back on, so it is disabled again here. The add
		// calls in the response handlers then don't redraw once per row, and each handler redraws
		// once at the end.
		setNotifyOnChange(false);

		// With a favourite and no search text, the id lookup runs first and its callback starts
		// the general search. A typed search skips this, so the favourite is not pinned above
		// search results.
		if (!myBank.equals("") && searchString.equals("")) {
			SearchBankIdsRequest sbir = new SearchBankIdsRequest();
			List<String> strList = new ArrayList<String>();
			strList.add(this.myBank);
			sbir.setLatitude(getLatitude());
			sbir.setLongitude(getLongitude());
			sbir.setIds(strList);
			sbir.setStartFrom(0);
			service.searchBankIds(sbir, this);
			Log.d(LOG_TAG, "requstMyBank");
		} else {
			if (request != null) {

				getBanks();
				Log.d(LOG_TAG, "emptyMyBank");
			}

		}

	}

	public boolean isShowDepartment() {
		return showDepartment;
	}

	public void setShowDepartment(boolean showDepartment) {
		this.showDepartment = showDepartment;
	}

	public boolean isShowAtms() {
		return showAtms;
	}

	public void setShowAtms(boolean showAtms) {
		this.showAtms = showAtms;
	}

	public SearchBanksRequest getRequest() {
		return request;
	}

	public void setRequest(SearchBanksRequest request) {
		this.request = request;
	}

	/**
	 * Takes its filter flags, address and coordinates from the current fields. An empty search
	 * string is sent as a null address.
	 */
	public void setDefaultRequest() {
		request = new SearchBanksRequest();
		request.setMyBanks(isShowMyBank());
		request.setHasAtm(isShowAtms());
		request.setDepartment(isShowDepartment());
		if (!searchString.equals("")) {
			request.setAddress(searchString);
		} else {
			request.setAddress(null);
		}
		Log.d(LOG_TAG, "DEFAU:bank:" + showDepartment + ":atm:" + showAtms + ":my:" + showMyBank);
		request.setLatitude(getLatitude());
		request.setLongitude(getLongitude());
		request.setStartFrom(getStartFrom());

	}

	/**
	 * Worked example: the favourite was preloaded and not found again in the results, so 21 rows
	 * hold 20 server results and the offset is 20. If it was found and skipped, the preloaded row
	 * stands in for that result, so the full count of 21 is used.
	 */
	private int getStartFrom() {
		int res = 0;

		if (isReplacedMyBank) {
			res = getCount();
		} else {
			// the preloaded favourite bank is not counted as a search result
			if (isLoadedMyBank) {
				res = (getCount() - 1);
			} else {
				res = getCount();
			}
		}
		return res;
	}

	/**
	 * Sends only when ATMs or departments are requested. With both off, no request goes out and no
	 * callback runs, so frstRun stays true after a reload. The filters and offset are refreshed on
	 * the existing request, but its coordinates are kept.
	 */
	public void getBanks() {

		if (isShowAtms() || isShowDepartment()) {
			request.setMyBanks(isShowMyBank());
			request.setHasAtm(isShowAtms());
			request.setDepartment(isShowDepartment());
			if (!searchString.equals("")) {
				request.setAddress(searchString);
			} else {
				request.setAddress(null);
			}
			Log.d(LOG_TAG, "GETBA:bank:" + showDepartment + ":atm:" + showAtms + ":my:" + showMyBank);
			request.setStartFrom(getStartFrom());
			service.searchBanks(request, this);
		}

	}

	public MobileBankService getService() {
		Log.d(LOG_TAG, "MyBank:" + service.isLoading());
		return this.service;
	}

	/**
	 * Clears the rows and redraws once, then turns auto-notify off again for the same reason as in
	 * reloadList.
	 */
	public void clear() {
		super.clear();
		this.items.clear();
		notifyDataSetChanged();
		setNotifyOnChange(false);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MobileBankItem mbi = getItem(position);

		final BankDetails bd = mbi.getAd().getFields();
		final GeoData gd = mbi.getAd().getGeoData();

		final ViewHolder holder;

		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(this.layoutId, null);
			holder = new ViewHolder();

			holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
			holder.bankAddress = (TextView) convertView.findViewById(R.id.bank_address);
			holder.bankDistance = (TextView) convertView.findViewById(R.id.bank_distance);
			holder.hasAtm = (ImageView) convertView.findViewById(R.id.bank_has_atm);
			holder.bankIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
			holder.bankPostcode = (TextView) convertView.findViewById(R.id.bank_postcode);
			holder.radioBtn = (CheckBox) convertView.findViewById(R.id.favourite);
			// Runs only when a row is inflated; recycled rows keep the colours applied then.
			StandardActivity.adjustColorsView(holder.radioBtn, CheckBox.class, -1, this.getContext());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.bankAddress.setText(gd.getAddress());
		holder.bankDistance.setText(getDistance(gd.getDistance(), ctx));
		holder.bankPostcode.setText(new StringBuilder(gd.getPostalCode()).append(" ").append(mbi.getAd().getGeoData().getCity()));

		// The logo value is used directly as a drawable resource id.
		holder.bankIcon.setImageResource(bd.getLogoName().intValue());
		holder.hasAtm.setImageResource(getPictureAtm(bd.getHasAtm()));

		// The favourite box appears only for rows that are both the user's own bank and a
		// department. Its listener is removed before setChecked, so that refilling a recycled row
		// does not fire the previous row's listener and overwrite the saved favourite.
		if (bd != null && bd.getIsMyBank() && bd.getIsDepartment()) {
			holder.radioBtn.setOnCheckedChangeListener(null);
			holder.radioBtn.setVisibility(View.VISIBLE);
			// While a favourite is saved, only that bank's box is enabled and checked, and every
			// other box is disabled, so the favourite must be unchecked before another can be
			// chosen. With no favourite, every box is enabled and unchecked.
			if (!myBank.equals("")) {
				if (bd.getBankId().equals(myBank)) {
					holder.radioBtn.setChecked(true);
					holder.radioBtn.setEnabled(true);
				} else {
					holder.radioBtn.setEnabled(false);
					holder.radioBtn.setChecked(false);
				}
			} else {
				holder.radioBtn.setEnabled(true);
				holder.radioBtn.setChecked(false);
			}
			holder.radioBtn.setOnCheckedChangeListener(new OnFavouriteBankChanged(bd.getBankId()));
		} else {
			holder.radioBtn.setVisibility(View.GONE);
		}

		if (bd != null && bd.getIsMyBank()) {
			holder.bankName.setText(mbi.getAd().getText());
		} else {
			holder.bankName.setText(bd.getName());
		}

		final View row = convertView.findViewById(R.id.row);
		// Alternates backgrounds: position 0 uses list_cell, 1 uses list_cell_odd, 2 uses
		// list_cell again, and so on.
		row.setBackgroundResource((position % 2 == 0) ? R.drawable.list_cell : R.drawable.list_cell_odd);
		return convertView;
	}

	/**
	 * The distance is taken as kilometres. Above 1 it is formatted unchanged with the kilometre
	 * pattern. Otherwise it is multiplied by 1000 and truncated to whole metres: 0.4567 gives 456,
	 * and exactly 1 gives 1000 with the metre pattern.
	 */
	public static CharSequence getDistance(Double distance, Context ctx) {
		Object[] testArgs;
		testArgs = new Object[] { distance };
		String s;
		if (distance > 1) {
			MessageFormat form = new MessageFormat(ctx.getText(R.string.nearest_banks_distance_kilometers).toString(), Locale.getDefault());
			s = form.format(testArgs);
		} else {
			MessageFormat form = new MessageFormat(ctx.getText(R.string.nearest_banks_distance_meters).toString(), Locale.getDefault());
			BigDecimal m = new BigDecimal(distance);
			BigDecimal th = new BigDecimal(1000);
			m = m.multiply(th);
			int m1 = m.intValue();

			testArgs = new Object[] { m1 };
			s = form.format(testArgs);
		}
		return s;
	}

	/**
	 * Returns 0 instead of a drawable id when there is no ATM.
	 */
	public static int getPictureAtm(Boolean hasAtm) {
		final int res = 0;
		return (hasAtm) ? R.drawable.atm_icon : res;
	}

	/**
	 * True between a reload and the first search response or error.
	 */
	public boolean isFrstRun() {
		Log.d(LOG_TAG, "isFrstRun()" + frstRun);
		return frstRun;
	}

	/**
	 * Saves the choice with commit and updates myBank, then redraws, so getView re-enables or
	 * disables the other boxes. Unchecking stores an empty string, which reloadList treats as
	 * having no favourite. The list itself is not reloaded, so rows keep their order.
	 */
	private class OnFavouriteBankChanged implements CompoundButton.OnCheckedChangeListener {

		private final String bankId;

		public OnFavouriteBankChanged(String bankId) {
			this.bankId = bankId;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {
				Log.d(LOG_TAG, "MyBank:" + myBank + "\n" + "Clicked:" + this.bankId);
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("MyBank", bankId);
				ed.commit();
				myBank = bankId;
				notifyDataSetChanged();
			} else {
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("MyBank", "");
				ed.commit();
				myBank = "";
				notifyDataSetChanged();
			}
		}

	}

	private static class ViewHolder {
		CheckBox radioBtn;
		TextView bankName;
		TextView bankAddress;
		TextView bankDistance;
		ImageView hasAtm;
		ImageView bankIcon;
		TextView bankPostcode;
	}

	/**
	 * Appends results after the existing rows. With no search text, the favourite's own entry is
	 * skipped because that path fetches it by id first, and isReplacedMyBank records this for
	 * getStartFrom.
	 */
	@Override
	public void onSearchBanksResponse(SearchBanksRequest request, SearchAdsResponse<BankDetails> response) {

		final List<CategoryAd<BankDetails>> ads = response.getAds();
		Log.d(LOG_TAG, "Search near by: found " + ads.size() + " out of " + response.getResultSize() + " banks");

		for (final CategoryAd<BankDetails> ad : ads) {
			if (ad.getFields().getBankId().equals(myBank) && getSearchString().equals("")) {
				isReplacedMyBank = true;
			} else {

				MobileBankItem mbi = new MobileBankItem(ad);
				add(mbi);
			}
		}
		frstRun = false;
		notifyDataSetChanged();
		setNotifyOnChange(false);
	}

	/**
	 * Shows the error through the activity but still ends the first-run state and redraws, so the
	 * rows already loaded stay visible.
	 */
	@Override
	public void onSearchBanksError(SearchBanksRequest request, MobileBankServiceException ex) {

		ctx.callExceptionWindow(ex);
		frstRun = false;
		notifyDataSetChanged();
		setNotifyOnChange(false);
		Log.d(LOG_TAG, "onSearchBanksError:" + ex.getClass().getSimpleName());

	}

	@Override
	public void onSearchBankIdsResponse(SearchBankIdsRequest request, SearchAdsResponse<BankDetails> response) {
		CategoryAd<BankDetails> cAd = null;
		// The null check below is on the ids-request parameter, which shadows the field. The list
		// is redrawn once after the favourite is added.
		if (response.getResultSize() > 0) {
			// Only the first ad is used. It becomes row 0, since reloadList emptied the list
			// before this lookup.
			cAd = response.getAds().get(0);
			MobileBankItem mbi = new MobileBankItem(cAd);
			this.add(mbi);
			isLoadedMyBank = true;

		}
		// Rebuilt after the add so the offset accounts for the preloaded row: with one row and
		// isLoadedMyBank set, getStartFrom gives 1 - 1 = 0.
		setDefaultRequest();
		if (request != null) {
			getBanks();
		}
		// Cleared here even though the general search started just above may still be pending.
		frstRun = false;
		notifyDataSetChanged();
		setNotifyOnChange(false);

	}

	/**
	 * The general search is never started on this path, so after a failed favourite lookup the
	 * list stays empty until the next reload.
	 */
	@Override
	public void onSearchBankIdsError(SearchBankIdsRequest request, MobileBankServiceException ex) {
		ctx.callExceptionWindow(ex);
		frstRun = false;
		notifyDataSetChanged();
		setNotifyOnChange(false);
		Log.d(LOG_TAG, "onSearchBankIdsError");

	}
}

/*
 * Collects the helpers behind the expenditure overview screens: static selection state (account,
 * account group, time period) saved as JSON in private shared preferences, and asynchronous
 * service calls. Each call builds a request, runs it through BECGenericService and passes the
 * parsed response to a caller callback. On error most calls show the activity's exception window.
 * Overview responses are split into income and expenditure lists, sorted largest first, totalled
 * and formatted before reaching a DataCallback. The last overview response and the raw category
 * list are cached, so repeated requests can skip the network.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AccountGroup;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Category;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ExpenditureOverTimeRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ExpenditureOverTimeResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupInfoRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupInfoResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupsRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupsResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountsRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAgenterRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsCategoriesRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsCategoriesResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsInfoServiceRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsInfoServiceResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsOverviewRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsOverviewResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsPosteringUpdateRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsPosteringerResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsPosteringsUpdateResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsSplitsRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsSplitsResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsagenterResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewCategory;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewSubCategory;
import dk.weldabex.android.mb1.dao.forbrugsagenter.PosteringsEntry;
import dk.weldabex.android.mb1.dao.forbrugsagenter.SimilarForbrugsPosteringerRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Split;
import dk.weldabex.android.mb1.dao.forbrugsagenter.SubCategory;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class MyEconomyHelper {

	/**
	 * Preference file name and the three keys under which load and save keep the chosen account,
	 * account group and time period.
	 */
	public static final String SETTINGS_FILE_NAME = "AccountSettingsFile";
	public static final String defaultChooserAccount = "defaultChooserAccount1";
	public static final String defaultChooserAccountGroup = "defaultChooserAccountGroup1";
	public static final String defaultChooserTimeperiod = "defaultChooserTimeperiod1";

	/**
	 * View.setAlpha exists only from API level 11, so on older devices the call does nothing and
	 * the view keeps its current alpha.
	 */
	@TargetApi(11)
	public static void setViewAlpha(View view, float alpha) {
		if (android.os.Build.VERSION.SDK_INT >= 11)
			view.setAlpha(alpha);
	}

	/**
	 * Delegates to the string overload so payments and splits get the same display rule.
	 */
	public static String getCategoryNameToDisplay(MobileBankPayment p) {
		return getCategoryNameToDisplay(p.getMainCategoryId(),p.getSubCategoryId(),p.getMainCategoryText(), p.getSubCategoryText());
	}

	public static String getCategoryNameToDisplay(Split p) {
		return getCategoryNameToDisplay(p.getMainCategoryId(),p.getSubCategoryId(),p.getMainCategoryText(), p.getSubCategoryText());
	}

	/**
	 * When the main id is exactly "0", "1041" or "108", only the main text is returned; otherwise
	 * both texts are joined, e.g. "Food" and "Groceries" give "Food - Groceries". A null main id
	 * throws NullPointerException.
	 */
	public static String getCategoryNameToDisplay(String main,String sub,String mainTxt,String subTxt) {
			return (main.equals("0") || main.equals("1041") || main.equals("108")) ?  mainTxt :  mainTxt + " - " + subTxt;
	}

	/**
	 * Shared by every helper instance and opened lazily from whichever activity first reads or
	 * writes a setting; later activities reuse it.
	 */
	private static SharedPreferences settings;
	/**
	 * Returns defaultVal when the key is missing or the stored JSON cannot be parsed into
	 * classOfT, so a corrupt value falls back quietly instead of throwing.
	 */
	private Object getSetting(StandardActivity sa, String str, Class classOfT,Object defaultVal) {
	    if (settings==null) {
	        settings = sa.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
	    }
	    String res = settings.getString(str, null);
	    if (res!=null) {
	    	  Gson gson = new GsonBuilder().create();
	    	  try {
		    	  // For example, a stored "3" read with Integer.class gives Integer 3.
		    	  defaultVal =  gson.fromJson(res,classOfT);
		    	} catch (JsonParseException jpe) {}
	    	}
	    return defaultVal;
	}
	/**
	 * Serialises val with Gson, so the stored string must stay readable by getSetting with the
	 * same class.
	 */
	private void putSetting(StandardActivity sa, String str, Object val) {
	    if (settings==null) {
	        settings = sa.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
	    }
	    Gson gson = new GsonBuilder().create();
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(str, gson.toJson(val));
	    // commit writes synchronously and its boolean result is ignored.
	    editor.commit();
	}


	/**
	 * Static selection shared by all screens; load and save below copy these three fields to and
	 * from preferences.
	 */
	public static MobileBankAccount account = null;
	public static AccountGroup accountGroup = null;
	/**
	 * 1 is also the default used when no time period has been saved.
	 */
	public static int timePeriod = 1;
	

	/**
	 * Either field may become null when nothing is stored. The Integer cast is safe because the
	 * default is an Integer.
	 */
	public void loadDefaultAccountGroupAndTimeperiodFromLocal(StandardActivity sa) {
		account = (MobileBankAccount)getSetting(sa,defaultChooserAccount,MobileBankAccount.class,null);
		accountGroup = (AccountGroup)getSetting(sa,defaultChooserAccountGroup,AccountGroup.class,null);
		timePeriod = (Integer)getSetting(sa,defaultChooserTimeperiod,Integer.class,Integer.valueOf(1));
	}
	
	/**
	 * Stores all three fields, so call it after changing any of them if the choice must survive a
	 * restart.
	 */
	public void saveDefaultAccountGroupAndTimeperiodToLocal(StandardActivity sa) {
		putSetting(sa,defaultChooserAccount,account);
		putSetting(sa,defaultChooserAccountGroup,accountGroup);
		putSetting(sa,defaultChooserTimeperiod,timePeriod);
	}



	private static MyEconomyHelper instance;

	/**
	 * Lazy singleton without synchronisation; the first caller creates the instance.
	 */
	public static MyEconomyHelper getInstance() {
		if (instance == null)
			instance = new MyEconomyHelper();
		return instance;
	}

	/**
	 * Last info-service response, written by both getInfoService and getExpenditureAgents.
	 */
	protected static ForbrugsInfoServiceResponse inforserviceResponse;

	/**
	 * Null until init runs. Afterwards it holds the six localised period labels in resource order.
	 */
	public String[] periodTxts;

	protected void init(StandardActivity sa) {
		periodTxts = new String[] {
				sa.getResources().getString(
						R.string.expenditure_overview_period_1),
				sa.getResources().getString(
						R.string.expenditure_overview_period_2),
				sa.getResources().getString(
						R.string.expenditure_overview_period_3),
				sa.getResources().getString(
						R.string.expenditure_overview_period_4),
				sa.getResources().getString(
						R.string.expenditure_overview_period_5),
				sa.getResources().getString(
						R.string.expenditure_overview_period_6) };
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing helper, e.g. helper.new
	 * DataCallback() { ... }.
	 */
	public abstract class DataCallback {
		public abstract void callback(List<OverviewCategory> categories,
				List<OverviewCategory> listIncome,
				List<OverviewCategory> listExpenditure,
				double expenditureSum, double incomeSum,
				String totalExpenditureString, String totalIncomeString);
	}

	/**
	 * Plain sum of the top-level category amounts; an empty list gives 0.
	 */
	public static double sumAmmount(List<OverviewCategory> listExpenditure) {

		double total = 0;
		for (OverviewCategory overviewCategory : listExpenditure) {
			total += overviewCategory.getAmount();

		}
		return total;

	}

	public static boolean showall = false;

	/**
	 * Sorts descending by amount. Equal amounts, or a NaN amount, compare as 0.
	 */
	private static Comparator<OverviewCategory> comparatorOverviewCategory = new Comparator<OverviewCategory>() {
		@Override
		public int compare(OverviewCategory oc1, OverviewCategory oc2) {
			// the following ensures large items at the top
			return (oc1.getAmount() < oc2.getAmount() ? 1 : (oc1.getAmount() > oc2
					.getAmount() ? -1 : 0));
		}
	};

	private static Comparator<OverviewSubCategory> comparatorOverviewSubCategory = new Comparator<OverviewSubCategory>() {
		@Override
		public int compare(OverviewSubCategory oc1, OverviewSubCategory oc2) {
			// the following ensures large items at the top
			return (oc1.getAmount() < oc2.getAmount() ? 1 : (oc1.getAmount() > oc2
					.getAmount() ? -1 : 0));
		}
	};

	/**
	 * Every category whose id ends in "201" goes here, and the rest go to getListExpenditures, so
	 * the two lists split the input between them. Subcategory lists are sorted in place on the
	 * shared objects.
	 */
	public static List<OverviewCategory> getListIncome(
			List<OverviewCategory> list) {
		ArrayList<OverviewCategory> newList = new ArrayList<OverviewCategory>();
		for (int i = 0; i < list.size(); i++) {
			OverviewCategory cat = list.get(i);

			// endsWith, not equals, so an id like "1201" also counts as income.
			if (cat.getCategoryId().endsWith("201")) {
				Collections.sort(cat.getSubCategories(),
						comparatorOverviewSubCategory);
				newList.add(cat);
			}
		}
		Collections.sort(newList, comparatorOverviewCategory);
		return newList;
	}

	public static List<OverviewCategory> getListExpenditures(
			List<OverviewCategory> list) {
		ArrayList<OverviewCategory> newList = new ArrayList<OverviewCategory>();
		for (int i = 0; i < list.size(); i++) {
			OverviewCategory cat = list.get(i);
			// Exact complement of the income test, so no category lands in both lists.
			if (!cat.getCategoryId().endsWith("201")) {
				Collections.sort(cat.getSubCategories(),
						comparatorOverviewSubCategory);
				newList.add(cat);

			}
		}
		Collections.sort(newList, comparatorOverviewCategory);

		return newList;
	}

	/**
	 * Cache of overview responses keyed by request; lookups rely on the request's equals and
	 * hashCode. Each successful response clears it first, so it holds at most one entry.
	 */
	private static Hashtable<ForbrugsOverviewRequest, ForbrugsOverviewResponse> forbrugsRequests = new Hashtable<ForbrugsOverviewRequest, ForbrugsOverviewResponse>();

	/**
	 * The parameters shadow the static fields of the same names, so callers pass the selection
	 * explicitly. With force false and a cached response for an equal request, the callback runs
	 * synchronously with no network call.
	 */
	protected void getOverviewData(final StandardActivity sa,
			MobileBankAccount account, AccountGroup accountGroup, int timePeriod,
			boolean showall, boolean force, final DataCallback dataCallback) {
		ForbrugsOverviewRequest request = new ForbrugsOverviewRequest();
		request.setIncludeHidden(showall);

		// A null account or group leaves that id null in the request, which also becomes part of
		// the cache key.
		request.setAccountGroupId(accountGroup == null ? null : accountGroup.getAccountGroupId());
		request.setAccountId(account != null ? account.getAccountId() : null);
		request.setTimePeriod(Integer.toString(timePeriod));
		if ((forbrugsRequests.get(request) == null) || force) {
			new BECGenericService<ForbrugsOverviewRequest, ForbrugsOverviewResponse>(
					sa).executeGet(request, ForbrugsOverviewResponse.class,
					new BECGenericDelegate<ForbrugsOverviewRequest, ForbrugsOverviewResponse>() {
						@Override
						public void onResponse(ForbrugsOverviewRequest request,
								ForbrugsOverviewResponse response) {
							// Clearing before put keeps only the latest overview, so switching
							// back to an earlier selection fetches again.
							forbrugsRequests.clear();
							forbrugsRequests.put(request, response);
							parseOverviewDataAndReturn(sa, dataCallback, response);
						}

						@Override
						public void onError(ForbrugsOverviewRequest request,
								MobileBankServiceException ex) {
							ex.printStackTrace();
							sa.callExceptionWindow(ex);

						}
					});
		} else {
			// Cached path: the response is parsed again, which re-sorts its lists in place.
			parseOverviewDataAndReturn(sa, dataCallback,
					forbrugsRequests.get(request));
		}
	}

	/**
	 * Requests the splits of one payment, identified by its account id and record id. The raw
	 * response goes to the callback.
	 */
	protected void getSplits(final StandardActivity sa,
			MobileBankPayment payment,final GenericCallback genericCallback) {
		ForbrugsSplitsRequest request = new ForbrugsSplitsRequest();
		request.setAccountId(payment.getAccountId());
		request.setRecordId(payment.getRecordId());
		new BECGenericService<ForbrugsSplitsRequest, ForbrugsSplitsResponse>(
				sa).executeGet(request, ForbrugsSplitsResponse.class,
				new BECGenericDelegate<ForbrugsSplitsRequest, ForbrugsSplitsResponse>() {
					@Override
					public void onResponse(ForbrugsSplitsRequest request,
							ForbrugsSplitsResponse response) {
						genericCallback.callback(response);
					}

					@Override
					public void onError(ForbrugsSplitsRequest request,
							MobileBankServiceException ex) {
						ex.printStackTrace();
						sa.callExceptionWindow(ex);
					}
				});
	}

	/**
	 * Fetches all expenditure agents. On success it also refreshes the shared info-service
	 * response before calling back.
	 */
	protected void getExpenditureAgents(final StandardActivity sa,
			final GenericCallback genericCallback) {

		new BECGenericService<ForbrugsAgenterRequest, ForbrugsagenterResponse>(
				sa).executeGet(new ForbrugsAgenterRequest(),
				ForbrugsagenterResponse.class,
				new BECGenericDelegate<ForbrugsAgenterRequest, ForbrugsagenterResponse>() {
					@Override
					public void onResponse(
							ForbrugsAgenterRequest request,
							ForbrugsagenterResponse forbrugsagenterResponse) {
						inforserviceResponse = forbrugsagenterResponse.expenditureInfoService;
						genericCallback.callback(forbrugsagenterResponse);

					}

					@Override
					public void onError(ForbrugsAgenterRequest request,
							MobileBankServiceException ex) {
						ex.printStackTrace();
						sa.callExceptionWindow(ex);
					}
				});

	}

	/**
	 * Queries the service for an updated expenditure agent.
	 * Falls back to the given agent if no matching agent is returned.
	 */
	protected void getExpenditureAgent(final StandardActivity sa,
			final GenericCallback genericCallback, final Forbrugsagent agent) {
		// Reuses the list call and picks the entry whose agent id equals the given agent's. The
		// first match wins.
		getExpenditureAgents(sa, new GenericCallback() {

			@Override
			public void callback(Object obj) {
				ForbrugsagenterResponse forbrugsagenterResponse = (ForbrugsagenterResponse) obj;
				for (int i = 0; i < forbrugsagenterResponse
						.getExpenditureAgents().size(); i++) {
					Forbrugsagent candidate = forbrugsagenterResponse.getExpenditureAgents()
							.get(i);
					if (candidate.getAgentId().equals(agent.getAgentId())) {
						genericCallback.callback(candidate);
						return;
					}
				}
				// No match, so the caller gets back the agent it passed in unchanged.
				genericCallback.callback(agent);
			}
		});
	}

	/**
	 * Fetches details for one account group id. On error the callback is never called.
	 */
	public void getKontoGruppeInfo(String accountGroupId,
			final StandardActivity sa, final GenericCallback genericCallback) {
		ForbrugsAccountGroupInfoRequest request = new ForbrugsAccountGroupInfoRequest(
				accountGroupId);
		new BECGenericService<ForbrugsAccountGroupInfoRequest, ForbrugsAccountGroupInfoResponse>(
				sa)
				.executeGet(
						request,
						ForbrugsAccountGroupInfoResponse.class,
						new BECGenericDelegate<ForbrugsAccountGroupInfoRequest, ForbrugsAccountGroupInfoResponse>() {
							@Override
							public void onResponse(
									ForbrugsAccountGroupInfoRequest request,
									ForbrugsAccountGroupInfoResponse response) {
								genericCallback.callback(response);
							}

							@Override
							public void onError(
									ForbrugsAccountGroupInfoRequest request,
									MobileBankServiceException ex) {
								ex.printStackTrace();
								sa.callExceptionWindow(ex);
							}
						});
	}

	/**
	 * Returns the whole groups response. loadAndSetAccountGroupFromServer picks from it.
	 */
	public void getAccountGroups(final StandardActivity sa,
			final GenericCallback genericCallback) {
		new BECGenericService<ForbrugsAccountGroupsRequest, ForbrugsAccountGroupsResponse>(
				sa)
				.executeGet(
						new ForbrugsAccountGroupsRequest(),
						ForbrugsAccountGroupsResponse.class,
						new BECGenericDelegate<ForbrugsAccountGroupsRequest, ForbrugsAccountGroupsResponse>() {
							@Override
							public void onResponse(
									ForbrugsAccountGroupsRequest request,
									ForbrugsAccountGroupsResponse response) {
								genericCallback.callback(response);
							}

							@Override
							public void onError(
									ForbrugsAccountGroupsRequest request,
									MobileBankServiceException ex) {
								ex.printStackTrace();
								sa.callExceptionWindow(ex);
							}
						});
	}

	/**
	 * Same shape as the other getters, but it stores the response in inforserviceResponse before
	 * calling back.
	 */
	protected void getInfoService(final StandardActivity sa,
			final GenericCallback genericCallback) {
		ForbrugsInfoServiceRequest request = new ForbrugsInfoServiceRequest();
		new BECGenericService<ForbrugsInfoServiceRequest, ForbrugsInfoServiceResponse>(
				sa).executeGet(request, ForbrugsInfoServiceResponse.class,
				new BECGenericDelegate<ForbrugsInfoServiceRequest, ForbrugsInfoServiceResponse>() {
					@Override
					public void onResponse(ForbrugsInfoServiceRequest request,
							ForbrugsInfoServiceResponse response) {
						inforserviceResponse = response;
						genericCallback.callback(response);
					}

					@Override
					public void onError(ForbrugsInfoServiceRequest request,
							MobileBankServiceException ex) {
						sa.callExceptionWindow(ex);
						ex.printStackTrace();
					}
				});
	}

	/**
	 * Convenience overload that wraps one entry in a list, so both paths send the same POST
	 * request.
	 */
	protected void updateSplitsAndCategory(final StandardActivity sa,
			PosteringsEntry entry, final GenericCallback genericCallback) {
		ArrayList<PosteringsEntry> entryList = new ArrayList<PosteringsEntry>();
		entryList.add(entry);
		updateSplitsAndCategory(sa, entryList, genericCallback);
	}

	protected void updateSplitsAndCategory(final StandardActivity sa,
			ArrayList<PosteringsEntry> entries, final GenericCallback genericCallback) {
		ForbrugsPosteringUpdateRequest request = new ForbrugsPosteringUpdateRequest();

		// Entries are added in list order; an empty list still sends a request with no entries.
		for (int i = 0; i < entries.size(); i++) {
			request.addEntry(entries.get(i));
		}

		// The only call here that uses POST, because it changes bookings instead of reading them.
		new BECGenericService<ForbrugsPosteringUpdateRequest, ForbrugsPosteringsUpdateResponse>(
				sa)
				.executePost(
						request,
						ForbrugsPosteringsUpdateResponse.class,
						new BECGenericDelegate<ForbrugsPosteringUpdateRequest, ForbrugsPosteringsUpdateResponse>() {
							@Override
							public void onResponse(
									ForbrugsPosteringUpdateRequest request,
									ForbrugsPosteringsUpdateResponse response) {
								genericCallback.callback(response);
							}

							@Override
							public void onError(
									ForbrugsPosteringUpdateRequest request,
									MobileBankServiceException ex) {
								sa.callExceptionWindow(ex);
								ex.printStackTrace();
							}
						});
	}

	/**
	 * genericCallback may be null. When it is given, it receives the response, or null after an
	 * error, so a caller can stop waiting either way.
	 */
	protected void getSimilarPosteringer(final StandardActivity sa,
			final GenericCallback genericCallback, String recordId,
			String accountId, String accountGroupId, String categoryId,
			String subCategoryId, String agentType) {
		SimilarForbrugsPosteringerRequest request = new SimilarForbrugsPosteringerRequest(
				sa);
		request.setRecordId(recordId);
		// Empty browse id together with a record count of 1000 asks for one large batch.
		request.setBrowseId("");
		request.setAccountId(accountId);
		request.setAccountGroupId(accountGroupId);
		request.setMainCategoryId(categoryId);
		request.setSubCategoryId(subCategoryId);
		// agentType is sent as the request's time period.
		request.setTimePeriod(agentType);
		request.setNoOfRecords(1000);

		new BECGenericService<SimilarForbrugsPosteringerRequest, ForbrugsPosteringerResponse>(
				sa)
				.executeGet(
						request,
						ForbrugsPosteringerResponse.class,
						new BECGenericDelegate<SimilarForbrugsPosteringerRequest, ForbrugsPosteringerResponse>() {
							@Override
							public void onResponse(
									SimilarForbrugsPosteringerRequest forbrugsagentPosteringerRequest,
									ForbrugsPosteringerResponse paymentsSearchResponse) {
								if (genericCallback != null)
									genericCallback.callback(paymentsSearchResponse);
							}

							@Override
							public void onError(
									SimilarForbrugsPosteringerRequest forbrugsagentPosteringerRequest,
									MobileBankServiceException ex) {
								sa.callExceptionWindow(ex);
								ex.printStackTrace();
								if (genericCallback != null)
									genericCallback.callback(null);
							}

						});
	}

	/**
	 * Raw categories from the first successful fetch. Kept per helper instance and never
	 * refreshed, so later calls only refilter.
	 */
	private List<Category> categoriesRaw = null;

	/**
	 * The income and includeHidden filters are applied on every call, cached or not. Without a
	 * cached list and on a failed fetch, the callback is not called.
	 */
	protected void getCategories(final StandardActivity sa,
			final GenericCallback genericCallback, final boolean income,
			final boolean includeHidden) {
		if (categoriesRaw != null) {
				if (genericCallback != null)
					genericCallback.callback(getCategoryList(categoriesRaw, income, includeHidden));
		} else
			new BECGenericService<ForbrugsCategoriesRequest, ForbrugsCategoriesResponse>(
					sa)
					.executeGet(
							new ForbrugsCategoriesRequest(),
							ForbrugsCategoriesResponse.class,
							new BECGenericDelegate<ForbrugsCategoriesRequest, ForbrugsCategoriesResponse>() {
								@Override
								public void onResponse(
										ForbrugsCategoriesRequest request,
										ForbrugsCategoriesResponse response) {
									// Cache first, so the next call answers synchronously.
									categoriesRaw = response.getCategories();
									if (genericCallback != null)
										genericCallback.callback(getCategoryList(categoriesRaw, income, includeHidden));
								}

								@Override
								public void onError(
										ForbrugsCategoriesRequest request,
										MobileBankServiceException ex) {
									ex.printStackTrace();
									sa.callExceptionWindow(ex);

								}
							});

	}

	/**
	 * Returns a mix of Category and SubCategory objects, hence List<Object>. Callers must check
	 * each element's type.
	 */
	private List<Object> getCategoryList(List<Category> categories,boolean income,boolean includeHidden) {
		// Skips category 108; keeps income (201) or expenditure categories, plus category 0
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < categories.size(); i++) {
			Category category = categories.get(i);
			// For example, income true keeps "201" and "0"; income false keeps all ids except
			// "108" and "201".
			if (!category.getMainCategoryId().equals("108") && 
					((!income && !category.getMainCategoryId().equals("201")) || (income && category.getMainCategoryId().equals("201")) || category.getMainCategoryId().equals("0"))) {
				// Category "0" is shown only with includeHidden, and then as a synthetic
				// SubCategory, not as itself.
				if (category.getMainCategoryId().equals("0")) {
					if (includeHidden) {
						SubCategory sc = new SubCategory();
						sc.setMainCategoryID(category.getMainCategoryId());
						sc.setMainCategoryTxt(category.getMainCategoryTxt());
						// The sub id and text copy the main ones, so the synthetic entry can be
						// handled like a real subcategory.
						sc.setSubCategoryId(category.getMainCategoryId());
						sc.setSubCategoryTxt(category.getMainCategoryTxt());
						sc.setSubCategoryColor(category.getCategoryColor());
						list.add(sc);
					}
				} else
					list.add(category);
				// Runs for every kept category, including "0" when includeHidden is false, so its
				// subcategories are still listed.
				List<SubCategory> subCategories = category.getSubCategories();
				if (subCategories != null) {
					for (int j = 0; j < subCategories.size(); j++) {
						SubCategory subcategory = subCategories.get(j);
						// Writes the parent's id and text into the shared SubCategory objects.
						// Because the cache holds the same objects, these values persist in it.
						subcategory
								.setMainCategoryID(category.getMainCategoryId());
						subcategory.setMainCategoryTxt(category
								.getMainCategoryTxt());
						list.add(subcategory);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Builds the two sorted lists and both totals, then formats the totals as whole numbers
	 * followed by the currency resource text.
	 */
	private void parseOverviewDataAndReturn(StandardActivity sa,
			final DataCallback ch, ForbrugsOverviewResponse response) {
		List<OverviewCategory> list = response.getCategories();
		List<OverviewCategory> listExpenditure = getListExpenditures(list);
		List<OverviewCategory> listIncome = getListIncome(list);
		double totalExpenditure = sumAmmount(listExpenditure);
		double totalIncome = sumAmmount(listIncome);

		// German grouping uses dots, e.g. 12345.67 is cast to 12345 and formatted as "12.345". The
		// int cast truncates toward zero, so -12345.9 gives "-12.345".
		NumberFormat formatter = NumberFormat.getInstance(Locale.GERMAN);

		Formatter fm = new Formatter();
		// A fresh Formatter is needed for each string, because format appends to the same buffer.
		String totalExpenditureString = fm.format(
				"%1$s %2$s",
				formatter.format((int) totalExpenditure),
				sa.getResources().getString(
						R.string.expenditure_overview_currency)).toString();
		fm.close();
		Formatter fm1 = new Formatter();
		String totalIncomeString = fm1.format(
				"%1$s %2$s",
				formatter.format((int) totalIncome),
				sa.getResources().getString(
						R.string.expenditure_overview_currency)).toString();
		fm1.close();
		// The sums are computed again here; they equal the totals used for the strings.
		ch.callback(list, listIncome, listExpenditure,
				sumAmmount(listExpenditure), sumAmmount(listIncome),
				totalExpenditureString, totalIncomeString);
	}

	/**
	 * Picks a default account from the list. The first account with an expenditure overview fills
	 * an empty selection. A later one that is standard replaces it and ends the search at once.
	 */
	public void initDefaultAccount(final StandardActivity sa,
			final GenericCallback genericCallback) {
		ForbrugsAccountsRequest request = new ForbrugsAccountsRequest();
		new BECGenericService<ForbrugsAccountsRequest, List<MobileBankAccount>>(
				sa)
				.executeGet(
						request,
						new TypeToken<List<MobileBankAccount>>() {
						}.getType(), // instead
																				// of
																				// List<MobileBankAccount>.class
						new BECGenericDelegate<ForbrugsAccountsRequest, List<MobileBankAccount>>() {
							@Override
							public void onResponse(
									ForbrugsAccountsRequest request,
									List<MobileBankAccount> response) {
								// Trace: accounts A (overview, not standard) and B (overview,
								// standard) give A first, then B, and the callback gets B. If
								// account was already set, only standard accounts with an overview
								// can replace it.
								for (MobileBankAccount mba : response) {
									if (mba.isHasExpenditureOverview())
										if (account == null) {
											account = mba;
										} else if (mba.isStd()) {
											account = mba;
											genericCallback.callback(account);
											return;
										}
								}
								// Reached when no later standard account ended the loop; account
								// may still be null.
								genericCallback.callback(account);

							}

							@Override
							public void onError(
									ForbrugsAccountsRequest request,
									MobileBankServiceException ex) {
								// Errors give the callback null, and no exception window is shown.
								genericCallback.callback(null);
							}
						});

	}

	/**
	 * Sends every filter and flag as given. Like getSimilarPosteringer, it gives a non-null
	 * callback the response or null after an error.
	 */
	protected void getExpenditureOverTime(final StandardActivity sa,
			final GenericCallback genericCallback, String accountId,
			String accountGroupId, String mainCategoryId,
			String subCategoryId, boolean includeHidden, boolean includeUnCat,
			boolean forceRefresh, int timePeriod) {

		ExpenditureOverTimeRequest request = new ExpenditureOverTimeRequest();
		request.setAccountId(accountId);
		request.setAccountGroupId(accountGroupId);
		request.setMainCategoryId(mainCategoryId);
		request.setSubCategoryId(subCategoryId);
		request.setIncludeHidden(includeHidden);
		request.setIncludeUnCat(includeUnCat);
		request.setForceRefresh(forceRefresh);
		request.setTimePeriod(timePeriod);

		new BECGenericService<ExpenditureOverTimeRequest, ExpenditureOverTimeResponse>(
				sa)
				.executeGet(
						request,
						ExpenditureOverTimeResponse.class,
						new BECGenericDelegate<ExpenditureOverTimeRequest, ExpenditureOverTimeResponse>() {

							@Override
							public void onResponse(
									ExpenditureOverTimeRequest forbrugsagentPosteringerRequest,
									ExpenditureOverTimeResponse paymentsSearchResponse) {
								// Prints the response to standard output before the callback runs.
								System.out.println(paymentsSearchResponse);
								if (genericCallback != null)
									genericCallback.callback(paymentsSearchResponse);
								
							}

							@Override
							public void onError(
									ExpenditureOverTimeRequest forbrugsagentPosteringerRequest,
									MobileBankServiceException ex) {
								sa.callExceptionWindow(ex);
								ex.printStackTrace();
								if (genericCallback != null)
									genericCallback.callback(null);
							}

						});
	}


	/**
	 * Selects the first account group from the server. If there is none, it falls back to choosing
	 * a default account, so afterwards either accountGroup or account has been set.
	 */
	public void loadAndSetAccountGroupFromServer(
			final MyEconomyActivity sa,
			final GenericCallback genericCallback) {
		getInstance()
		.getAccountGroups(
				sa,
				new GenericCallback() {
					@Override
					public void callback(Object response) {
						ForbrugsAccountGroupsResponse aGroupResponse = (ForbrugsAccountGroupsResponse) response;
						List<AccountGroup> groups = aGroupResponse
								.getGroups();
						// The group path calls back with null, while the fallback calls back with
						// the chosen account.
						if (groups != null && groups.size() > 0) {
							accountGroup = groups.get(0);
							genericCallback.callback(null);

						} else {
							// MyEconomyHelper.this names the enclosing helper, because plain this
							// would mean the anonymous callback.
							MyEconomyHelper.this
							.initDefaultAccount(
									sa,
									genericCallback);
						}
					}
				});
	}

	/**
	 * Reads the given raw stream and displays it in the webview.
	 */
	public static void loadSourceIntoWebview(InputStream raw, WebView webview) {
		// Reads the stream as Windows-1252 text and hands it to the web view as HTML.
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(
					raw, "Cp1252"));
			StringBuffer buff = new StringBuffer();
			String line;
			// readLine drops line terminators, so all lines are joined without separators.
			while (((line = input.readLine()) != null)) {
				buff.append(line);
			}
			// With a null base URL, relative links in the page have nothing to resolve against.
			webview.loadDataWithBaseURL(null, buff.toString(), "text/html",
					"utf-8", null);
		} catch (Exception e) {
			// Read failures are only printed, and the web view is left unchanged.
			e.printStackTrace();
		}
	}

}

/*
 * Fills a list view with deposit papers from the deposit service, flattened into one list of
 * header rows followed by each group's paper rows. reloadList clears the list and asks the service
 * for the papers at the stored detail URL, with this adapter as callback. onDepositPapersResponse
 * rebuilds the list, putting a made-up header item before each group's papers, then refreshes the
 * view. getView chooses a header, holding or pending-trade layout from the item's headline flag
 * and data type. Service errors go to the activity's exception window.
 */
package dk.weldabex.android.mb1.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.DepositPaper;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperList;
import dk.weldabex.android.mb1.dao.deposits.DepositPapersDelegate;
import dk.weldabex.android.mb1.dao.deposits.DepositPapersRequest;
import dk.weldabex.android.mb1.dao.deposits.DepositService;

import java.util.ArrayList;
import java.util.List;

public class DepositPaperListArrayAdapter<T> extends ArrayAdapter<DepositPaper> implements DepositPapersDelegate, AdapterDelegate {
	private static final String LOG_TAG = DepositPaperListArrayAdapter.class.getSimpleName();
	/**
	 * Set to true on every reload and reported through isFrstRun.
	 */
	public boolean frstRun = true;
	/**
	 * This is the same list handed to the ArrayAdapter superclass, so clearing or adding here
	 * changes what the list shows once notifyDataSetChanged runs.
	 */
	public ArrayList<DepositPaper> items;
	public StandardActivity ctx;
	private final DepositService depositService;
	/**
	 * Set as the detail URL on every papers request.
	 */
	private String urlDetail;

	public DepositPaperListArrayAdapter(StandardActivity context, String urlDetail, ArrayList<DepositPaper> items) {
		super(context, 0, items);
		this.items = items;
		this.urlDetail = urlDetail;
		this.ctx = context;
		depositService = MobilbankUtils.getServices(context).getDepositService(context);

	}

	public void reloadList() {
		// A reload is ignored while the service is still loading, so two requests never overlap
		// from here.
		if (depositService.isLoading()) {
			return;
		}
		frstRun = true;
		items.clear();
		DepositPapersRequest rqst = new DepositPapersRequest();
		rqst.setUrlDetails(urlDetail);
		// The results arrive later through onDepositPapersResponse or onDepositPapersError on this
		// adapter.
		getService().getDepositPapers(rqst, this);
		// Refreshing right after clearing shows an empty list until the response comes in.
		notifyDataSetChanged();
	}

	@Override
	public DepositService getService() {
		return depositService;
	}

	private static final String TAG_HEADER = "1";
	private static final String TAG_PAPER = "2";
	private static final String TAG_UAFHANDEL = "3";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The check fails only for a null item, and then convertView is returned as given.
		if (this.getItem(position) instanceof DepositPaper) {

			DepositPaper paper = getItem(position);
			// Header items are the ones built in onDepositPapersResponse, each carrying its
			// group's name as paper name.
			if (paper.isSectionHeadline()) {
				ViewHolderDepositHeader holder;
				if (convertView == null || !TAG_HEADER.equals(convertView.getTag())) {
					convertView = ctx.getLayoutInflater().inflate(R.layout.depositpaper_headerrow, null);
					convertView.setTag(TAG_HEADER);
					holder = new ViewHolderDepositHeader();
					holder.depositType = (TextView) convertView.findViewById(R.id.depositType);
					convertView.setTag(holder);
					convertView.setClickable(true);
				} else {
					holder = (ViewHolderDepositHeader) convertView.getTag();
				}
				holder.depositType.setText(paper.getPaperName());

			} else {
				// Data type "1" uses the holdings row and "2" the pending-trade row. Any other
				// type fills no fields.
				if ("1".equals(paper.getDataType())) {
					ViewHolderDeposit holder;
					if (convertView == null || !TAG_PAPER.equals(convertView.getTag())) {
						convertView = ctx.getLayoutInflater().inflate(R.layout.depositpaper_row, null);
						convertView.setTag(TAG_PAPER);
						holder = new ViewHolderDeposit();
						holder.depositPaperName = (TextView) convertView.findViewById(R.id.depositPaperName);
						holder.paperValue = (TextView) convertView.findViewById(R.id.paperValue);
						holder.paperAmount = (TextView) convertView.findViewById(R.id.paperAmount);
						holder.paperRate = (TextView) convertView.findViewById(R.id.paperRate);
						convertView.setTag(holder);
						convertView.setClickable(false);
					} else {
						holder = (ViewHolderDeposit) convertView.getTag();
					}
					fillDepositPaperFields(paper, holder);
				} else if ("2".equals(paper.getDataType())) {
					ViewHolderDeposit holder;
					if (convertView == null || !TAG_UAFHANDEL.equals(convertView.getTag())) {
						convertView = ctx.getLayoutInflater().inflate(R.layout.depositpaper_handel_row, null);
						convertView.setTag(TAG_UAFHANDEL);
						holder = new ViewHolderDeposit();
						holder.depositPaperName = (TextView) convertView.findViewById(R.id.depositPaperName);
						holder.tradeStatus = (TextView) convertView.findViewById(R.id.tradeStatus);
						holder.orderType = (TextView) convertView.findViewById(R.id.orderType);
						holder.buySell = (TextView) convertView.findViewById(R.id.buySell);
						convertView.setTag(holder);
						convertView.setClickable(false);
					} else {
						holder = (ViewHolderDeposit) convertView.getTag();
					}
					fillDepositHandelFields(paper, holder);
				}
				// Backgrounds alternate by overall position, which counts header items too.
				// Position 0 gets list_cell and position 1 gets list_cell_odd.
				View v = convertView.findViewById(R.id.row);
				if (position % 2 == 0) {
					v.setBackgroundResource(R.drawable.list_cell);
				} else {
					v.setBackgroundResource(R.drawable.list_cell_odd);
				}
			}
		}
		return convertView;
	}

	public void fillDepositPaperFields(DepositPaper paper, ViewHolderDeposit holder) {
		holder.depositPaperName.setText(paper.getPaperName());
		holder.paperValue.setText(paper.getAmountTxt());
		// The obligation flag is copied from the paper's group, so bonds show the nominal unit and
		// everything else shows pieces.
		if (paper.isObligation()) {
			holder.paperAmount.setText(paper.getNoOfPapersTxt() + " " + ctx.getResources().getString(R.string.obligation_Nom));
		} else {
			holder.paperAmount.setText(paper.getNoOfPapersTxt() + " " + ctx.getResources().getString(R.string.pieces));
		}

		holder.paperRate.setText(ctx.getResources().getString(R.string.deposit_rate) + " " + paper.getRate());
	}

	public void fillDepositHandelFields(DepositPaper paper, ViewHolderDeposit holder) {
		holder.depositPaperName.setText(paper.getPaperName());
		String nomStk = ctx.getResources().getString(R.string.pieces);
		// The unit is pieces unless nomStk is exactly "N", which switches it to the nominal text.
		if ("N".equals(paper.getNomStk())) {
			nomStk = ctx.getResources().getString(R.string.boersordrer_nom);
		}

		String tradeText;
		// "K" picks the buy template and any other code the sell template. Both get the paper
		// count and the unit as format arguments.
		if ("K".equals(paper.getBuySellCode())) {
			tradeText = ctx.getResources().getString(R.string.fondshandel_uafv_handel_buy_text, paper.getNoOfPapersTxt(), nomStk);
		} else {
			tradeText = ctx.getResources().getString(R.string.fondshandel_uafv_handel_sell_text, paper.getNoOfPapersTxt(), nomStk);
		}
		holder.buySell.setText(tradeText);

		holder.tradeStatus.setText(paper.getTradeStatus());
		holder.orderType.setText(paper.getTradeType());
	}

	/**
	 * Both paper layouts share this holder. Only the fields found in the inflated layout are set,
	 * and the others stay null.
	 */
	public static class ViewHolderDeposit {
		TextView depositPaperName;
		TextView paperValue;
		TextView paperAmount;
		TextView paperRate;
		// For uafhandel
		TextView buySell;
		TextView tradeStatus;
		TextView orderType;
	}

	public static class ViewHolderDepositHeader {
		TextView depositType;
	}

	@Override
	public boolean isFrstRun() {
		return frstRun;
	}

	@Override
	public void onDepositPapersError(MobileBankServiceException ex) {

		ctx.callExceptionWindow(ex);
		Log.e(LOG_TAG, "Error getting account details", ex);
	}

	@Override
	public void onDepositPapersResponse(List<DepositPaperList> response) {
		// Clears again so the list holds only this response, even if items were added after the
		// reload.
		items.clear();
		for (DepositPaperList dpl : response) {
			// Builds a header item from the group's type, amount and data type and marks it as a
			// section headline, so getView draws it as a header.
			DepositPaper dp = new DepositPaper();
			dp.setPaperName(dpl.getPaperType());
			dp.setAmount(dpl.getTypeAmount());
			dp.setAmountTxt(dpl.getTypeAmountTxt());
			dp.setSectionHeadline(true);
			dp.setObligation(dpl.isObligationer());
			dp.setDataType(dpl.getDataType());
			items.add(dp);
			for (DepositPaper paper : dpl.getPapers()) {
				// Each paper takes its group's obligation flag, which fillDepositPaperFields reads
				// to choose the unit.
				paper.setObligation(dpl.isObligationer());
				items.add(paper);
			}
		}
		notifyDataSetChanged();
	}

}

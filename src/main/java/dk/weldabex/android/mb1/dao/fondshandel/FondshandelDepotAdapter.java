/*
 * List adapter that shows deposit accounts for the fondshandel screens and also serves as the
 * depot delegate for the fondshandel service it fetches in its constructor. getView inflates a row
 * or reuses one, caches its three text views in a ViewHolder, and fills them only for
 * DepositAccount items. onAccountsResponse appends a received depot list to the shared items list
 * and refreshes the view. The koebSalg code given at construction decides whether amounts get a
 * piece-count suffix.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.AdapterDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.DepositAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Depot adapter for fondshandel module. 
 */
public class FondshandelDepotAdapter<T> extends ArrayAdapter<T> implements
        FondshandelDepotDelegate, AdapterDelegate {

    private final static String LOG_TAG = FondshandelDepotAdapter.class
            .getSimpleName();

    /**
     * Returned by isFrstRun; nothing here changes it, so it stays true unless outside code sets
     * it.
     */
    public boolean frstRun = true;

    public ArrayList<T> items;

    public StandardActivity ctx;
    
    private String koebSalg;

    private final FondshandelService fondshandelService;

    public int layoutId = R.layout.deposit_row;


    /**
     * row is passed to ArrayAdapter and is also kept as layoutId, which getView inflates.
     */
    public FondshandelDepotAdapter(StandardActivity context, int row,
        ArrayList<T> itemsArray, String koebSalg) {
        super(context, row, itemsArray);
        this.items = itemsArray;
        this.layoutId = row;
        this.ctx = context;
        this.koebSalg = koebSalg;
        this.fondshandelService = MobilbankUtils.getServices(context)
            .getFondshandelService(context);
    }

    public FondshandelDepotAdapter(StandardActivity context,
        ArrayList<T> itemsArray, String koebSalg) {
        // Passes 0 as the resource id, so getView inflates the default deposit_row layout still
        // held in layoutId.
        super(context, 0, itemsArray);
        this.items = itemsArray;
        this.ctx = context;
        this.koebSalg = koebSalg;
        this.fondshandelService = MobilbankUtils.getServices(context)
            .getFondshandelService(context);
    }

    @Override
    public FondshandelService getService() {
        return fondshandelService;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		
		if (convertView == null)
		{
			vi = ctx.getLayoutInflater().inflate(this.layoutId, null);
			holder = new ViewHolder();
			holder.depositName = (TextView) vi.findViewById(R.id.depositName);
			holder.accountNo = (TextView) vi.findViewById(R.id.depositNo);

			holder.accountAmount = (TextView) vi.findViewById(R.id.depositAmount);
			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}
		// Items of any other type leave the text views as they are, so a recycled row keeps its
		// earlier contents.
		if (getItem(position) instanceof DepositAccount)
		{
			DepositAccount da = (DepositAccount) getItem(position);			
			fillDepositFields(da, holder);
		}		
		return vi;
	}

    public void fillDepositFields(final DepositAccount da, final ViewHolder holder) { 			
			holder.depositName.setText(da.getDepositName());	
			holder.accountNo.setText(da.getAccountNo());
			if (da.getAmountTxt()!=null)
            {
			  // When koebSalg equals SALG ("S"), an amount text of 10 shows as "10 stk."; for KOEB
			  // or any other value it is shown unchanged.
			  if(FondshandelService.SALG.equals(koebSalg))
              {
			    holder.accountAmount.setText(da.getAmountTxt() + " stk.");
              }
              else
              {
                holder.accountAmount.setText(da.getAmountTxt());
              }    
            }
			else
			{
				// Clearing is needed because the holder may belong to a recycled row that still
				// shows an old amount.
				holder.accountAmount.setText("");
			}
	}   	

  public static class ViewHolder {
  	TextView depositName;
  	TextView accountNo;
  	TextView accountAmount;
  }
  

	@Override
	public void onAccountsError(MobileBankServiceException ex) {
		ctx.callExceptionWindow(ex);
		Log.e(LOG_TAG, "Error getting accounts", ex);
	}

	@Override
	public boolean isFrstRun() {
		return frstRun;
	}	

	@Override
	public void onAccountsResponse(List<DMFondshandelDepot> depotList) {
    // Unchecked cast, so depot items must really be of type T; addAll extends the same list the
    // ArrayAdapter was built with.
    items.addAll((Collection<? extends T>) depotList);		
    notifyDataSetChanged();
	}
    
}

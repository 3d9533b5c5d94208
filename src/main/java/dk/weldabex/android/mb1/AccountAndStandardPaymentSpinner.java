package dk.weldabex.android.mb1;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.Spinner;

import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

/**
 * Spinner used by konto overforsel in order to select a konto
 */
public class AccountAndStandardPaymentSpinner 
	extends Spinner {
	
	/**
	 * Stores the last account set to be focused after populating list via {@link #focusAccountOncePopulated(MobileBankAccount)} method
	 * which might not works in case the adapter is not ready, so this variable is still there in case there is a need to update adapter contents again
	 */
	private MobileBankAccount focusAccount;
	/**
	 * Stores the dataset observer to be register/unregister from adapter when waiting adapter to contain needed data
	 */
	private DataSetObserver observer;

	/**
	 * Constructor used for inflating component from xml layout
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AccountAndStandardPaymentSpinner(Context context, AttributeSet attrs,
			int defStyle) {
		// Every constructor only forwards to Spinner; focus state starts empty and no adapter
		// observer is registered yet.
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor used for inflating component from xml layout
	 * @param context
	 * @param attrs
	 */
	public AccountAndStandardPaymentSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor used for creating the component from java code
	 * @param context
	 */
	public AccountAndStandardPaymentSpinner(Context context) {
		super(context);
	}


	/**
	 * Focus on a specific account item
	 * @param account the account to be focused
	 * @return true if account found and focused, false otherwise
	 */
	public boolean focusItem(MobileBankAccount account) {
		// Requires an adapter to be set and the account id to be non-null. Returns true only for
		// an item whose account id is equal. A null account or no match selects position 0 and
		// returns false, even when the list is empty.
		boolean result = true;
		Adapter adapter = this.getAdapter();
		if (account != null) {
			for (int p = 0; p < adapter.getCount(); p++) {
				Object obj = adapter.getItem(p);
				if (obj instanceof MobileBankAccount) {
					MobileBankAccount anotherAccount = (MobileBankAccount) obj;
					if (account.getAccountId().equals(anotherAccount.getAccountId())) {
						this.setSelection(p);
						return result;
					}
				}
			}
		}
		// account not found, select first item by default in order not to have empty spinner
		this.setSelection(0, true);
		result = false;
		return result;
	}
	
	/**
	 * Method which will focus a specific account item once the adapter has been populated 
	 * @param account the account to be focused
	 */
	public void focusAccountOncePopulated(final MobileBankAccount account) {
		// The observer is created and registered at most once per spinner. Later calls only
		// replace focusAccount, which the same observer reads on each data change.
		DataSetObserver newObserver = null;
		if (this.observer == null) {
			newObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					if (focusAccount != null) {
						focusAccountOncePopulated(focusAccount);
					}
				}			
			};
		}
		boolean success = this.focusItem(account);
		if (!success) {
			// Kept so that the next adapter change retries the lookup with the most recently
			// requested account.
			this.focusAccount = account;
			if (this.observer == null) {
				this.observer = newObserver;
				Adapter adapter = this.getAdapter();
				adapter.registerDataSetObserver(this.observer);
			}
		}
		else {
			// Cleared on success so that a later data change does not re-focus an older request.
			this.focusAccount = null;
		}
	}
}

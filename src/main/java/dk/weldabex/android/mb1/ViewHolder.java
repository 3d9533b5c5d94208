/*
 * Caches the account-details views of an AccountDetailsView, looked up once in the constructor,
 * and fills them from an AccountDetailsResponse plus the matching MobileBankAccount. Optional
 * sections are only ever made visible, never hidden, so their starting visibility comes from the
 * layout. setTexts fills the main fields. setAvailableAmount and setHasCard reveal the
 * available-amount and reserved sections when their data exists.
 */
package dk.weldabex.android.mb1;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.dao.account.AccountDetailsResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

class ViewHolder
{
	TextView overskrift, kontohaver, kontonr, type, iban, swift, std, nem, max, saldo, reserveret, disponibel, bevilliget, bevilligetTil;
	LinearLayout overdraftBox, overdraftDueBox, availableBox, maxBox, reserveretBox;

	/**
	 * Kept for reading the yes/no strings in setTexts.
	 */
	AccountDetailsView ctxt;

	ViewHolder(AccountDetailsView ctxt)
	{
		overskrift = (TextView) ctxt.findViewById(R.id.account_details_headline);
		kontohaver = (TextView) ctxt.findViewById(R.id.account_details_holder);
		kontonr = (TextView) ctxt.findViewById(R.id.account_details_number);
		type = (TextView) ctxt.findViewById(R.id.account_details_type);
		iban = (TextView) ctxt.findViewById(R.id.account_details_iban);
		swift = (TextView) ctxt.findViewById(R.id.account_details_swift);
		std = (TextView) ctxt.findViewById(R.id.account_details_standard);
		nem = (TextView) ctxt.findViewById(R.id.account_details_nem);
		max = (TextView) ctxt.findViewById(R.id.account_details_max);
		saldo = (TextView) ctxt.findViewById(R.id.account_details_balance);
		reserveret = (TextView) ctxt.findViewById(R.id.account_details_reserved);
		disponibel = (TextView) ctxt.findViewById(R.id.account_details_available);
		bevilliget = (TextView) ctxt.findViewById(R.id.account_details_granted);
		bevilligetTil = (TextView) ctxt.findViewById(R.id.account_details_due_date);
		overdraftBox = (LinearLayout) ctxt.findViewById(R.id.bev_overtraek_box);
		overdraftDueBox = (LinearLayout) ctxt.findViewById(R.id.bev_overtraek_dato_box);
		availableBox = (LinearLayout) ctxt.findViewById(R.id.available_box);
		maxBox = (LinearLayout) ctxt.findViewById(R.id.max_box);
		reserveretBox = (LinearLayout) ctxt.findViewById(R.id.reserveret_box);

		this.ctxt = ctxt;
	}

	void setTexts(AccountDetailsResponse res, MobileBankAccount mba)
	{
		// An empty or null name falls back to type and id, e.g. type "Savings" and id "1234" give
		// "Savings - 1234".
		if (res.getAccountName() != null && !"".equals(res.getAccountName()))
		{
			overskrift.setText(res.getAccountName());
		}
		else
		{
			overskrift.setText(res.getAccountType() + " - " + res.getAccountId());
		}
		kontonr.setText(res.getAccountId());
		kontohaver.setText(res.getAccountHolder());
		type.setText(res.getAccountType());
		iban.setText(res.getIban());
		swift.setText(res.getSwift());

		// Booleans are shown as the localized yes/no strings.
		std.setText(res.isStdAccount() ? ctxt.getResources().getString(R.string.dialog_yes) : ctxt.getResources()
		        .getString(R.string.dialog_no));
		nem.setText(res.isNemKonto() ? ctxt.getResources().getString(R.string.dialog_yes) : ctxt.getResources()
		        .getString(R.string.dialog_no));
		// The balance comes from the account object, while the reserved amount comes from the
		// response.
		saldo.setText(mba.getBalanceTxt());
		reserveret.setText(res.getNotYetDeductedTxt());

		// Only a positive whole-number part counts: a value of 0.5 truncates to 0 and leaves the
		// overdraft boxes as the layout set them.
		if (res.getGrantedOverdraft().intValue() > 0)
		{
			bevilliget.setText(res.getGrantedOverdraftTxt());
			bevilligetTil.setText(res.getGrantedOverdraftDueDate());
			overdraftBox.setVisibility(View.VISIBLE);
			overdraftDueBox.setVisibility(View.VISIBLE);
		}
		// Visibility depends on the response's max text, but the value displayed is the account's
		// maximum text.
		if (!"".equals(res.getMaxAmountTxt()))
		{
			maxBox.setVisibility(View.VISIBLE);
			max.setText(mba.getMaximumTxt());
		}
	}

	void setAvailableAmount(String amount)
	{
		// A null amount leaves the available box as it was.
		if (amount != null)
		{
			availableBox.setVisibility(View.VISIBLE);
			disponibel.setText(amount);
		}
	}

	void setHasCard(boolean hasCard)
	{
		// The reserved box is revealed only for accounts with a card; false leaves it unchanged.
		if (hasCard)
		{
			reserveretBox.setVisibility(View.VISIBLE);
		}
	}
}

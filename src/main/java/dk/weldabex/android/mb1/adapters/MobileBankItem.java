/*
 * Wraps the data for one list row. Each constructor stores a single payload (an ad, an account, a
 * payment, a future payment or an exchange rate) and leaves the others null, so callers use the
 * getter that matches the row kind. An item built from a payment also carries a match flag seeded
 * from that payment. setMatch writes the flag back to the payment, while setPendingMatch and the
 * toggle change only the local copy.
 */
package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.dao.ads.CategoryAd;
import dk.weldabex.android.mb1.dao.banks.BankDetails;
import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;
import dk.weldabex.android.mb1.dao.payment.FuturePayment;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.io.Serializable;

public class MobileBankItem implements Serializable {

	public FavoriteAccountRecord favorite;
	public PreferableCurrencyRecord preferable;

	private boolean isLast = false;
	private boolean pendingMatch;

	CategoryAd<BankDetails> ad;
	MobileBankAccount mba;
	MobileBankPayment mbp;
	FuturePayment fbp;

	CurrencyExchangeRate cer;
	/**
	 * Public, and set by no constructor; callers assign it directly.
	 */
	public int position;

	public MobileBankItem() {

	}

	public MobileBankItem(CategoryAd<BankDetails> ad) {
		super();
		this.ad = ad;
	}

	public MobileBankItem(CurrencyExchangeRate cer) {
		super();
		this.cer = cer;
	}

	public MobileBankItem(FuturePayment fbp) {
		super();
		this.fbp = fbp;
	}

	public MobileBankItem(MobileBankAccount mba) {
		super();
		this.mba = mba;
	}

	public MobileBankItem(MobileBankPayment mbp) {
		super();
		this.mbp = mbp;
		// A null matched value on the payment becomes false through setPendingMatch, so the flag
		// always starts defined.
		setPendingMatch(mbp.getIsMatched());

	}

	public CategoryAd<BankDetails> getAd() {
		return ad;
	}

	public void setAd(CategoryAd<BankDetails> ad) {
		this.ad = ad;
	}

	public void setMba(MobileBankAccount mba) {
		this.mba = mba;
	}

	public void setFbp(FuturePayment fbp) {
		this.fbp = fbp;
	}

	public FuturePayment getFbp() {
		return fbp;
	}

	public CurrencyExchangeRate getCer() {
		return cer;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setPendingMatch(Boolean i) {
		if (null == i) {
			this.pendingMatch = false;
		} else {
			this.pendingMatch = i;
		}
	}

	/**
	 * Unlike setPendingMatch, this also writes the value into the wrapped payment when there is
	 * one, so the item and the payment stay in step.
	 */
	public void setMatch(boolean i) {
		this.pendingMatch = i;
		if (this.mbp != null) {
			this.mbp.setIsMatched(i);
		}
	}

	public boolean getPendingMatch() {
		return this.pendingMatch;
	}

	/**
	 * Toggles rather than reads: each call flips the flag and returns the new value, so false
	 * becomes true and true is returned. The wrapped payment is not updated.
	 */
	public boolean pendingMatch() {
		this.pendingMatch = !this.pendingMatch;
		return this.pendingMatch;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public MobileBankPayment getMbp() {
		return mbp;
	}

	public MobileBankAccount getMba() {
		return mba;
	}

	@Override
	public String toString() {
		return "MobileBankItem [isLast=" + isLast + ", pendingMatch=" + pendingMatch + ", mbp=" + mbp + ", fbp=" + fbp + ", mba=" + mba + ", position=" + position + "]";
	}

}

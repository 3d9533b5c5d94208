package dk.weldabex.android.mb1.dao.account;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Details of one account, shown in the account details panel.
 */
public class AccountDetailsResponse implements Serializable {

	private String accountName;
	private String accountType;
	private String accountId;
	private String accountHolder;
	private String iban;
	private String swift;
	private boolean stdAccount;
	private boolean nemKonto;
	private String notYetDeductedTxt;
	private BigDecimal grantedOverdraft;
	private String grantedOverdraftTxt;
	private String grantedOverdraftDueDate;
	private String maxAmountTxt;

	public String getAccountName() {
		return accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public String getIban() {
		return iban;
	}

	public String getSwift() {
		return swift;
	}

	public boolean isStdAccount() {
		return stdAccount;
	}

	public boolean isNemKonto() {
		return nemKonto;
	}

	public String getNotYetDeductedTxt() {
		return notYetDeductedTxt;
	}

	public BigDecimal getGrantedOverdraft() {
		return grantedOverdraft;
	}

	public String getGrantedOverdraftTxt() {
		return grantedOverdraftTxt;
	}

	public String getGrantedOverdraftDueDate() {
		return grantedOverdraftDueDate;
	}

	public String getMaxAmountTxt() {
		return maxAmountTxt;
	}
}

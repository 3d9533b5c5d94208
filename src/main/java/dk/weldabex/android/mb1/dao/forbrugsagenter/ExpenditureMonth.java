/*
 * Read-only monthly total, with the year, month number and month name kept as separate fields.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;

/**
 * Expenses of one month; monthNo counts from 1.
 */
public class ExpenditureMonth implements Serializable {

	/**
	 * A double, so totals can carry rounding error, unlike the BigDecimal amount in DepositPaper.
	 */
	private double totalExpensesAmount;
	private int year;
	private int monthNo;
	private String monthName;

	public double getTotalExpensesAmount() {
		return totalExpensesAmount;
	}

	public int getYear() {
		return year;
	}

	public int getMonthNo() {
		return monthNo;
	}

	public String getMonthName() {
		return monthName;
	}
}

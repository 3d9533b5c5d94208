/*
 * Formats numbers as amounts with a comma decimal separator and exactly two decimals, either
 * without grouping or with '.' as the grouping separator.
 */
package dk.weldabex.android.mb1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class MobilBankAmountHelper {

    /**
     * E.g. 1234.5 gives "1234,50"; grouping is off, so no thousands separator appears.
     */
    public static String formatNumberToAmount(Number number) {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setGroupingUsed(false);
	DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	dfs.setDecimalSeparator(',');
	decimalFormat.setDecimalFormatSymbols( dfs);
	decimalFormat.setMinimumFractionDigits(2);
	decimalFormat.setMaximumFractionDigits(2);
	return decimalFormat.format(number);
    }

    /**
     * E.g. 1234567.891 gives "1.234.567,89", using the default pattern's group size and
     * DecimalFormat's default half-even rounding.
     */
    public static String formatNumberToAmountWithSeperator(Number number) {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setGroupingUsed(true);
	DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	dfs.setDecimalSeparator(',');
	dfs.setGroupingSeparator('.');
	decimalFormat.setDecimalFormatSymbols( dfs);
	decimalFormat.setMinimumFractionDigits(2);
	decimalFormat.setMaximumFractionDigits(2);
	return decimalFormat.format(number);
    }
}

package dk.weldabex.android.mb1;

/**
 * MoneyValueFilter for amounts typed without grouping: digits and the decimal separator only.
 */
public class MoneyValueDecimalFilter extends MoneyValueFilter {

	@Override
	protected char[] getAcceptedChars() {
		return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', komma};
	}
}

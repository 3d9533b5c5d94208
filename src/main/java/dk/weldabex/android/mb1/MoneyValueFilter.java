package dk.weldabex.android.mb1;

import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * MoneyValueFilter - Filter to be used on EditText to make sure only amounts are typed in to this field.
 */

public class MoneyValueFilter extends DigitsKeyListener
{

    /**
     * Separators follow the default locale's currency format, e.g. ',' decimal and '.' grouping in
     * Danish, the reverse in US English.
     */
    NumberFormat nf = NumberFormat.getCurrencyInstance();

    DecimalFormatSymbols dfs = ((DecimalFormat) nf).getDecimalFormatSymbols();

    protected char komma = dfs.getDecimalSeparator();

    protected char punktum = dfs.getGroupingSeparator();

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Only insertions are checked; deletions have an empty source and go straight to the
        // default filter.
        if (end > start)
        {
            String destTxt = dest.toString();
            // The full text as it would read after this edit.
            String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);

            // Reject the input if the resulting text is not a valid amount.

            boolean result = getDecimalSeparatorCount(resultingTxt);
            if (result)
            {
                // Returning an empty result drops the insertion. A Spanned source gets a Spanned
                // result back.
                return source instanceof Spanned ? new SpannableString("") : "";
            }
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }

    private boolean getPossibilityOfNullItems(String resultingTxt)
    {
        int kommaseparator = resultingTxt.indexOf(komma);

        int punktumseparator = resultingTxt.indexOf(punktum);

        // True (reject) when a separator is followed by more than two characters. For example,
        // "12,345" is rejected and "12,34" is accepted.
        return (kommaseparator > -1 || punktumseparator > -1) && kommaseparator + 3 < resultingTxt.length() && punktumseparator + 3 < resultingTxt.length();
    }

    private boolean getDecimalSeparatorCount(String resultingTxt)
    {
        boolean z = true;
        // Both separator kinds count together, so "1.000,50" is rejected. Returns true as soon as
        // a second separator is found.
        for (int i = 0, j = 0; i < resultingTxt.length(); i++) /*Stop as soon as more than one separator has been typed.*/
        {
            final char frstch = resultingTxt.charAt(i);

            if (frstch == komma || frstch == punktum)
                j++;
        
            if (j > 1)
                return z;
        }
        /*If resulting string starts with a separator, or with "-" followed by a separator, we can't allow it since it doesn't make sense*/
        if (resultingTxt.length() > 0)
        {
            char chfrst = resultingTxt.charAt(0);
            if (chfrst == komma || chfrst == punktum)
                return z;
            else if (chfrst == '-' && resultingTxt.length() >= 2)
            {
                chfrst = resultingTxt.charAt(1);
                if (chfrst == komma || chfrst == punktum)
                    return z;
            }
        }
        return getPossibilityOfNullItems(resultingTxt);
    }

    /**
    * @see android.text.method.NumberKeyListener#getInputType()
    */
    @Override
    public int getInputType()
    {
        // The default filter still removes any character outside getAcceptedChars, whatever the
        // keypad offers.
        return InputType.TYPE_CLASS_PHONE;
    }

    /**
    * @see android.text.method.DigitsKeyListener#getAcceptedChars()
    */
    @Override
    protected char[] getAcceptedChars()
    {
        return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', punktum, komma};
    }
}

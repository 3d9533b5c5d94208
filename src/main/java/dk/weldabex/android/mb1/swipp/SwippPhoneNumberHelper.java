/*
 * Normalises a phone number to international form, or throws an IllegalArgumentException with a
 * localised "not Danish" message. Spaces are removed first. A "+" prefix is kept; a "00" prefix
 * becomes "+"; eight digits not starting with 0 get "+45" in front; four digits are returned
 * unchanged. Every other input is rejected.
 */
package dk.weldabex.android.mb1.swipp;

import android.content.Context;

import dk.weldabex.android.mb1.R;

public class SwippPhoneNumberHelper {
    public static String validatePhone(String telefonnummer, String fieldName, Context ctx)throws Exception{
        // Only null, an empty string and a single space are caught here; longer runs of spaces
        // become empty after the spaces are removed and fall through to the last branch.
        if (telefonnummer == null || telefonnummer.equals("") || telefonnummer.equals(" ")) {
            throw new IllegalArgumentException(ctx.getString(R.string.swipp_not_danish, fieldName));
        }
        String telefonnummer1 = telefonnummer.replace(" ", "");
        if (telefonnummer1.startsWith("+")) {
            // The length includes the "+", so "+12345678" is rejected and "+123456789" is
            // accepted.
            if (telefonnummer1.length() <= 9 || !telefonnummer1.substring(1).matches("[0-9]+")) {
                throw new IllegalArgumentException(ctx.getString(R.string.swipp_not_danish, fieldName));
            }
        } else if (telefonnummer1.startsWith("00")) {
            if (telefonnummer1.length() <= 4 || !telefonnummer1.matches("[0-9]+")) {
                throw new IllegalArgumentException(ctx.getString(R.string.swipp_not_danish, fieldName));
            }
            // Only the leading pair of zeros is replaced, so "004512345678" becomes "+4512345678".
            telefonnummer1 = telefonnummer1.replaceFirst("[0]{2}", "+");
        } else if (telefonnummer1.length() == 8 && telefonnummer1.matches("[0-9]+") && !telefonnummer1.startsWith("0")) {
            telefonnummer1 = "+45" + telefonnummer1;
        } else if (telefonnummer1.length() == 4 && telefonnummer1.matches("[0-9]+")) {
            // four-digit numbers are accepted unchanged
        } else if ((telefonnummer1.length() > 8 || telefonnummer1.length() < 8) && telefonnummer1.matches("[0-9]+")) {
            // Other all-digit lengths are rejected here, such as "1234567"; an eight-digit number
            // starting with 0 reaches the last branch instead.
            throw new IllegalArgumentException(ctx.getString(R.string.swipp_not_danish));
        } else {
            throw new IllegalArgumentException(ctx.getString(R.string.swipp_not_danish, fieldName));
        }
        return telefonnummer1;

    }
}

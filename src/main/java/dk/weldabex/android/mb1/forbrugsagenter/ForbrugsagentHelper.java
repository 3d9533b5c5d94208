/*
 * Maps a category id string to a category icon drawable, choosing the edit variant when colored is
 * true and the plain variant when it is false. Ids are compared by exact match, unlike the suffix
 * checks used for category names in the details screen.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import dk.weldabex.android.mb1.R;

public class ForbrugsagentHelper {

    /**
     * Each if compares against a different literal, so at most one can match and the order of the
     * checks does not change the result. Ids 108 and 1041 return the same pair of drawables.
     */
    public static int getIconFromCategory(String categoryId, String subcategoryId, boolean colored) {
        // Fallback for a null or unlisted id. It stays the plain icon even when colored is true,
        // so id "999" with colored true returns category_00.
        int typeDrawable = R.drawable.category_00;

        if (categoryId != null) {
            if (categoryId.equals("108")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_00;
                } else {
                    typeDrawable = R.drawable.category_00;
                }
            }
            if (categoryId.equals("105")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_01;
                } else {
                    typeDrawable = R.drawable.category_01;
                }
            }
            if (categoryId.equals("106")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_02;
                } else {
                    typeDrawable = R.drawable.category_02;
                }
            }
            if (categoryId.equals("104")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_03;
                } else {
                    typeDrawable = R.drawable.category_03;
                }
            }
            if (categoryId.equals("102")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_04;
                } else {
                    typeDrawable = R.drawable.category_04;
                }
            }
            if (categoryId.equals("101")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_05;
                } else {
                    typeDrawable = R.drawable.category_05;
                }
            }
            if (categoryId.equals("103")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_06;
                } else {
                    typeDrawable = R.drawable.category_06;
                }
            }
            if (categoryId.equals("107")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_07;
                } else {
                    typeDrawable = R.drawable.category_07;
                }
            }
            // Id "0" gets the hide icons rather than a numbered category icon.
            if (categoryId.equals("0")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_hide;
                } else {
                    typeDrawable = R.drawable.category_hide;
                }
            }
            if (categoryId.equals("201")) {
                if (colored) {
                    typeDrawable = R.drawable.category_income_edit;
                } else {
                    typeDrawable = R.drawable.category_income;
                }
            }
            if (categoryId.equals("1041")) {
                if (colored) {
                    typeDrawable = R.drawable.category_edit_00;
                } else {
                    typeDrawable = R.drawable.category_00;
                }
            }
        }

        return typeDrawable;
    }

}

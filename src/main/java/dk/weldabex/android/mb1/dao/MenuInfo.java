/*
 * Defines the menu entries and maps list positions onto them. Each enum constant bundles a menu
 * item id, six drawable ids for white, black and gray icons in small and normal size, and a title
 * string. A fixed array then decides which entries appear and in what order, and menuCount and
 * getMenu read from that array rather than from the enum itself. A list or menu adapter can
 * therefore ask for the count and then the entry at each position.
 */
package dk.weldabex.android.mb1.dao;

import dk.weldabex.android.mb1.R;

/**
 * The different menu options
 *
 */
public class MenuInfo {

    /**
     * All values are resource ids from R, so they only resolve against this app's resources; the
     * choice between white, black and gray and between the two sizes is left to the caller.
     */
    public enum MenuInfoType {
        // @formatter:off
        MENU_ACCOUNT(R.id.menu_accounts, R.drawable.menu_accounts_white_smaller, R.drawable.menu_accounts_white, R.drawable.menu_accounts_black_smaller,
                R.drawable.menu_accounts_black, R.drawable.menu_accounts_gray_smaller, R.drawable.menu_accounts_gray, R.string.menu_accounts),
        MENU_TRANSFERS(R.id.menu_transfers, R.drawable.menu_transfers_white_smaller, R.drawable.menu_transfers_white, R.drawable.menu_transfers_black_smaller,
                R.drawable.menu_transfers_black, R.drawable.menu_transfers_gray_smaller, R.drawable.menu_transfers_gray, R.string.menu_transfers), MENU_SWIPP(
                        R.id.menu_swipp, R.drawable.menu_swipp_white_smaller, R.drawable.menu_swipp_white, R.drawable.menu_swipp_black_smaller, R.drawable.menu_swipp_black,
                        R.drawable.menu_swipp_grey_smaller, R.drawable.menu_swipp_grey, R.string.menu_swipp), MENU_SLIPPAYMENT(R.id.menu_indbetalingskort,
                R.drawable.menu_slippayment_white_smaller,
                R.drawable.menu_slippayment_white, R.drawable.menu_slippayment_black_smaller, R.drawable.menu_slippayment_black, R.drawable.menu_slippayment_gray_smaller,
                R.drawable.menu_slippayment_gray, R.string.menu_indbetalingskort), MENU_CENTERS(R.id.menu_centers, R.drawable.menu_centers_white_smaller, R.drawable.menu_centers_white,
                R.drawable.menu_centers_black_smaller, R.drawable.menu_centers_black, R.drawable.menu_centers_gray_smaller, R.drawable.menu_centers_gray, R.string.menu_centers), MENU_CONTACTS(
                R.id.menu_contacts, R.drawable.menu_contacts_white_smaller, R.drawable.menu_contacts_white, R.drawable.menu_contacts_black_smaller, R.drawable.menu_contacts_black,
                R.drawable.menu_contacts_gray_smaller, R.drawable.menu_contacts_gray, R.string.menu_contacts), MENU_DEPOSITS(R.id.menu_deposits,
                        R.drawable.menu_security_white_smaller, R.drawable.menu_security_white, R.drawable.menu_security_black_smaller, R.drawable.menu_security_black,
                        R.drawable.menu_security_gray_smaller, R.drawable.menu_security_gray,
                R.string.menu_deposits), MENU_CURRENCY(R.id.menu_currency, R.drawable.menu_currency_white_smaller, R.drawable.menu_currency_white, R.drawable.menu_currency_black_smaller,
                R.drawable.menu_currency_black, R.drawable.menu_currency_gray_smaller, R.drawable.menu_currency_gray,
                R.string.menu_currency), MENU_PINKODEHUSKER(R.id.menu_pinkodehusker, R.drawable.menu_pinkodehusker_white_smaller, R.drawable.menu_pinkodehusker_white,
                        R.drawable.menu_pinkodehusker_black_smaller, R.drawable.menu_pinkodehusker_black, R.drawable.menu_pinkodehusker_gray_smaller,
                R.drawable.menu_pinkodehusker_gray, R.string.menu_pinkodehusker), MENU_SHARETRADINGSLISTS(R.id.menu_sharetradingslists, R.drawable.menu_kursliste_white_smaller,
                R.drawable.menu_kursliste_white,
                R.drawable.menu_kursliste_black_smaller, R.drawable.menu_kursliste_black, R.drawable.menu_kursliste_gray_smaller, R.drawable.menu_kursliste_gray,
                R.string.menu_sharetradingslists);
        // @formatter:on
        int id;
        /**
         * The icon fields come in pairs, a smaller and a normal variant per colour, and the title
         * holds a string resource id, not text.
         */
        int iconWhiteSmall;
        int iconWhite;
        int iconBlackSmall;
        int iconBlack;
        int iconGraySmall;
        int iconGray;
        int title;

        /**
         * The argument order is id, white small, white, black small, black, gray small, gray,
         * title; a swapped pair in a constant would show the wrong icon without any error.
         */
        private MenuInfoType(int id, int iconWhiteSmall, int iconWhite, int iconBlackSmall, int iconBlack, int iconGraySmall, int iconGray, int title) {
            this.id = id;
            this.iconWhiteSmall = iconWhiteSmall;
            this.iconWhite = iconWhite;
            this.iconBlackSmall = iconBlackSmall;
            this.iconBlack = iconBlack;
            this.iconGraySmall = iconGraySmall;
            this.iconGray = iconGray;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public int getIconWhiteSmall() {
            return iconWhiteSmall;
        }

        public int getIconWhite() {
            return iconWhite;
        }

        public int getIconBlackSmall() {
            return iconBlackSmall;
        }

        public int getIconBlack() {
            return iconBlack;
        }

        public int getIconGraySmall() {
            return iconGraySmall;
        }

        public int getIconGray() {
            return iconGray;
        }

        public int getTitle() {
            return title;
        }
    };

    // @formatter:off
    private static final MenuInfoType[] menus = { MenuInfoType.MENU_ACCOUNT, MenuInfoType.MENU_TRANSFERS,
        MenuInfoType.MENU_SWIPP, MenuInfoType.MENU_SLIPPAYMENT, MenuInfoType.MENU_CONTACTS,
        MenuInfoType.MENU_CENTERS, MenuInfoType.MENU_DEPOSITS, MenuInfoType.MENU_CURRENCY,
        MenuInfoType.MENU_SHARETRADINGSLISTS };
    // @formatter:on

    public static int menuCount() {
        // The count is the length of the menus array, nine entries, which need not match the
        // number of enum constants; positions follow that array's order, so position 8 is
        // MENU_SHARETRADINGSLISTS even though its ordinal is 9.
        return menus.length;
    }

    public static MenuInfo.MenuInfoType getMenu(int position) {
        // Any position outside 0 to length minus one falls back to the first entry, so getMenu(-1)
        // and getMenu(9) both return MENU_ACCOUNT instead of throwing.
        int p = (position < 0 || position >= menus.length) ? 0 : position;
        return menus[p];
    }

}

/*
 * Owns the app's single SQLite database, favourites.db, and one DAO per stored table, each built
 * with a reference back to this helper. Database creation, upgrade and missing-table creation are
 * passed to every TableDelegate in tds, in array order. The constructor fills tds and then opens
 * the writable database so that missing tables are made at once. Static helpers build MD5 hex keys
 * from account and user data.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.codec.digest.DigestUtils;

public class DataHelper {
    /**
     * onCreate, onUpgrade and createNonExistingTables use this array. pinkodeSetsDao is not in it
     * and is installed instead each time getPinkodeSetsDao is called.
     */
    protected final TableDelegate[] tds;

    /**
     * Field initializers run before the constructor body, so every DAO already exists when tds is
     * built.
     */
    protected final SortedAccountsDao sortedAccountsDao = new  SortedAccountsDao(this);
    protected final SortedPapersDao sortedPapersDao = new SortedPapersDao(this);

    protected final FavoriteAccountsDao favoriteAccountsDao = new FavoriteAccountsDao(this);
    protected final SortedAgentsDao sortedAgentsDao = new  SortedAgentsDao(this);
    
    private final PreferableCurrencyDao currencyDao = new PreferableCurrencyDao(this);

    protected final ExchangeRatesDao exchangeRatesDao = new ExchangeRatesDao(this);

    private final SyncAppSettingsDao syncAppSettingsDao  = new SyncAppSettingsDao(this);
    private final SyncAppDao syncAppDao  = new SyncAppDao(this);
    private final PinkodeSetsDao pinkodeSetsDao = new PinkodeSetsDao(this);
    private final DefaultSettingsDao defaultSettingsDao = new DefaultSettingsDao(this);

    protected final OpenHelper openHelper;

    protected class OpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "favourites.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which passes
         * old and new versions to each delegate.
         */
        private static final int DATABASE_VERSION = 52;

        /**
         * The null argument means the default cursor factory is used.
         */
        protected OpenHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override public void onCreate(SQLiteDatabase db) {
            for (TableDelegate td : tds) {
                td.install(db);
            }
        }

        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (TableDelegate td : tds) {
                td.updgrade(db, oldVersion, newVersion);
            }
        }

        public void createNonExistingTables(SQLiteDatabase db) {
            for (TableDelegate td : tds) {
                td.createNonExistingTables(db);
            }
        }
    }

    public void close() {
        openHelper.close();
    }

    public DataHelper(Context ctx) {
        openHelper = new OpenHelper(ctx);

        tds = new TableDelegate[] {
                defaultSettingsDao,
                sortedAccountsDao, sortedPapersDao, favoriteAccountsDao, sortedAgentsDao,
                getCurrencyDao(),

                getExchangeRatesDao(),
                getSyncAppDao(),
                getSyncAppSettingsDao()
        };
        // tds must be assigned before this line, because opening the database can fire onCreate or
        // onUpgrade, which loop over tds. Every new DataHelper checks that its tables exist.
        openHelper.createNonExistingTables(getDatabase());
    }

    protected SQLiteDatabase getDatabase() {

        return openHelper.getWritableDatabase();
    }

    public ISortedAccountsDao getSortedAccountsDao() {

        return sortedAccountsDao;
    }

    public ISortedAgentsDao getSortedAgentsDao() {

        return sortedAgentsDao;
    }

    public ISortedPapersDao getSortedPapersDao() {

        return sortedPapersDao;
    }

    public IFavoriteAccountsDao getFavoriteAccountsDao() {

        return favoriteAccountsDao;
    }

    public PreferableCurrencyDao getPreferableCurrencyDao() {

        return getCurrencyDao();
    }

    /**
     * Runs install on every call, so the table is in place before the DAO is used.
     */
    public PinkodeSetsDao getPinkodeSetsDao() {
        this.pinkodeSetsDao.install(getDatabase());
        return this.pinkodeSetsDao;
    }

    /**
     * Installed on access like the pinkode DAO, besides being in tds.
     */
    public DefaultSettingsDao getDefaultSettingsDao() {
        defaultSettingsDao.install(getDatabase());
        return defaultSettingsDao;
    }

    /**
     * Takes the user from MobilbankUtils and hashes with the overload below.
     */
    public static String getAccountHash(Context context, MobileBankAccount account) {
        MobileUser user = MobilbankUtils.getMobileUser(context);
        return getAccountHash(account, user);
    }

    /**
     * Hashes the UTF-8 bytes of "accountId@bankReference" with MD5 and returns 32 lowercase hex
     * characters. For example, account 123 and reference R hash "123@R". The same account under
     * another bank reference gives another key.
     */
    public static String getAccountHash(MobileBankAccount account, MobileUser user) {
        String accountName = account.getAccountId() + "@" + user.getBankReference();

        byte[] bytes = StringUtils.getBytesUtf8(accountName);
        bytes = DigestUtils.md5(bytes);
        String hash = new String(Hex.encodeHex(bytes));
        return hash;
    }

    /**
     * Same MD5 hex scheme over the bank reference alone, so it never includes an account id.
     */
    public static String getUserHash(MobileUser user) {
        String accountName = user.getBankReference();

        byte[] bytes = StringUtils.getBytesUtf8(accountName);
        bytes = DigestUtils.md5(bytes);
        String hash = new String(Hex.encodeHex(bytes));
        return hash;
    }

    public ExchangeRatesDao getExchangeRatesDao() {
        return exchangeRatesDao;
    }

    public SyncAppDao getSyncAppDao() {
        return syncAppDao;
    }

    public PreferableCurrencyDao getCurrencyDao() {
        return currencyDao;
    }

    public SyncAppSettingsDao getSyncAppSettingsDao() {
        return syncAppSettingsDao;
    }
}

/*
 * Hosts the list and map tabs for nearby banks and owns the one NearestBanksAdapter they share
 * through getAdapter. While resumed it listens to every location provider, using a step distance
 * and interval from application settings; better fixes are stored in the adapter and trigger a
 * reload. The ATM and bank checkboxes are stored in the "NearestBanks" preferences and set the
 * adapter's filters. The my-bank view is on only when banks are shown without ATMs. A button flips
 * between the tabs, and search intents are sent on to SearchNearbyTabResultsActivity with the tab
 * to open. Menu creation and preparation are handed to the embedded activity currently shown.
 */
package dk.weldabex.android.mb1;

import android.app.LocalActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.NearestBanksAdapter;
import dk.weldabex.android.mb1.settings.ApplicationSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed Nearest bank activity.
 * <br>This one is for creating two tabs: List and Map
 *
 */
public class NearbyBanksTabActivity extends StandardTabActivity implements ActivityWithAdapterDelegate<MobileBankItem, NearestBanksAdapter> {

    public final static String ATM_STRING = "atm";
    public final static String BANK_STRING = "bank";
    public static final String MY_BANK = "MyBank";
    public static final String NEAREST_BANK = "NearestBanks";
    private static final String LOG_TAG = NearbyBanksTabActivity.class.getSimpleName();
    /**
     * Minimum distance in metres and minimum time in milliseconds passed to
     * requestLocationUpdates.
     */
    private float distance;
    private long intervalNotify;
    private LocationManager lm;
    protected LocalActivityManager manager;
    protected TabHost mTabHost;
    private CheckBox chkAtm, chkBank;
    private SharedPreferences settings;
    /**
     * The single adapter created in onCreate, which the child tabs fetch through getParent().
     */
    public NearestBanksAdapter nba;
    private Button btnMap;
    /**
     * Starts false with tab 0 shown, and becomes true after the button has switched to tab 1.
     */
    private boolean isList = false;
    private final ArrayList<MobileBankItem> al = new ArrayList<MobileBankItem>();
    private Location initLocation;

    public Location getInitLocation() {
        return initLocation;
    }

    LocationListener myLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // A fix replaces the adapter's location, and reloads the list, only when
            // isBetterLocation prefers it over the last one.
            Location last = nba.getLoc();
            if (isBetterLocation(location, last)) {
                nba.setLoc(location);
                Log.d(LOG_TAG, "Location called");
                nba.reloadList();
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while paused; onResume registers them again.
        lm.removeUpdates(myLocationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerForLocationUpdates();
    }

    private void registerForLocationUpdates() {
        // Registers the same listener with every known provider, each using the configured
        // interval and distance. Calling this again, as onCreate and then onResume do, replaces
        // the earlier request for each provider.
        List<String> lstOfProviders = lm.getAllProviders();
        for (String provider : lstOfProviders) {
            lm.requestLocationUpdates(provider, intervalNotify, distance,
                    myLocationListener);

        }
    }

    /** Called when the activity is first created. */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearest_bank_tabs);
        // The adapter must exist before the tabs are set up, since the embedded list activity
        // reads it from this parent.
        nba = new NearestBanksAdapter(this, R.layout.nearest_banks_row, 0, al);
        nba.setInitGeoData(getGeoData());
        // With notify-on-change off, the ArrayAdapter no longer refreshes its views after each add
        // or clear.
        getAdapter().setNotifyOnChange(false);
        settings = getSharedPreferences(NEAREST_BANK, MODE_PRIVATE);
        manager = getLocalActivityManager();
        mTabHost = getTabHost();
        mTabHost.setup();
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ApplicationSettings appSettings = MobilbankUtils.getSettings(this);
        // Values are read through Number, so integer or decimal settings both work; both keys must
        // be present.
        distance = ((Number) appSettings.get("kLocationUpdateStep")).floatValue();
        intervalNotify = ((Number) appSettings.get("kLocationIntervalInMilliSecondsStep")).longValue();

        Intent intent = getIntent();
        // The query is stored before updates start, so the first location-driven reload already
        // uses it.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            nba.setSearchString(query);
        }

        registerForLocationUpdates();
        setAdapter(nba);
        setTitle(R.string.nearest_centers_title);

        chkAtm = (CheckBox) findViewById(R.id.checkAtm);
        chkBank = (CheckBox) findViewById(R.id.checkBank);
        btnMap = (Button) findViewById(R.id.button_switcher);
        // First run defaults: ATMs shown, bank departments hidden.
        Boolean atmBool = settings.getBoolean(ATM_STRING, true);
        Boolean bankBool = settings.getBoolean(BANK_STRING, false);
        Log.d(LOG_TAG,"atmBool:"+atmBool+"\nbankBool:"+bankBool);
        // Listeners are attached before setChecked. A saved state that differs from the layout's
        // state therefore fires onCheckedChanged, which saves the value again and reloads.
        chkAtm.setOnCheckedChangeListener(listener);
        chkBank.setOnCheckedChangeListener(listener);
        chkAtm.setChecked(atmBool);
        chkBank.setChecked(bankBool);

        Boolean myBank = false;

        // myBank is true only for ATMs off and banks on; for example atm=false, bank=true gives
        // true, every other pair gives false.
        if (atmBool && bankBool) {
            myBank = false;
        } else if (atmBool && !bankBool) {
            myBank = false;
        } else if (!atmBool && bankBool) {
            myBank = true;
        } else if (!atmBool && !bankBool) {
            myBank = false;
        }
        nba.setShowDepartment(bankBool);
        nba.setShowAtms(atmBool);
        nba.setShowMyBank(myBank);

        btnMap.setOnClickListener(onClick);

        // The list tab is added first (index 0) and the map tab second (index 1). Their labels
        // double as tab tags, which the button, the search redirect and the "tag" extra rely on.
        intent = new Intent().setClass(this, NearbyBanksListActivity.class);
        setupTab(intent, getString(R.string.nearest_banks_button_list));
        intent = new Intent().setClass(this, NearestBankMapActivity.class);
        setupTab(intent, getString(R.string.nearest_banks_button_map));

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tag) {
                // Only an already started tab activity is touched, and it is cast only when the
                // tag matches the favourites title.
                if (manager.getActivity(tag) != null) {
                    if (tag.equals(getString(R.string.accounts_tab_title_favorietes))) {
                        AccountsFavoritesActivity activity = (AccountsFavoritesActivity) manager.getActivity(tag);
                        activity.reloadAdapter();
                    }
                }
            }
        });
        // An absent or empty "tag" extra opens the first tab.
        String tag = getIntent().getStringExtra("tag");
        if (tag != null) {
            if (!tag.equals(""))
                mTabHost.setCurrentTabByTag(tag);
            else
                mTabHost.setCurrentTab(0);
        } else {
            mTabHost.setCurrentTab(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents other than searches are ignored. A search is relaunched in the results activity
        // on the tab currently shown: map when isList is true, list otherwise.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.setClass(this, SearchNearbyTabResultsActivity.class);
            if (isList)
                intent.putExtra("tag", getString(R.string.nearest_banks_button_map));
            else
                intent.putExtra("tag", getString(R.string.nearest_banks_button_list));
            startActivity(intent);
        }
    }

    private final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences.Editor ed = settings.edit();
            Boolean atm = false, dep = false;
            Boolean myBank = false;
            // The box that changed supplies its new value, the other box is read as it stands, and
            // only the changed key is written.
            int id = buttonView.getId();
            if (id == R.id.checkAtm) {
                atm = isChecked;
                dep = chkBank.isChecked();
                ed.putBoolean(ATM_STRING, isChecked);

            } else if (id == R.id.checkBank) {
                atm = chkAtm.isChecked();
                dep = isChecked;
                ed.putBoolean(BANK_STRING, isChecked);

            }
            if (atm && dep) {
                myBank = false;
            } else if (atm && !dep) {
                myBank = false;
            } else if (!atm && dep) {
                myBank = true;
            } else if (!atm && !dep) {
                myBank = false;
            }

            nba.setShowDepartment(dep);
            nba.setShowAtms(atm);
            nba.setShowMyBank(myBank);

            reGetAll(atm, dep);
            // Preferences are committed after the adapter has been updated and reloaded.
            ed.commit();
        }
    };

    private void reGetAll(Boolean atmBool, Boolean bankBool) {
        // With both filters off, nothing can match, so the list is cleared instead of fetched.
        if (atmBool || bankBool) {
            nba.reloadList();
        } else {
            nba.clear();
        }

    }

    @Override
    public void onBackPressed() {
        // Returns to the main menu screen when the helper gives an intent; this activity finishes
        // either way.
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
        if (i != null)
            this.startActivity(i);
        finish();
    }

    private final View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_switcher) {
                // Tab 0 is the list and tab 1 the map; the button label names the tab the next
                // press will show.
                if (isList) {
                    ((Button) v).setText(R.string.nearest_banks_button_map);
                    mTabHost.setCurrentTab(0);
                } else {
                    ((Button) v).setText(R.string.nearest_banks_button_list);
                    mTabHost.setCurrentTab(1);
                }
                isList = isList ? false : true;
            }

        }
    };

    @Override
    protected void onLogout() {
        Log.d("-", "a");
    }

    private void setupTab(final Intent intent, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);

        // Tab content is the decor view of an embedded activity started under the tag by the
        // LocalActivityManager. An activity already running under that tag is reused instead of
        // started again.
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                Window activityWindow;
                if (manager.getActivity(tag) != null)
                    activityWindow = manager.getActivity(tag).getWindow();
                else
                    activityWindow = manager.startActivity(tag, intent);

                return activityWindow.getDecorView();
            }
        });
        mTabHost.addTab(setContent);
    }

    private static View createTabView(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The visible tab's activity fills the menu, e.g. the list tab adds its search and logoff
        // items.
        getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            onSearchRequested();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getLocalActivityManager().getCurrentActivity().onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public NearestBanksAdapter getAdapter() {
        return nba;
    }

    @Override
    public void setAdapter(NearestBanksAdapter adapter) {
        // Only replaces this field; tabs that already fetched the old adapter keep showing it.
        nba = adapter;
    }
}

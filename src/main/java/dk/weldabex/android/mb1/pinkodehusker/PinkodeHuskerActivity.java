/*
 * Shows a set of pin codes as swipeable full-width pages, one PinkodeHuskerView per set, with a
 * page indicator and a title that follow the current page. The selected set and the full list
 * arrive as the intent extras "set" and "sets", and pages are matched to sets by getId. The pages
 * are rebuilt in onResume and after a configuration change. The menu opens the edit screen with
 * request code 1, whose result copies the new name into the list, or asks for confirmation and
 * deletes the current set through PinkodeSettings before opening the list screen.
 */
package dk.weldabex.android.mb1.pinkodehusker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSet;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSettings;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.OnPageChangedListener;
import dk.weldabex.android.view.PinkodeHuskerView;

import java.util.ArrayList;

public class PinkodeHuskerActivity extends StandardActivity {
    /**
     * Holds this activity so the dialog listener can build a PinkodeSettings.
     */
    private Context ctx;
    /**
     * The set currently shown; swiping changes it, and so does a returning edit.
     */
    private PinkodeSet set;
    private ArrayList<PinkodeSet> pinkodeSets;
    private BECHorizontalScrollView horizScrollView;
    private BECPagingView paging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.pinkodehusker_numbers);
        // Both extras must be present; "sets" is cast to ArrayList<PinkodeSet> without a check.
        set = (PinkodeSet) getIntent().getExtras().getSerializable("set");
        pinkodeSets = (ArrayList<PinkodeSet>) getIntent().getExtras().getSerializable("sets");
    }

    private void initializeScrollView() {
        Log.d("Pinkode", "Initialize scrollview");
        horizScrollView = (BECHorizontalScrollView) findViewById(R.id.horizScrollView);
        // Turn off the fade as this would hide the edges of the pages.
        horizScrollView.setHorizontalFadingEdgeEnabled(false);
        horizScrollView.setHorizontalScrollBarEnabled(false);
        // The page index maps straight onto pinkodeSets, because the views are added in list order
        // below.
        horizScrollView.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int newCurrentPage) {
                if (paging != null)
                    paging.setCurrentPage(newCurrentPage);
                set = pinkodeSets.get(newCurrentPage);
                setTitle(set.getName());
            }
        });
        // Each page gets the full screen width, so exactly one set fills the viewport at a time.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // currentPage stays -1 when no set in the list has the selected id, and that value is
        // passed on as it is.
        int currentPage = -1;
        ArrayList<View> views = new ArrayList<View>();
        for (int ix = 0; ix < pinkodeSets.size(); ix++) {
            PinkodeSet curSet = pinkodeSets.get(ix);
            if (curSet.getId() == set.getId()) {
                currentPage = ix;
            }
            PinkodeHuskerView vPinkode = new PinkodeHuskerView(this, curSet, true);
            vPinkode.setBackgroundColorTop(getResources().getColor(
                    R.color.customized_piechart_bg_color_start));
            vPinkode.setBackgroundColorCenter(getResources().getColor(
                    R.color.customized_piechart_bg_color_center));
            vPinkode.setBackgroundColorBottom(getResources().getColor(
                    R.color.customized_piechart_bg_color_end));
            vPinkode.setMarginBottom(20);
            Log.d("Pinkode", "Setting view width " + displaymetrics.widthPixels);
            vPinkode.setLayoutParams(new ViewGroup.LayoutParams(displaymetrics.widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            views.add(vPinkode);
        }
        horizScrollView.setFeatureItems(views);
        // The indicator is set up after the views are built so that its page count equals the
        // number of sets.
        paging = (BECPagingView) findViewById(R.id.pagingView);
        paging.setPageCount(views.size(),
                getResources().getColor(R.color.page_active_indicator_color),
                getResources().getColor(R.color.page_inactive_indicator_color));
        // Jumping to the page comes last, after the page views and the indicator both exist.
        horizScrollView.setCurrentPage(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (set != null) {
            setTitle(set.getName());
        }

        // Runs after onActivityResult on return from editing, so the pages are rebuilt from the
        // updated list.
        initializeScrollView();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pinkodeview_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_pinkode_edit:
            Intent i = new Intent();
            i.setClass(PinkodeHuskerActivity.this, PinkodeHuskerEditActivity.class);
            // Edits the currently shown set; request code 1 is the one handled in
            // onActivityResult.
            i.putExtra("set", set);
            i.putExtra("isNewSet", false);
            startActivityForResult(i, 1);
            break;
        case R.id.menu_pinkode_delete:
            final AlertDialog alert;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.pinkode_delete_confirm).setCancelable(false)
                    .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletes the set shown when the dialog was confirmed, then starts the
                            // list screen.
                            PinkodeSettings pinkodeSettings = new PinkodeSettings(ctx);
                            pinkodeSettings.delete(set);
                            Intent i = new Intent();
                            i.setClass(PinkodeHuskerActivity.this.getApplicationContext(), PinkodeHuskerListActivity.class);
                            PinkodeHuskerActivity.this.startActivity(i);
                        }
                    }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            alert = builder.create();
            alert.show();
            break;
        default:
            // If we got here, the user's action was not recognized.
            // Invoke the superclass to handle it.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case (1): {
            if (resultCode == Activity.RESULT_OK) {
                // The returned set replaces set, but only its name is copied into the matching
                // list entry, and the list entry is matched by id.
                set = (PinkodeSet) data.getExtras().getSerializable("set");
                for (int ix = 0; ix < pinkodeSets.size(); ix++) {
                    PinkodeSet curSet = pinkodeSets.get(ix);
                    if (curSet.getId() == set.getId()) {
                        curSet.setName(set.getName());
                    }
                }
                // This refresh is followed by the full rebuild in onResume.
                horizScrollView.refresh();
            }
            break;
        }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This runs only when the activity handles configuration changes itself, so the layout is
        // reloaded and the pages are rebuilt at the new screen width.
        setContentView(R.layout.pinkodehusker_numbers);
        initializeScrollView();
    }
}

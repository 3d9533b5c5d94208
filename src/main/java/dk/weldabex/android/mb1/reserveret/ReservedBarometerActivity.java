/*
 * Shows one barometer chart per card on horizontally paged screens, for the cards that
 * ReservationsActivity sends. The account name becomes the title, and the "cardNames" array gives
 * both the page order and the extra key under which each Card was stored. Every card gets an
 * inflated view as wide as the display, so each scroll page holds exactly one card. The page
 * indicator and the extra box appear only when there is more than one card. On logout it returns
 * to the accounts screen, and the menu is the accounts menu with the invoice item hidden.
 */
package dk.weldabex.android.mb1.reserveret;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.reserveret.Card;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.BarometerView;
import dk.weldabex.android.view.OnPageChangedListener;

import java.util.ArrayList;

public class ReservedBarometerActivity extends StandardActivity {
    private ArrayList<Card> cards;
    private ArrayList<View> barometre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reservations_chartview);

        Intent intent = getIntent();
        this.setTitle(intent.getStringExtra("Account"));
        // Each name here is also the key of its serialized Card extra, so the array order fixes
        // the page order.
        String[] navne = intent.getStringArrayExtra("cardNames");

        cards = new ArrayList<Card>(navne.length);

        for (String navn : navne) {
            cards.add((Card)intent.getSerializableExtra(navn));
        }

        barometre = new ArrayList<View>(cards.size());

        BECHorizontalScrollView horizScrollView = (BECHorizontalScrollView) findViewById(R.id.horizScrollView);
        horizScrollView.setParentViewForLocking(findViewById(R.id.verticalScrollView));

        final BECPagingView paging = (BECPagingView) findViewById(R.id.pagingView);
        horizScrollView.setHorizontalFadingEdgeEnabled(false);
        horizScrollView.setHorizontalScrollBarEnabled(false);
        // With a single card there is nothing to page through, so the indicator is hidden and no
        // page listener is registered. With 3 cards, the indicator is given a page count of 3 in
        // the active and inactive colours, and it follows the page numbers the scroller reports.
        if (cards.size() > 1) {
            horizScrollView.setOnPageChangedListener(new OnPageChangedListener() {
                public void onPageChanged(int newCurrentPage) {
                    if (paging != null) paging.setCurrentPage(newCurrentPage);
                }
            });
            paging.setPageCount(cards.size(),
                    getResources().getColor(R.color.page_active_indicator_color),
                    getResources().getColor(R.color.page_inactive_indicator_color));
        }
        else paging.setVisibility(View.GONE);

        View otherView = findViewById(R.id.other_box);
        View reserveretView = findViewById(R.id.reserveret_box);
        int width;
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            // Every page is set to the full display width, so one scroll step moves exactly one
            // card.
            width = getWindowManager().getDefaultDisplay().getWidth();
            // Because the view is inflated with a null parent, the layout root's size parameters
            // are not applied, so the width is set explicitly below.
            View inflated = getLayoutInflater().inflate(R.layout.reservations_card_view, null);

            TextView heading = (TextView)inflated.findViewById(R.id.reservations_card);
            heading.setWidth(width);
            heading.setText(card.getCard());
            inflated.setMinimumWidth(width);
            BarometerView barometerView = (BarometerView)inflated.findViewById(R.id.barometerView);
            barometerView.setMinimumWidth(width);
            barometerView.addBarometre(4, card, true);
            if (i == cards.size()-1) barometerView.setPadding();
            barometre.add(inflated);
        }
        // The reserveret box is always shown; the other box is shown only when there are several
        // cards.
        if (cards.size() > 1) otherView.setVisibility(View.VISIBLE);
        reserveretView.setVisibility(View.VISIBLE);
        // The pages are handed to the scroller only after all of them are built, in card order.
        horizScrollView.setFeatureItems(barometre);
    }

    @Override
    protected void onLogout() {
        // The accounts intent comes from MobilbankUtils; if it is null, the screen still closes.
        // When hosted as a child, the parent is closed instead.
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
        if (i != null) {
            startActivity(i);
        }
        if (isChild()) {
            getParent().finish();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accounts_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Before each display, the invoice item is hidden from the accounts menu inflated above.
        hideMenuInvoice(menu);
        return true;
    }
}

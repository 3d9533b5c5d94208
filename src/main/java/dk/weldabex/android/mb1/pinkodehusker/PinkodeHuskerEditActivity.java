/*
 * Edits an existing pin code set or creates a new one, with the screen held in portrait. A new set
 * has its digits cleared and gets an id from the current time, and the user fills cells in a
 * PinkodeHuskerView. When saving, fillNewPincodeSet fills the cells still empty. Saving requires a
 * non-blank name, which must also be unused for new sets, then stores the view's set through
 * PinkodeSettings and returns it as RESULT_OK in the extra "set", which PinkodeHuskerActivity
 * reads for request code 1.
 */
package dk.weldabex.android.mb1.pinkodehusker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSet;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSettings;
import dk.weldabex.android.view.PinkodeHuskerView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class PinkodeHuskerEditActivity extends StandardActivity {
    PinkodeSet set;
    PinkodeHuskerView viewPinkode;
    EditText etName;
    private boolean isNewSet;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinkodehusker_edit_numbers);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ctx = this;
        set = (PinkodeSet) getIntent().getSerializableExtra("set");
        // When the flag is missing the screen defaults to a new set, but the "set" extra must
        // still be present, because its digits and id are reset.
        isNewSet = getIntent().getBooleanExtra("isNewSet", true);
        TextView tvInfo = (TextView) findViewById(R.id.pinkode_edit_info_text);
        etName = (EditText) findViewById(R.id.pinkode_navn);

        if (isNewSet) {
            set.clearDigits();

            Date date = new Date();
            // The id is the time in milliseconds, and PinkodeHuskerActivity matches sets by this
            // id.
            set.setId(date.getTime());
            if (tvInfo != null)
                tvInfo.setText(getResources().getString(R.string.pinkode_edit_info));
            setTitle(getResources().getString(R.string.pinkode_title_new));
        } else {
            if (tvInfo != null)
                tvInfo.setText(getResources().getString(R.string.pinkode_edit_info_new));
            if (etName != null)
                etName.setText(set.getName());
            setTitle(set.getName());
        }

        LinearLayout llGfx = (LinearLayout) findViewById(R.id.pinkodehusker_view);
        llGfx.removeAllViews();
        // The view is built with the same flag value that PinkodeHuskerActivity passes as true
        // when showing saved sets.
        viewPinkode = new PinkodeHuskerView(this, set, !isNewSet);
        llGfx.addView(viewPinkode);

        Button btn = (Button) findViewById(R.id.gem);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PinkodeSettings pinkodeSettings = new PinkodeSettings(ctx);

                    String name = etName.getText().toString();
                    // Check navnet
                    if (name == null || "".equals(name.trim())) {
                        callMessageWindow(getString(R.string.pinkode_empty_name));
                        return;
                    }
                    if (isNewSet) {
                        if (pinkodeSettings.nameExist(name)) {
                            callMessageWindow(getString(R.string.pinkode_duplicate_name));
                            return;
                        } else {
                            fillNewPincodeSet();
                        }
                    }
                    // This local set shadows the field. For a new set it is the same set that
                    // fillNewPincodeSet just gave back to the view.
                    PinkodeSet set = viewPinkode.getSet();
                    set.setName(name);
                    pinkodeSettings.save(set);

                    Intent i = new Intent();
                    i.setClass(ctx, PinkodeHuskerActivity.class);
                    i.putExtra("set", set);

                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            });
        }
    }

    /**
     * Builds a pool of 40 digits, 0-9 four times each, then removes one copy of each digit already
     * entered. It shuffles what remains and writes it in order into the cells that hold -1. For
     * example, if the user entered two 3s, the pool keeps two 3s for the remaining cells.
     */
    private void fillNewPincodeSet() {
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        for (int ix = 0; ix < 40; ix++) {
            // ix / 4 maps 0-3 to 0, 4-7 to 1, and so on up to 36-39 to 9.
            numbers.add(new Integer(ix / 4));
        }

        for (int ix = 0; ix < 40; ix++) {
            int value = set.getDigit(ix);
            for (int nix = 0; nix < numbers.size(); nix++) {
                // Only the first match is removed. An empty cell's -1 matches nothing, and a digit
                // entered more than four times leaves the pool unchanged.
                if (numbers.get(nix).intValue() == value) {
                    numbers.remove(nix);
                    break;
                }
            }
        }

        // Shuffle
        Random rnd = new SecureRandom();
        // The size check keeps the do-while below from looping forever, since with one element the
        // only possible p equals ix.
        for (int ix = 0; numbers.size() > 1 && ix < numbers.size(); ix++) {
            int p;
            do {
                p = rnd.nextInt(numbers.size());
            } while (p == ix);
            Integer temp = numbers.get(ix);
            numbers.set(ix, numbers.get(p));
            numbers.set(p, temp);
        }

        // Fyld pinkoden ud
        int cnt = 0;
        // Each removal from the pool pairs with a filled cell, so the pool is never smaller than
        // the number of -1 cells and cnt stays in range.
        for (int ix = 0; ix < 40; ix++) {
            if (set.getDigit(ix) == -1) {
                set.setDigit(ix, numbers.get(cnt));
                cnt++;
            }
        }
        set.setOrder(9999);
        viewPinkode.setSet(set);
        viewPinkode.invalidate();
    }
}

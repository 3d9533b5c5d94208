/*
 * Shows the messages of one conversation as rows with a date line, a text bubble, avatars and
 * attachment icons. Long messages can be collapsed and expanded by tapping an arrow. The message
 * list comes only from setData, and getCount reports zero until it is called; getView and the
 * arrow's click listener both read that list by position. Text is split into sections on runs of
 * five or more hyphens. Collapsed rows show the first section, cut to a length derived from the
 * text size, and the text view's tag records which state is shown. setAnimateLast arms a slide-in
 * for the last row that plays once.
 */
package dk.weldabex.android.mb1.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.beskeder.BeskedDetaljerActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.beskeder.Besked;

import java.util.Date;
import java.util.List;

public class BeskedDetaljerAdapter extends ArrayAdapter<Besked> implements AdapterDelegate {

    private static final double LIGTHEN_CONSTANT = 0.3;
    private static final String CONTINUED = "...";
    /**
     * Multiplied by the text size in pixels to get the collapsed length. With a 20 px text size, a
     * first section longer than 147 characters is cut to 140 and followed by CONTINUED.
     */
    private static final int LENGT_FACTOR = 7;
    /**
     * Matches a run of five or more hyphens; message text is split into sections at each such run.
     */
    private static final String REG_EXP = "[\\-]{5,}";

    private Context context;
    private MobileBankService service;

    /**
     * Set only through setData. The list handed to the constructor goes to ArrayAdapter, but
     * getCount and getView read this field instead.
     */
    private List<Besked> beskeder;

    /**
     * Stored as the text view's tag. FOLDET_IND marks a view showing the shortened first section,
     * and FOLDET_UD one showing the full text, which includes a message that is never shortened.
     */
    private static final String FOLDET_IND = "foldet_ind";
    private static final String FOLDET_UD = "foldet_ud";

    /**
     * Set by setAnimateLast and cleared by getView the first time it binds the last row, so the
     * slide-in plays once per arming.
     */
    private boolean animate = false;

    public BeskedDetaljerAdapter(final Context context, final List<Besked> beskeder) {
        super(context, 0, beskeder);
        this.context = context;
    }

    public void setService(MobileBankService service) {
        this.service = service;
    }
    
    public void setData  (List<Besked> beskeder){
        this.beskeder  = beskeder;
    }

    /**
     * Shared by every row's arrow. The arrow's tag holds the row position as a string, and its
     * parent bubble holds the text view whose tag says which state to switch to. Expanding shows
     * the full message text. Collapsing repeats the shortening done in getView and then scrolls
     * the list to the collapsed row. Any exception while toggling is logged and not rethrown.
     */
    private View.OnClickListener onClickArrow = new View.OnClickListener() {

        public void onClick(View view) {
            try {
                int position = Integer.parseInt(view.getTag().toString());
                final RelativeLayout parent = (RelativeLayout) view.getParent();
                parent.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                TextView tv = (TextView)parent.findViewById(R.id.tekstView);
                if (FOLDET_IND.equals(tv.getTag())) {
                    tv.setText(beskeder.get(position).getMessageText());
                    tv.setTag(FOLDET_UD);
                } else if (FOLDET_UD.equals(tv.getTag())) {
                    String[] splittetText = beskeder.get(position).getMessageText().split(REG_EXP);
                    // When the text has more than one section, a newline just before the hyphen
                    // run is dropped from the first section, so the collapsed text does not end in
                    // a newline.
                    if (splittetText.length > 1 && "\n".equals(splittetText[0].substring(splittetText[0].length() - 1))) {
                        splittetText[0] = splittetText[0].substring(0, splittetText[0].length() - 1);
                    }
                    
                    if (splittetText[0].length() > LENGT_FACTOR * (int)tv.getTextSize() + LENGT_FACTOR) {
                        tv.setText(splittetText[0].substring(0, (int) (LENGT_FACTOR * tv.getTextSize())) + CONTINUED);
                    } else {
                        tv.setText(splittetText[0]);
                    }
                    tv.setTag(FOLDET_IND);
                    // The context must be a BeskedDetaljerActivity here. The scroll is posted to
                    // the list, so it runs after this click handler returns and the new text has
                    // been set.
                    final ListView lv = ((BeskedDetaljerActivity)context).getListView();
                    lv.post(new Runnable() {
                        @SuppressLint("NewApi")
                        public void run() {
                            // smoothScrollToPosition is used above API level 7; older levels jump
                            // to the row with setSelection.
                            if (Build.VERSION.SDK_INT > 7) {
                                lv.smoothScrollToPosition(lv.getPositionForView(parent));
                            } else {
                                lv.setSelection(lv.getPositionForView(parent));
                            }
                        }
                    });
                }
            } catch (Exception e){
                Log.e("Karsten", "Fejl", e);
            }
            
        }
    };

    /**
     * Counts the list given to setData, so before that call, or with a null list, the ListView is
     * empty.
     */
    @Override
    public int getCount() {
        return beskeder == null ? 0 : beskeder.size();
    }

    /**
     * Pads to two digits: 7 gives "07", while 12 stays "12".
     */
    private String getNumberAsString(int number) {
        return number < 10 ? "0" + number : "" + number;
    }
    
    /**
     * Inflates a new row on every call and fills it from the message at position. It sets the date
     * line, the possibly shortened text and the arrow visibility. It also sets the side-dependent
     * layout, the attachment icon, the optional animation and the alternating background.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = ((Activity) context).getLayoutInflater().inflate(R.layout.besked_detaljer_row, null);
        RelativeLayout wrapper = (RelativeLayout)row.findViewById(R.id.boble);
        ImageView pil = (ImageView)wrapper.findViewById(R.id.fold);
        TextView dateTime = (TextView)row.findViewById(R.id.datetime);
        ImageView attachmentLeft = (ImageView)row.findViewById(R.id.attachment_left);
        ImageView attachmentRight = (ImageView)row.findViewById(R.id.attachment_right);
        Besked besked = beskeder.get(position);

        pil.setTag(position + "");
        pil.setOnClickListener(onClickArrow);
        TextView tv = (TextView)wrapper.findViewById(R.id.tekstView);
        if (besked.getDateTxt() != null) {            
            dateTime.setText(besked.getDateTxt() + " " + context.getString(R.string.datotid_seperator) + " " + besked.getDateTimeTxt());
        } else {
            // Without a preformatted date text, the date is built from the Date getters. getMonth
            // counts from zero and getYear from 1900, which gives day.month.year and hours.minutes
            // with two-digit padding.
            Date date = besked.getDate();            
            String dateTxt = getNumberAsString(date.getDate()) + "." + getNumberAsString(date.getMonth()+1) + "." + (date.getYear()+1900);
            String timeTxt = getNumberAsString(date.getHours()) + "." + getNumberAsString(date.getMinutes());
            dateTime.setText(dateTxt + " " + context.getString(R.string.datotid_seperator) + " " + timeTxt);
        }

        // Text is shortened only when the conversation has more than one message; a lone message
        // is shown in full with no arrow.
        if (beskeder != null && beskeder.size() > 1){
            String[] splittetText = besked.getMessageText().split(REG_EXP);
            // split returns an empty array when the text is nothing but a hyphen run, so the whole
            // text is then kept as one section.
            if (splittetText.length == 0) {
                splittetText = new String[] {besked.getMessageText()};
            }
            int laengde = splittetText.length;
            if (splittetText.length > 1 && splittetText[0].endsWith("\n")) {
                splittetText[0] = splittetText[0].substring(0, splittetText[0].length() - 1);
            }
            // Same threshold as the click listener: with a 20 px text size, a first section of 148
            // or more characters is cut to 140 plus CONTINUED.
            if (LENGT_FACTOR * (int)tv.getTextSize() + LENGT_FACTOR < splittetText[0].length()){
                pil.setVisibility(View.VISIBLE);
                tv.setText(splittetText[0].substring(0, (int) (LENGT_FACTOR * tv.getTextSize()))+ CONTINUED);
                tv.setTag(FOLDET_IND);
            } else {
                // A short first section still gets the arrow and the collapsed tag when more
                // sections follow, since expanding reveals them.
                if (laengde > 1){
                    pil.setVisibility(View.VISIBLE);
                    tv.setText(splittetText[0]);
                    tv.setTag(FOLDET_IND);
                } else {
                    pil.setVisibility(View.GONE);
                    tv.setText(splittetText[0]);
                    tv.setTag(FOLDET_UD);
                }
            }
        } else {
            pil.setVisibility(View.GONE);
            tv.setText(besked.getMessageText());
            tv.setTag(FOLDET_UD);
        }

        boolean fil = besked.isContainsAttachment();

        // Direction "01" puts the bubble against the right avatar, with right-aligned text and the
        // attachment icon on the left; any other value mirrors this layout.
        if ("01".equals(besked.getMessageDirection())) {
            row.findViewById(R.id.besked_avatar_left).setVisibility(View.INVISIBLE);
            setRule(row.findViewById(R.id.besked_content), RelativeLayout.LEFT_OF, R.id.besked_avatar_right);
            tv.setGravity(Gravity.RIGHT);
            dateTime.setGravity(Gravity.RIGHT);
            wrapper.setGravity(Gravity.RIGHT);
            ((LinearLayout)row.findViewById(R.id.boble_wrapper)).setGravity(Gravity.RIGHT);
            ((LinearLayout)row.findViewById(R.id.boble_linear)).setGravity(Gravity.RIGHT);
            
            if (fil) {
                attachmentLeft.setVisibility(View.VISIBLE);
            }

        }
        else {
            row.findViewById(R.id.besked_avatar_right).setVisibility(View.INVISIBLE);
            setRule(row.findViewById(R.id.besked_content), RelativeLayout.RIGHT_OF, R.id.besked_avatar_left);
            if (fil) {
                attachmentRight.setVisibility(View.VISIBLE);
            }
        }

        // animer venstre-siden af den sidste besked, når der opdateres
        if(position == getCount() - 1 && animate){
            wrapper.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            animate = false;
        }
        else {
            wrapper.setAnimation(null);
        }

        // Even positions use list_cell and odd ones list_cell_odd.
        row.findViewById(R.id.row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);

        return row;
    }



    /**
     * Adds a RelativeLayout rule to the view's existing params and sets them back so the view
     * picks up the change. The view's params must be RelativeLayout params, or the cast fails.
     */
    private void setRule(View view, int placement, int ofId) {
        final RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        mLayoutParams.addRule(placement, ofId);
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * Arms the slide-in, which getView applies to the last row the next time it binds that row.
     */
    public void setAnimateLast(boolean animate) {
        this.animate = animate;
    }

    /**
     * Scales each RGB channel by 1 + faktor and clamps the result to 0..255; Color.rgb returns the
     * color fully opaque. With faktor 0.3, a channel of 100 becomes 130 and one of 200 becomes
     * 255. A negative faktor darkens.
     */
    public int lighter(int color, double faktor) {
        int red = (int)Math.round(Color.red(color) * (1 + faktor));
        int green = (int)Math.round(Color.green(color) * (1 + faktor));
        int blue = (int)Math.round(Color.blue(color) * (1 + faktor));
        if ( red < 0) {red = 0;}
        else if ( red > 255 ) { red = 255; }
        if ( green < 0) {green = 0;}
        else if ( green > 255 ) { green = 255; }
        if ( blue < 0) {blue = 0;}
        else if ( blue > 255 ) { blue = 255; }
        return Color.rgb(red, green, blue);
    }

    public MobileBankService getService() {
        return service;
    }
    
    /**
     * Always reports true.
     */
    public boolean isFrstRun(){
        return true;
    }
}

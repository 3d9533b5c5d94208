/*
 * Binds message subjects to list rows, reusing rows through a ViewHolder stored as the row's tag.
 * Rows of type "11" or "12" appear as a single padded subject line with a warning icon. Other rows
 * show the subject, the date line, a count when a subject holds more than one message, and a read
 * or unread icon. Unread subjects are bold, and an arrow appears when the subject has a details
 * URL. A position past the list's end produces a loading row, which getView later replaces rather
 * than reuses.
 */
package dk.weldabex.android.mb1.adapters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmne;
import dk.weldabex.android.mb1.dao.beskeder.BeskederService;

import java.util.List;

public class BeskedEmneAdapter extends ArrayAdapter<BeskedEmne> implements AdapterDelegate {

    /**
     * Message type codes as returned by getMessageType; getView compares against the literal
     * values "11" and "12".
     */
    public static final String MESSAGE_TYPE_CALENDAR_MESSAGE = "02";
    public static final String MESSAGE_TYPE_CONVERSATION = "01";
    public static final String MESSAGE_TYPE_STARTUP_WARNING_NETBANK = "11";
    public static final String MESSAGE_TYPE_STARTUP_WARNING_PAYMENTREJ = "12";

    /**
     * Vertical padding in density-independent units for warning rows. With density 2.0 it becomes
     * 18 px above and below the subject.
     */
    public static final float CELL_HEIGHT = 9;

    List<BeskedEmne> items;
    private final StandardActivity ctxt;
    private boolean frstRun;

    private BeskederService beskederService;
    /**
     * Screen density factor from the caller, used to turn CELL_HEIGHT into pixels.
     */
    private float density;

    public BeskedEmneAdapter(final StandardActivity context, final List<BeskedEmne> items, float density) {
        super(context, 0, items);
        this.items = items;
        this.ctxt = context;
        this.density = density;
    }

    public boolean isFrstRun() {
        return frstRun;
    }

    public void setFrstRun(boolean frstRun) {
        this.frstRun = frstRun;
    }

    @Override
    public BeskederService getService() {
        return this.beskederService;
    }

    public void setService(BeskederService service) {
        this.beskederService = service;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holds a row's views so a recycled row does not look them up again.
     */
    public static class ViewHolder {
        public TextView beskedEmne, beskedAntal, beskedDato, beskedTid;
        public ImageView arrow, warning;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = new ViewHolder();
            BeskedEmne emne = getItem(position);

            // A view with the id R.id.loading is the loading row made in the catch below and
            // carries no ViewHolder, so a new subject row is inflated instead.
            if (convertView == null || convertView.getId() == R.id.loading){
                convertView = ctxt.getLayoutInflater().inflate(R.layout.besked_emne_row, null);

                holder.beskedEmne = (TextView) convertView.findViewById(R.id.besked_emne);
                holder.beskedAntal = (TextView) convertView.findViewById(R.id.antal_beskeder);
                holder.beskedDato = (TextView) convertView.findViewById(R.id.besked_dato);
                holder.beskedTid = (TextView) convertView.findViewById(R.id.besked_tid);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.warning = (ImageView) convertView.findViewById(R.id.warning_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            String type = emne.getMessageType();

            // Types "11" and "12" show only the subject, vertically centred with CELL_HEIGHT
            // padding, next to a warning icon.
            if ("11".equals(type) || "12".equals(type)) {
                holder.beskedEmne.setText(emne.getSubject());
                holder.beskedEmne.setGravity(Gravity.CENTER_VERTICAL);
                holder.beskedTid.setVisibility(View.GONE);
                holder.beskedDato.setVisibility(View.GONE);
                holder.beskedEmne.setPadding(0, (int)(CELL_HEIGHT*density), 0, (int)(CELL_HEIGHT*density));
                holder.beskedAntal.setVisibility(View.GONE);
                holder.warning.setVisibility(View.VISIBLE);
                holder.warning.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.message_alerts_and_states_warning));
            } else {
                // A recycled row may have been a warning row, so the date, count and icon
                // visibility and the subject padding are set back here.
                holder.beskedDato.setVisibility(View.VISIBLE);
                holder.beskedAntal.setVisibility(View.VISIBLE);
                holder.warning.setVisibility(View.VISIBLE);
                holder.beskedEmne.setText(emne.getSubject());
                holder.beskedDato.setText(emne.getDateTxt() + " " + ctxt.getString(R.string.datotid_seperator) + " " + emne.getDateTimeTxt());

                holder.beskedEmne.setPadding(0, 0, 0, 0);

                int antalBeskeder = emne.getNoOfMessages().intValue();
                // A count is shown only for more than one message, for example "(3)". Otherwise
                // the text is cleared so a recycled row does not keep an old count.
                if (antalBeskeder > 1) {
                    holder.beskedAntal.setText("(" + antalBeskeder + ")");
                } else {
                    holder.beskedAntal.setText("");
                }

                if (emne.isRead()) {
                    holder.warning.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.message_content_read));
                } else {
                    holder.warning.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.message_content_email));
                }
            }
            if (emne.isRead()) {
                holder.beskedEmne.setTypeface(Typeface.DEFAULT);
                holder.beskedAntal.setTypeface(Typeface.DEFAULT);
            }  else {
                holder.beskedEmne.setTypeface(Typeface.DEFAULT_BOLD);
                holder.beskedAntal.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // The arrow is hidden with INVISIBLE rather than GONE, so it keeps its space in the
            // row either way.
            if (!"".equals(emne.getUrlDetails()) && (emne.getUrlDetails() != null)) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
            }

            convertView.findViewById(R.id.row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);
        } catch (IndexOutOfBoundsException e){
            convertView = ctxt.getLayoutInflater().inflate(R.layout.loading_row, null);
        }
        return convertView;
    }

    /**
     * @param s input String
     * @return true if the given String is empty
     */
    protected static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Linear scan that returns the first subject whose id equals messageId, or null when none
     * matches.
     */
    public BeskedEmne getItemFromId(String messageId) {
        for (BeskedEmne emne : items) {
            if (emne.getMessageId().equals(messageId)) {
                return emne;
            }
        }
        return null;
    }
}

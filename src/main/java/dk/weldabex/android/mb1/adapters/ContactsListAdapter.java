/*
 * Lists contacts as rows that show a phone number and a bank name, each row with an add button and
 * a call button. All buttons share the one click listener passed in. Each bind writes the row
 * position into the tags of the row and both buttons, so the listener can find the clicked element
 * through getItem.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;

import java.util.ArrayList;

public class ContactsListAdapter extends ArrayAdapter<ContactsListElement> {

    private static final String LOG_TAG = ContactsListAdapter.class.getSimpleName();

    /**
     * Content-description keys built from the class simple name, for example
     * "ContactsListAdapter.AddButton", so the row and its buttons can be found by description.
     */
    public static final String KEY_LAYOUT = LOG_TAG + ".Layout";
    public static final String KEY_ADD_BUTTON = LOG_TAG + ".AddButton";
    public static final String KEY_CALL_BUTTON = LOG_TAG + ".CallButton";

    protected final View.OnClickListener onClickListener;
    protected final int elementLayoutId;
    protected final LayoutInflater inflater;


    /**
     * elementId serves both as the layout passed to ArrayAdapter and as the layout inflated in
     * getView.
     */
    public ContactsListAdapter(final Context context, final int elementId, final ArrayList<ContactsListElement> memberslist, final View.OnClickListener onClickListener) {
        super(context, elementId, memberslist);
        this.elementLayoutId = elementId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClickListener = onClickListener;
    }


    /**
     * There is no view holder, so the four child views are looked up on every bind. Tags,
     * listeners and descriptions are rewritten each time because a recycled row still carries the
     * position of its last element.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View contactsListElementView;

        if (convertView == null) {
            contactsListElementView = inflater.inflate(elementLayoutId, parent, false);
        } else {
            contactsListElementView = convertView;
        }

        ContactsListElement contactsListElement = getItem(position);

        final TextView phoneTextView = (TextView) contactsListElementView.findViewById(R.id.phone);
        final TextView nameTextView = (TextView) contactsListElementView.findViewById(R.id.name);
        final ImageButton addButton = (ImageButton) contactsListElementView.findViewById(R.id.addButton);
        final ImageButton callButton = (ImageButton) contactsListElementView.findViewById(R.id.callButton);

        contactsListElementView.setContentDescription(KEY_LAYOUT);
        addButton.setContentDescription(KEY_ADD_BUTTON);
        callButton.setContentDescription(KEY_CALL_BUTTON);

        phoneTextView.setText(contactsListElement.getPhoneNumber());
        nameTextView.setText(contactsListElement.getBankName());

        contactsListElementView.setTag(position);
        addButton.setTag(position);
        callButton.setTag(position);

        addButton.setOnClickListener(onClickListener);
        callButton.setOnClickListener(onClickListener);

        View row = contactsListElementView.findViewById(R.id.row);
        // Same striping rule: even positions use list_cell_odd and odd positions use list_cell.
        row.setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell_odd : R.drawable.list_cell);

        return contactsListElementView;
    }


}

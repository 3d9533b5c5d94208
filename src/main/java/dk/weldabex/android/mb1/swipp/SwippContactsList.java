/*
 * Shows the contacts passed in by the caller and marks which of them the service reports as
 * existing. The incoming Parcelable array is keyed by phone number, and those numbers are posted
 * in a CheckContacsRequest. When the answer arrives, each returned entry copies its exists flag
 * onto the matching local contact, which then goes into the list adapter. Tapping a contact marked
 * as existing returns it to the caller and closes the screen; tapping any other contact only shows
 * a hint.
 */
package dk.weldabex.android.mb1.swipp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.adapters.SwippContactsAdapter;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.swipp.CheckContacsRequest;
import dk.weldabex.android.mb1.dao.swipp.ContactDAO;

import java.util.HashMap;

public class SwippContactsList extends StandardListActivity<ContactDAO, SwippContactsAdapter> {

    public static final String ARRAY_KEY="swipp_contacts_array_key";
    public static final String RESULT_KEY="swipp_contacts_result_key";
    private ListView listView;
    private SwippContactsAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipp_contact_list);
        setTitle(R.string.swipp_action) ;

        listView = (ListView) findViewById(R.id.listView);

        //Parse array of objects back to some nice pairs ;)
        Parcelable[] array = getIntent().getParcelableArrayExtra(ARRAY_KEY);
        // Keying by phone number means two contacts with the same number collapse into one entry,
        // and the later one in the array wins, so each number is sent only once.
        final HashMap<String, ContactDAO> map = new HashMap<String, ContactDAO>(array.length);

        for(int i = 0; i < array.length; i++){
            ContactDAO tempDAO = (ContactDAO)array[i];
            map.put(tempDAO.getPhoneNumber(), tempDAO);

        }

        CheckContacsRequest request = new CheckContacsRequest();
        // The array is sized to the map, so toArray fills it exactly with the distinct phone
        // numbers.
        String[] requestArray = new String[map.size()];
        map.keySet().toArray(requestArray);
        request.setContacts(requestArray);

        BECGenericService<CheckContacsRequest, ContactDAO[]> service = new BECGenericService<CheckContacsRequest, ContactDAO[]>(this);
        service.executePost(request, new TypeToken<ContactDAO[]>() {}.getType(), new BECGenericDelegate<CheckContacsRequest, ContactDAO[]>() {

            @Override
            public void onResponse(CheckContacsRequest request, ContactDAO[] response) {

                //Phone number (no duplicates), info object
                adapter = new SwippContactsAdapter(SwippContactsList.this);
                for(ContactDAO dao : response){
                    // The response objects supply only the exists flag; the list shows the contact
                    // objects that came in with the intent, looked up again by phone number.
                    ContactDAO currentDao = map.get(dao.getPhoneNumber());

                    currentDao.setExists(dao.isExists());
                    adapter.add(currentDao);

                }

                // The adapter field is set only here, once the service has answered, and the click
                // listener below reads that same field.
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(CheckContacsRequest request, MobileBankServiceException ex) {
                callExceptionWindow(ex);
                Log.e("ERROR", "HELLO", ex);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter in the order the response listed the contacts.
                if(adapter.getItem(position).isExists()){

                    Intent toSender = new Intent();
                    toSender.putExtra(RESULT_KEY, adapter.getItem(position));
                    // The caller gets result code 0 and the chosen contact under RESULT_KEY.
                    setResult(0, toSender);

                    SwippContactsList.this.finish();
                } else {
                    Toast.makeText(SwippContactsList.this, R.string.swipp_advice_recipient, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}

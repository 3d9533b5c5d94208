package dk.weldabex.android.mb1.adapters;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.swipp.ContactDAO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class swippContactsAdapter.
 */
public class SwippContactsAdapter extends ArrayAdapter<ContactDAO> implements AdapterDelegate, Serializable{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3618400196482836968L;
	
	/** The ctx. */
	private StandardActivity ctx;
	
	public SwippContactsAdapter(StandardActivity context, ContactDAO[] objects){
		// Resource 0 is passed because getView inflates its own row layout and never uses the
		// adapter's.
		super(context,0,objects);
		this.ctx = context;
	}
	
	public SwippContactsAdapter(StandardActivity context){
		super(context,0,new ArrayList<ContactDAO>());
		this.ctx = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    // override getView

        // check if a View has been passed in,
        // inflate a new one if not
        if (convertView == null) {
            // Rows are recycled, so the branches below set the typeface, enabled state and both
            // icons every time. This replaces values left over from an earlier contact.
            convertView = ctx.getLayoutInflater().inflate(
                          R.layout.swipp_contact_row, null);
        }

        // this is the name
        TextView label_view = (TextView)convertView.findViewById(R.id.amount_label);
        
        ImageView icon_view = (ImageView)convertView.findViewById(R.id.imageView1); //swipp_img
        
        ImageView online_view = (ImageView)convertView.findViewById(R.id.imageView2); //green dot for other users
        // set name
        label_view.setText(getItem(position).getName());
        
        //if the contact has a swipp account show a green dot and make it responsive to onTouch
        if(getItem(position).isExists()){
        	
        	label_view.setTypeface(Typeface.DEFAULT_BOLD);
	        convertView.setEnabled(true);
	        online_view.setImageResource(android.R.drawable.presence_online);
        }else{
        	label_view.setTypeface(Typeface.DEFAULT);
        	// Contacts where isExists is false get a disabled row, so touches on it are not
        	// handled as selections.
        	convertView.setEnabled(false);
	        online_view.setImageResource(android.R.drawable.presence_offline);
        }
        //set icon
        Uri imageUrl = getItem(position).getImageUrl();
        // A null Uri, a null path or an empty path all fall back to the default person icon.
        if(imageUrl == null || imageUrl.getPath() == null || imageUrl.getPath().equals("") ){
        	icon_view.setImageResource(R.drawable.social_person);	
        }else{
        	icon_view.setImageURI(getItem(position).getImageUrl());
        }
        
        return convertView; 
    }

	@Override
	public MobileBankService getService() {
		return null;
	}

	@Override
	public boolean isFrstRun() {
		return false;
	}
}

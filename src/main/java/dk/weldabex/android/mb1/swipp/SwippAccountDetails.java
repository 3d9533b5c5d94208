/*
 * Shows one Swipp account: its registered account, limits, phone number, alias, code and status,
 * all taken from the "LIMITS" intent extra. The edit menu item opens SwippEditAccountActivity with
 * request code 2 and passes on the current record and the "LIMITSARRAY" extra. When editing
 * returns OK, the screen clears its fields and fetches all limit records again. It then shows the
 * entry whose proxy id matches the one shown before and returns that entry as its own result under
 * "LIMITS_OBJ". A blocked status, or missing authorization, hides the edit item.
 */
package dk.weldabex.android.mb1.swipp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsArrayResponse;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsRequest;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsResponse;

import java.io.Serializable;

public class SwippAccountDetails extends StandardActivity {
    /**
     * The record currently on screen; the menu logic, editAccount and the proxy-id match after an
     * edit all read it.
     */
    private SwippLimitsResponse swippLimits;
    /**
     * Only passed on to the edit screen.
     */
    private SwippLimitsArrayResponse swippLimitsArray;
    private TextView fromAccount;
    private TextView dailyLimit;
    private TextView monthlyLimit;
    private TextView phoneNumber;
    private TextView alias;
    private TextView swippCode;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.swipp_account_details);
        setTitle(R.string.swipp_account_header);
        
        Serializable temp=this.getIntent().getSerializableExtra("LIMITS");
        Serializable tempA=this.getIntent().getSerializableExtra("LIMITSARRAY");
        // The form is only set up when "LIMITS" is present; otherwise the TextViews and
        // swippLimits stay null.
        if(temp!=null){
            swippLimitsArray=(SwippLimitsArrayResponse) tempA;
            initForm();
            setLimts((SwippLimitsResponse) temp);
            
        }
    }
    
    /**
     * Shows keydata entry i. When returnAsResult is true, the entry also becomes this activity's
     * result, so the caller receives the updated record once this screen finishes.
     */
    private void setSwippLimits(SwippLimitsArrayResponse response,int i,boolean returnAsResult){
        setLimts(response.getKeydata()[i]);
        if(returnAsResult){
            Intent temp=new Intent();
            temp.putExtra("LIMITS_OBJ", response.getKeydata()[i]);
            setResult(RESULT_OK,temp);
        }
    }
    
    private void initForm() {
        fromAccount=(TextView)findViewById(R.id.from_account_label);
        dailyLimit=(TextView)findViewById(R.id.daily_limit_label);
        monthlyLimit=(TextView)findViewById(R.id.monthly_limit_label);
        phoneNumber=(TextView)findViewById(R.id.phone_number_label);
        alias=(TextView)findViewById(R.id.alias_label);
        swippCode=(TextView)findViewById(R.id.swipp_code_label);
        status=(TextView)findViewById(R.id.swipp_status_label);
        
    }
    
    /**
     * Leaves the account and phone number as they are, and blanks the fields an edit can change
     * while the refresh is pending.
     */
    private void resetFields(){
        dailyLimit.setText("");
        monthlyLimit.setText("");
        alias.setText("");
        swippCode.setText("");
        status.setText("");
    }

    /**
     * NewApi is suppressed because invalidateOptionsMenu is only reached behind the SDK_INT >= 11
     * check.
     */
    @SuppressLint("NewApi")
    private void setLimts(SwippLimitsResponse limits){
        swippLimits=limits;
        fromAccount.setText(swippLimits.getRegisteredAccount());
        dailyLimit.setText(swippLimits.getDailyLimitTxt());
        monthlyLimit.setText(swippLimits.getMonthlyLimitTxt());
        phoneNumber.setText(swippLimits.getPhoneNumber());
        alias.setText(swippLimits.getNameOrAlias());
        swippCode.setText(swippLimits.getSecret());
        // Status 0 shows the active text, 1 shows the blocked text, and any other value shows the
        // server's getStatusTxt.
        if(swippLimits.getStatus()==0){
            status.setText(getString(R.string.swipp_status_active));
        }else if(swippLimits.getStatus()==1){
            status.setText(getString(R.string.swipp_status_blocked));
            // Rebuilding the menu makes onPrepareOptionsMenu run again and hide the edit item.
            // Older platforms already call onPrepareOptionsMenu each time the menu opens.
            if(Build.VERSION.SDK_INT>=11){
                invalidateOptionsMenu();
            }
        }else{
            status.setText(swippLimits.getStatusTxt());
        }
        
    }

    @Override
    protected void onLogout() {
        // Opens the activity registered for menu_swipp; when none is found, logout starts nothing.
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_swipp, this); 
        
        if (i != null) {
            this.startActivity(i);
        }
        
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.swipp_account_details_menu, menu);
        // Both menus are inflated into the same Menu, so their items appear together.
        inflater.inflate(R.menu.logoff_only_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Editing is hidden without authorization or when the account is blocked
        if(!MobilbankUtils.isAuthorized(this, 21) || (swippLimits!=null && swippLimits.getStatus()==1)) {
            menu.findItem(R.id.edit_account).setVisible(false);
        }
        else {
            menu.findItem(R.id.edit_account).setVisible(true);
        }
        return true;
    }

    public void editAccount(MenuItem item) {
        Intent i = new Intent();
        i.setClass(this, SwippEditAccountActivity.class);
        i.putExtra("LIMITS", this.swippLimits);
        i.putExtra("LIMITSARRAY", this.swippLimitsArray);
        // Request code 2 is the one onActivityResult acts on.
        this.startActivityForResult(i, 2);
    }

    public void deleteAccount(MenuItem item) {
    }

    public void blockAccount(MenuItem item) {
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items and all other items still reach super, and its return value is passed
        // back.
        if(item.getItemId()==R.id.edit_account){
            editAccount(item);
        }else if(item.getItemId()==R.id.account_terms){
            showTerms(item);
        }
       
        return super.onOptionsItemSelected(item);
    }
    
    public void showTerms(MenuItem item){
        Intent i = new Intent();
        i.setClass(this, SwippTermsActivity.class);
        this.startActivity(i);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Captured so the anonymous delegate can open the error window on this activity.
        final SwippAccountDetails ctx = this;
        if (requestCode == 2) {
            if (resultCode == StandardActivity.RESULT_OK) {
                resetFields();
                // The request is sent with no fields set; the code searches the response's keydata
                // array for the edited record.
                SwippLimitsRequest limitsRequest = new SwippLimitsRequest();
                BECGenericService<SwippLimitsRequest, SwippLimitsArrayResponse> limitsService = new BECGenericService<SwippLimitsRequest, SwippLimitsArrayResponse>(
                        this);
                limitsService.executeGet(limitsRequest, SwippLimitsArrayResponse.class,
                        new BECGenericDelegate<SwippLimitsRequest, SwippLimitsArrayResponse>() {

                            @Override
                            public void onResponse(SwippLimitsRequest request,
                                    SwippLimitsArrayResponse response) {
                                for (int i = 0; i < response.getKeydata().length; i++) {
                                    SwippLimitsResponse newLimit = response.getKeydata()[i];

                                    // Matches on the proxy id of the record shown before editing
                                    // and uses the first match. If nothing matches, the fields
                                    // stay blank and no result is set.
                                    if(newLimit.getProxyId().equals(swippLimits.getProxyId())){
                                        setSwippLimits(response, i, true);
                                        break;
                                    }
                                }
                               
                            }

                            @Override
                            public void onError(SwippLimitsRequest request, MobileBankServiceException ex) {
                                ctx.callExceptionWindow(ex);
                            }
                        });


            }
        }
        // super runs for every request code, including 2.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

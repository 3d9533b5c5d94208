/*
 * Names the syncapp_cache table and its columns for SyncAppDao, which uses them to build the
 * create statement, the written values and the query column list; _id is the key that saveOrUpdate
 * always sets to 1.
 */
package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.dao.login.SyncAppResponse;

public class SyncAppResponseRecord extends SyncAppResponse{
		
	public static final String TN_SYNC_APP = "syncapp_cache";
    public static final String CN_ID = "_id";
    
    public static final String CN_CONTACT_URL = "contact_url";

    public static final String CN_CARD_URL = "card_url";
    
    public static final String CN_PHONE_OTHER = "phone_other";
    
    public static final String CN_SUPPORT_URL = "suppor_url";
    
    public static final String CN_PHONE_SUPPORT = "phone_support";
    
    public static final String CN_VALID_UNTIL_DATE = "valid_until";
    
    public static final String CN_CLOSE_CARD_VISA_DANKORT = "close_card_visa_dankort";
    
    public static final String CN_SWIPP_INVITE = "swipp_invite";
    
    public static final String CN_SWIPP_INVITE_TXT = "swipp_invite_txt";
    
    public static final String CN_SHOULD_USE_INTRADAY_ANDROID = "should_use_intraday_android";
}

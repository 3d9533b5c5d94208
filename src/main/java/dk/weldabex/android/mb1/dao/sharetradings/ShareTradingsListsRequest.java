/*
 * Has no fields, so its one static instance can be shared freely.
 */
package dk.weldabex.android.mb1.dao.sharetradings;

/**
 * Query for the share lists. It has no parameters; the path holds the query.
 */
public class ShareTradingsListsRequest {

    public static final ShareTradingsListsRequest REQUEST_BANKS = new ShareTradingsListsRequest();
}

package dk.weldabex.android.mb1.dao.sharetradings;

import dk.weldabex.android.mb1.dao.deposits.DMStockorder;

import java.io.Serializable;
import java.util.List;

/**
 * This class holds information about the Sharetradings & Stockorders
 * from mobilebank. It holds only references to the detail lists,
 * the details has to be loaded with another
 * service call using the ShareTradingsRequest
 * with the urlDetails set to the right values
 */

public class DMSharetradingAndStockorders implements Serializable {

    /**
     * Keep this value unchanged while the fields stay compatible, or previously serialized
     * instances can no longer be read.
     */
    private static final long serialVersionUID = -2304184747623717430L;

    /**
     * Both lists stay null until set; no empty default is created here.
     */
    private List<ShareTradingsList> sharetradinglists;
    private List<DMStockorder> stockorders;

    public List<ShareTradingsList> getSharetradinglists() {
        return sharetradinglists;
    }

    public void setSharetradinglists(List<ShareTradingsList> sharetradingslist) {
        this.sharetradinglists = sharetradingslist;
    }

    public List<DMStockorder> getStockorders() {
        return stockorders;
    }

    public void setStockorders(List<DMStockorder> stockorders) {
        this.stockorders = stockorders;
    }
}

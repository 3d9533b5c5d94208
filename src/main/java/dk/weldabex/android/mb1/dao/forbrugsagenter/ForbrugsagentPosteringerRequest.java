/*
 * Builds a request object for the posteringer service path. Callers fill in an account or account
 * group, a main category and sub-category, a time period and a browse id, and getServiceUrl
 * reports where these go. The constructor takes the record count from the app settings, and a
 * setter can override it later; labels starts as true. The fields are protected so that
 * SimilarForbrugsPosteringerRequest can reuse them while pointing at a different path.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import android.content.Context;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsagentPosteringerRequest implements BECServiceRequest
{

    protected String accountId;
    protected String accountGroupId;
    protected String browseId;
    protected String mainCategoryId;
    protected String subCategoryId;
    protected String timePeriod;
    /**
     * Boxed, so it can hold null after setNoOfRecords(null); the constructor fills it from the
     * settings.
     */
    protected Integer noOfRecords;
    protected boolean labels = true;

    /**
     * Prints the filter fields and the record count but not labels.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ForbrugsagentPosteringerRequest [accountId=").append(accountId).append(", accountGroupId=").append(accountGroupId).append(", noOfRecords=").append(noOfRecords)
                .append(", browseId=").append(browseId).append(", mainCategoryId=").append(mainCategoryId).append(", subCategoryId=").append(subCategoryId).append(", timePeriod=")
                .append(timePeriod).append("]");
        return builder.toString();
    }

    /**
     * Reads the searchNoOfRecordsDefault entry from the map returned by
     * MobilbankUtils.getSettings, casts it to String and parses it, so a stored "25" gives 25. If
     * the value is not a string of digits, construction throws a ClassCastException or a
     * NumberFormatException.
     */
    public ForbrugsagentPosteringerRequest(Context ctx)
    {
        noOfRecords = Integer.valueOf((String) MobilbankUtils.getSettings(ctx).get("searchNoOfRecordsDefault"));
    }

    /**
     * SimilarForbrugsPosteringerRequest overrides this to send the same fields to another path.
     */
    @Override
    public String getServiceUrl()
    {
        return "/mobilbank/overblik/forbrug/posteringer";
    }

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public String getAccountGroupId()
    {
        return accountGroupId;
    }

    public void setAccountGroupId(String accountGroupId)
    {
        this.accountGroupId = accountGroupId;
    }

    public String getBrowseId()
    {
        return browseId;
    }

    public void setBrowseId(String browseId)
    {
        this.browseId = browseId;
    }

    public String getMainCategoryId()
    {
        return mainCategoryId;
    }

    public void setMainCategoryId(String mainCategoryId)
    {
        this.mainCategoryId = mainCategoryId;
    }

    public String getSubCategoryId()
    {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId)
    {
        this.subCategoryId = subCategoryId;
    }

    public String getTimePeriod()
    {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod)
    {
        this.timePeriod = timePeriod;
    }

    public void setNoOfRecords(Integer noOfRecords)
    {
        this.noOfRecords = noOfRecords;
    }

    public Integer getNoOfRecords()
    {
        return noOfRecords;
    }

    public boolean isLabels()
    {
        return labels;
    }

    public void setLabels(boolean labels)
    {
        this.labels = labels;
    }

}

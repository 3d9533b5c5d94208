/*
 * Reuses every filter field and the settings-based record count of
 * ForbrugsagentPosteringerRequest, adds a record id, and sends them to the lignende path instead.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import android.content.Context;

public class SimilarForbrugsPosteringerRequest extends ForbrugsagentPosteringerRequest
{

    /**
     * Has only a setter, and the inherited toString does not print it.
     */
    protected String recordId;

    public SimilarForbrugsPosteringerRequest(Context ctx)
    {
        super(ctx);
    }

    @Override
    public String getServiceUrl()
    {
        return "/mobilbank/overblik/forbrug/posteringer/lignende";
    }

    public void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

}

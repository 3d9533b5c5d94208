/*
 * Serializable holder for a single response text, with a plain getter and setter and a fixed
 * serialization id.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;

public class ForbrugsagentRedigerResponse implements Serializable
{

	private static final long serialVersionUID = -4749310089678852926L;

	private String responseTxt;

	public String getResponseTxt()
	{
		return responseTxt;
	}

	public void setResponseTxt(String responseTxt)
	{
		this.responseTxt = responseTxt;
	}

}

/*
 * Wraps a single message string with a plain getter and setter.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

public class ForbrugsagentDeleteResponse {
	String message;

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}

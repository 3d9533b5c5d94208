/*
 * A MobileBankServiceException variant that can be built with or without a message.
 */
package dk.weldabex.android.mb1.dao;

public class UnauthorizedException extends MobileBankServiceException {
	public UnauthorizedException() {
		super();
	}
	
	public UnauthorizedException(String string) {
		super(string);
	}
}

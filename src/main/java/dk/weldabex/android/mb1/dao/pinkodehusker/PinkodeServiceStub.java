/*
 * Binds the PinkodeService type to the shared MobileBankServiceStub and adds no behaviour or state
 * of its own.
 */
package dk.weldabex.android.mb1.dao.pinkodehusker;

import android.content.Context;

import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.impl.MobileBankServiceStub;

/**
 * Stub implementation of the PinkodeService based on the MobileBankServiceStub.
 * 
 */
public class PinkodeServiceStub extends MobileBankServiceStub implements PinkodeService {

	/**
	 * Passes the delegate and context unchanged to MobileBankServiceStub.
	 */
	public PinkodeServiceStub(MobileBankServiceDelegate delegate, Context ctx) {
		super(delegate, ctx);
	}
}

/*
 * Read-only holder of four text lines, a1 to a4, that make up a holder's name and address.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort;

import java.io.Serializable;

/**
 * Name and address of an account's holder, one line each.
 */
public class IndbetalingskortKontohaverResponse implements Serializable {

	/**
	 * Each line stays null unless it is filled.
	 */
	private String a1;
	private String a2;
	private String a3;
	private String a4;

	public String getA1() {
		return a1;
	}

	public String getA2() {
		return a2;
	}

	public String getA3() {
		return a3;
	}

	public String getA4() {
		return a4;
	}
}

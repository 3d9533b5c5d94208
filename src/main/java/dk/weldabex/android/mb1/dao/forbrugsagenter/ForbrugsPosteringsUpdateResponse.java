/*
 * Declares no fields or methods, so an instance carries no data.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

public class ForbrugsPosteringsUpdateResponse {

}

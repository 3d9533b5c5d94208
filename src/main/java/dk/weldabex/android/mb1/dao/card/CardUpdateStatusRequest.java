/*
 * Builds a request to change the status of a card item, sent to a fixed path. The constructor
 * turns the optional end Date into year-month-day text once, so later changes to the passed Date
 * don't affect the request. Only cardId has accessors.
 */
package dk.weldabex.android.mb1.dao.card;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

import java.util.Calendar;
import java.util.Date;

public class CardUpdateStatusRequest implements BECServiceRequest {
	private String id;
	private int type;
	private int status;
	private String toDate;
	private String cardId;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public CardUpdateStatusRequest(String cardId, String id, int type, int status, Date toDate) {
		super();
		this.cardId = cardId;
		this.id = id;
		this.type = type;
		this.status = status;
		// A missing end date is sent as an empty string rather than null.
		if (toDate == null) {
			this.toDate = "";
		} else {
			// Calendar uses the device's default time zone. Its MONTH field counts from 0, so 1 is
			// added. No zero padding is done: the fifth day of the third month becomes year +
			// "-3-5", not "-03-05".
			Calendar c = Calendar.getInstance();
			c.setTime(toDate);
			int myYear = c.get(Calendar.YEAR);
			int myMonth = c.get(Calendar.MONTH) + 1;
			int myDay = c.get(Calendar.DAY_OF_MONTH);
			this.toDate = myYear + "-" + myMonth + "-" + myDay;
		}
	}

	@Override
	public String getServiceUrl() {
		return "/mobilbank/kort/opdaterstatus";
	}
}

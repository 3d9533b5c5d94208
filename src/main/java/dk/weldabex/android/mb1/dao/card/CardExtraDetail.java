package dk.weldabex.android.mb1.dao.card;

import dk.weldabex.android.mb1.dao.deposits.DetailsLabelValue;

/**
 * A label and value shown among a card's details.
 */
public class CardExtraDetail extends DetailsLabelValue {
}

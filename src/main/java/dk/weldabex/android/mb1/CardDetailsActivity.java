/*
 * Shows one payment card, passed in as a serialized "card" intent extra, and reloads its details
 * from the server each time the screen resumes. updateDetails runs an asynchronous GET, and its
 * callback replaces the card field and rebuilds the views, buttons and action bar menu. The
 * buttons open confirmation dialogs, which onCreateDialog builds and onPrepareDialog rewires on
 * each showing. A confirmed action posts a request, and on success the screen reloads or opens
 * CardManageActivity. finish always returns CARD_RESULT: CARD_BLOCKED once a block has succeeded,
 * otherwise CARD_NOTBLOCKED.
 */
package dk.weldabex.android.mb1;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.card.CardActivationExtendedRequest;
import dk.weldabex.android.mb1.dao.card.CardDetailsRequest;
import dk.weldabex.android.mb1.dao.card.CardExtraDetail;
import dk.weldabex.android.mb1.dao.card.CardGenericRequest;
import dk.weldabex.android.mb1.dao.card.CardHandleResponse;
import dk.weldabex.android.mb1.dao.card.CardResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class CardDetailsActivity extends StandardActivity {
	/**
	 * Managed dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	public static final int CARD_ACTIVATE_DIALOG = 2001;
	public static final int CARD_ACTIVATE_EXTENDED_DIALOG = 2003;
	public static final int CARD_BLOCK_DIALOG = 2002;
	/**
	 * Extra key, and its two possible values, in the result intent that finish hands back to the
	 * caller.
	 */
	public static final String CARD_RESULT = "CARD_RESULT";
	public static final String CARD_BLOCKED = "CARD_BLOCKED";
	public static final String CARD_NOTBLOCKED = "CARD_NOTBLOCKED";
	/**
	 * Starts as not blocked and is changed only by a successful block; nothing sets it back, so a
	 * later unblock still reports CARD_BLOCKED.
	 */
	private String result = CARD_NOTBLOCKED;
	/**
	 * First the intent's copy, then replaced by each server response, so dialogs and actions use
	 * the most recently loaded values.
	 */
	private CardResponse card;
	/**
	 * Copied from the intent card on resume and cleared after a block. It gates the globe link,
	 * the geographic menu item and the jump to the manage screen after activation.
	 */
	private boolean hasGeoSec;
	/**
	 * Held apart from card because card is overwritten by responses; it feeds every details
	 * request and is written back onto the card in manageCard.
	 */
	private String urlDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_details);

		// Only a recreated activity loads here. onResume also runs after onCreate and loads on
		// every start, first launch included.
		if (savedInstanceState != null) {
			this.card = (CardResponse) getIntent().getSerializableExtra(
					"card");
			hasGeoSec = this.card.isHasGeoSec();
			this.urlDetails = this.card.getUrlDetails();
			updateDetails();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rereads the intent on every resume, so a card from an earlier response is replaced by
		// the intent's copy before the reload.
		this.card = (CardResponse) getIntent().getSerializableExtra(
				"card");
		hasGeoSec = this.card.isHasGeoSec();
		this.urlDetails = this.card.getUrlDetails();
		updateDetails();
	}

	@Override
	protected void onLogout() {
		// Goes to the activity registered for the cards menu and closes this one; if the lookup
		// returns null, the screen stays open.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_cards, this);
		if (i != null) {
			startActivity(i);
			finish();
		}
	}

	/**
	 * Titles the screen from the current card, then requests fresh details using urlDetails, the
	 * card id and the size given by CardsActivity. Every refresh path (resume, refresh menu,
	 * activation, block, unblock) ends here.
	 */
	private void updateDetails() {
		setTitle(this.card.getCardName());
		new BECGenericService<CardDetailsRequest, CardResponse>(this)
				.executeGet(
						new CardDetailsRequest(this.urlDetails, this.card
								.getCardId(), CardsActivity
								.getCardSize(CardDetailsActivity.this)),
						CardResponse.class,
						new BECGenericDelegate<CardDetailsRequest, CardResponse>() {
							@Override
							public void onResponse(
									CardDetailsRequest sender,
									CardResponse response) {
								// Later steps in this callback read card, meaning this response,
								// while hasGeoSec and urlDetails keep the values taken from the
								// intent.
								CardDetailsActivity.this.card = response;

								// load card image
								ImageURLView image = (ImageURLView) findViewById(R.id.card_details_image);
								// Registered before setURL so the listener is in place when the
								// image reports its change.
								image.setOnChangedNotify(new Observer() {
									@Override
									public void update(Observable observable,
											Object data) {
										// once the image is loaded, show the matching card layout
										if("I".equalsIgnoreCase(card.getCardType())) {
											findViewById(R.id.card_details_plain_card).setVisibility(View.VISIBLE);
										} else {
											findViewById(R.id.card_details_regular_card).setVisibility(View.VISIBLE);
										}
									}

								});
								image.setURL(card.getImageUrl());

								// load card details
								TextView cardDetailsNo = (TextView) findViewById(R.id.card_details_number);
								cardDetailsNo.setText(card.getCardNumber());
								TextView cardDetailsExpire = (TextView) findViewById(R.id.card_details_expiration);
								cardDetailsExpire.setText(card
										.getExpiryDateTxt());
								TextView cardDetailsHolder = (TextView) findViewById(R.id.card_details_holder);
								cardDetailsHolder.setText(card
										.getCardHolderName());
								TextView cardDetailsAccount = (TextView) findViewById(R.id.card_details_account);
								cardDetailsAccount.setText(card
										.getAccountNumber());
								TextView cardDetailsOwner = (TextView) findViewById(R.id.card_details_owner);
								cardDetailsOwner.setText(card.getAccountOwner());

								// set status
								TextView cardDetailsStatus = (TextView) findViewById(R.id.card_details_status);
								cardDetailsStatus.setText(card.getStatusText());
								// Blocked cards get the negative-number colour on their status
								// text.
								if (card.isBlocked()) {
									((TextView) findViewById(R.id.card_details_status))
											.setTextColor(getResources()
													.getColorStateList(
															R.drawable.list_cell_negative_numbers));
								}

								// add all the non-standard values, in place of those of an earlier load
								LinearLayout container = (LinearLayout) findViewById(R.id.card_details_container);
								// Children after the status view come from earlier loads and are
								// removed before new ones are added. Example: status at index 5
								// with 8 children gives fixed = 6, so 2 views are removed. The
								// extra rows must therefore stay the last children of the
								// container.
								int fixed = container.indexOfChild(cardDetailsStatus) + 1;
								container.removeViews(fixed, container.getChildCount() - fixed);
								// A null or empty list adds no rows, so the removal above still
								// clears any old ones.
								if (card.getOtherDetails() != null
										&& card.getOtherDetails().size() > 0) {
									LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
									for (int i = 0; i < card
											.getOtherDetails().size(); i++) {
										CardExtraDetail d = card
												.getOtherDetails().get(i);
										LinearLayout l = (LinearLayout) inflater
												.inflate(
														R.layout.card_details_other,
														null);
										((LinearLayout) findViewById(R.id.card_details_container))
												.addView(l);
										((TextView) l
												.findViewById(R.id.card_details_other_head))
												.setText(d.getLabel());
										((TextView) l
												.findViewById(R.id.card_details_other))
												.setText(d.getValue());
									}
								}

								// update button visibility
								findViewById(R.id.card_details_btn_activate)
										.setVisibility(
												card.canActivate() ? Button.VISIBLE
														: Button.GONE);
								findViewById(R.id.card_details_btn_block)
										.setVisibility(
												card.canBlock() ? Button.VISIBLE
														: Button.GONE);
								findViewById(R.id.card_details_btn_unblock)
										.setVisibility(
												card.canUnblock() ? Button.VISIBLE
														: Button.GONE);
								// if card status is 1, hasgeosec and authorized then display globe link
								findViewById(R.id.card_details_bg_globe)
										.setVisibility(
												card.getStatus() == 1 && hasGeoSec
														&& MobilbankUtils
																.isAuthorized(
																		CardDetailsActivity.this,
																		25) ? View.VISIBLE
														: View.INVISIBLE);
								
								// Fills the text over the card image for the same type split as
								// the observer above. The expiry date is formatted as a two-digit
								// month, a slash and a four-digit year.
								if("I".equalsIgnoreCase(card.getCardType())) {
									TextView plain_regno = (TextView) findViewById(R.id.card_details_plain_image_regno_content);
									TextView plain_regno_title = (TextView) findViewById(R.id.card_details_plain_image_regno_header);
									TextView plain_cardno = (TextView) findViewById(R.id.card_details_plain_image_cardno_content);
									TextView plain_cardno_title = (TextView) findViewById(R.id.card_details_plain_image_cardno_header);
									TextView plain_accountno = (TextView) findViewById(R.id.card_details_plain_image_account_content);
									TextView plain_accountno_title = (TextView) findViewById(R.id.card_details_plain_image_account_header);
									TextView plain_holder = (TextView) findViewById(R.id.card_details_plain_image_name);
									TextView plain_issued = (TextView) findViewById(R.id.card_details_plain_image_issued_content);
									TextView plain_issued_title = (TextView) findViewById(R.id.card_details_plain_image_issued_header);
									
									// Set texts
									plain_regno.setText(card.getRegNo());
									plain_accountno.setText(card.getAccountNumber());
									plain_holder.setText(card.getCardHolderName());
									Date d = card.getExpiryDate();
									String newDateStr = new SimpleDateFormat("MM/yyyy", new Locale("da")).format(d);						
									plain_issued.setText(newDateStr);
									
								} else {
									TextView regular_cardno = (TextView) findViewById(R.id.card_details_regular_image_cardno);
									TextView regular_holder = (TextView) findViewById(R.id.card_details_regular_image_name);
									TextView regular_issued = (TextView) findViewById(R.id.card_details_regular_image_date);

									// Set texts
									regular_cardno.setText(card.getCardNumber());
									regular_holder.setText(card.getCardHolderName());
									Date d = card.getExpiryDate();
									String newDateStr = new SimpleDateFormat("MM/yyyy", new Locale("da")).format(d);						
									regular_issued.setText(newDateStr);
									
								}
								
								// check if authorized and enable/disable
								// manage functionality
								refreshActionBarMenu();
							}

							@Override
							public void onError(CardDetailsRequest sender,
									MobileBankServiceException exception) {
								// On error the old views and fields stay as they were, and only
								// the exception window is shown.
								callExceptionWindow(exception);
							}
						});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// card can still be null when the menu is prepared before any card is set, so the
		// geographic item keeps its default visibility until then.
		if (this.card != null) {
			menu.findItem(R.id.menu_geographic).setVisible(
					this.card.getStatus() == 1 && hasGeoSec && MobilbankUtils
							.isAuthorized(this,
									25));
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Two menu resources are merged: the card menu with the geographic item, and the refresh
		// item that onOptionsItemSelected maps to updateDetails.
		inflater.inflate(R.menu.card_menu, menu);
		getMenuInflater().inflate(R.menu.opdater_menu, menu);
		return true;
	}

	/**
	 * Unblocking is sent at once with no confirmation. Blocking and activating go through a dialog
	 * first, and cards flagged for code activation get the extended dialog with the soft keyboard
	 * forced open for the code.
	 */
	public void onButtonClick(View v) {
		if (v.getId() == R.id.card_details_btn_unblock) {
			unblockCard();
		} else {
			if (v.getId() == R.id.card_details_btn_block) {
				showDialog(CARD_BLOCK_DIALOG);
			} else if (v.getId() == R.id.card_details_btn_activate) {
				
				if(this.card != null && this.card.isActivateWithCode()) {
					showDialog(CARD_ACTIVATE_EXTENDED_DIALOG);
					if ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE) != null) {
				        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				    }
				} else {
					showDialog(CARD_ACTIVATE_DIALOG);
				}
			}
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing of a managed dialog, so the listeners are reattached and the
		// confirmation checkbox is cleared each time. OK does nothing, and leaves the dialog open,
		// until the box is checked.
		if (id == CARD_ACTIVATE_DIALOG) {
			((CardConfirmDialog) dialog).setNegativeButton(
					getText(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dismissDialog(CARD_ACTIVATE_DIALOG);
						}
					}).setPositiveButton(
					getText(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (((CardConfirmDialog) dialog).isChecked()) {
								dismissDialog(CARD_ACTIVATE_DIALOG);
								activateCard();
							}
						}
					});
			((CardConfirmDialog) dialog).setChecked(false);
		}
		// The secret is cleared on each showing. OK posts only a non-empty secret and does not
		// dismiss the dialog; activateCardExtended dismisses it on success, so after an error it
		// stays open for another try.
		if (id == CARD_ACTIVATE_EXTENDED_DIALOG) {
			((CardConfirmExtendedDialog) dialog).resetSecret();
			((CardConfirmExtendedDialog) dialog).setNegativeButton(
					getText(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dismissDialog(CARD_ACTIVATE_EXTENDED_DIALOG);
						}
					}).setPositiveButton(
					getText(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String secret = ((CardConfirmExtendedDialog) dialog).getSecret();
							if (secret != null && secret.length() > 0) {
								activateCardExtended(secret);
							}
						}
					});
		}
		// Same confirm-checkbox pattern as activation, ending in blockCard.
		if (id == CARD_BLOCK_DIALOG) {
			((CardConfirmDialog) dialog).setNegativeButton(
					getText(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dismissDialog(CARD_BLOCK_DIALOG);
						}
					}).setPositiveButton(
					getText(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (((CardConfirmDialog) dialog).isChecked()) {
								dismissDialog(CARD_BLOCK_DIALOG);
								blockCard();
							}
						}
					});
			((CardConfirmDialog) dialog).setChecked(false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case CARD_ACTIVATE_DIALOG:
			// Managed dialogs are created once per id and reused, so the card name and number
			// shown are those of the card at the first showing.
			dialog = new CardConfirmDialog(this, card.getCardName(),
					card.getCardNumber(),
					getResources().getString(
							R.string.card_manage_dialog_confirm),
					null);
			break;
		case CARD_BLOCK_DIALOG:
			dialog = new CardConfirmDialog(this, card.getCardName(),
					card.getCardNumber(), null, getResources().getString(
							R.string.card_manage_dialog_confirm_block));
			break;
		case CARD_ACTIVATE_EXTENDED_DIALOG:
			dialog = new CardConfirmExtendedDialog(this, card.getCardName(),
					card.getCardNumber(),
					getResources().getString(
							R.string.card_manage_dialog_confirm));
			break;
		default:
			dialog = null;
		}
		// Ids not handled here fall through to the superclass.
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh and geographic items count as handled; all others go to the superclass.
		boolean handled = true;
		int itemId = item.getItemId();
		if (itemId == R.id.menu_opdater) {
			updateDetails();
		} else if (itemId == R.id.menu_geographic) {
			manageCard();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Writes urlDetails and hasGeoSec back onto the card before passing it, so the manage screen
	 * gets the values this activity holds rather than only what the last response carried.
	 */
	private void manageCard() {
		Intent i = new Intent().setClass(CardDetailsActivity.this,
				CardManageActivity.class);
		if (i != null) {
			// Pass card to card manage
			this.card.setUrlDetails(this.urlDetails);
			this.card.setHasGeoSec(this.hasGeoSec);
			i.putExtra("card", this.card);
			startActivity(i);
		}
	}

	/**
	 * Posts the card id to the activation path. On success it shows the server's text, then opens
	 * the manage screen when geo-security and authorization 25 both hold, or otherwise reloads
	 * here. This activity is not finished, so it stays below the manage screen.
	 */
	private void activateCard() {
		// activate card
		new BECGenericService<CardGenericRequest, CardHandleResponse>(CardDetailsActivity.this)
				.executePost(new CardGenericRequest(
						"/mobilbank/kort/aktiver", this.card.getCardId()),
						CardHandleResponse.class,
						new BECGenericDelegate<CardGenericRequest, CardHandleResponse>() {
							@Override
							public void onResponse(
									CardGenericRequest sender,
									CardHandleResponse response) {
								Toast.makeText(CardDetailsActivity.this,
										response.getResponseTxt(),
										Toast.LENGTH_SHORT).show();
								
								if (hasGeoSec && MobilbankUtils.isAuthorized(CardDetailsActivity.this, 25)) {
									manageCard();
								} else {
									updateDetails();
								}
							}

							@Override
							public void onError(
									CardGenericRequest sender,
									MobileBankServiceException exception) {
								callExceptionWindow(exception);
							}
						});
	}

	private void activateCardExtended(String secret) {
		// activate card extended
		new BECGenericService<CardActivationExtendedRequest, CardHandleResponse>(CardDetailsActivity.this)
				.executePost(new CardActivationExtendedRequest(this.card.getCardId(), secret),
						CardHandleResponse.class,
						new BECGenericDelegate<CardActivationExtendedRequest, CardHandleResponse>() {
							@Override
							public void onResponse(
									CardActivationExtendedRequest sender,
									CardHandleResponse response) {
								// Dismissed only on success, so a failed attempt leaves the code
								// dialog open.
								CardDetailsActivity.this.dismissDialog(CARD_ACTIVATE_EXTENDED_DIALOG);
								Toast.makeText(CardDetailsActivity.this,
										response.getResponseTxt(),
										Toast.LENGTH_SHORT).show();
								
								if (hasGeoSec && MobilbankUtils.isAuthorized(CardDetailsActivity.this, 25)) {
									manageCard();
								} else {
									updateDetails();
								}
							}

							@Override
							public void onError(
									CardActivationExtendedRequest sender,
									MobileBankServiceException exception) {
								callExceptionWindow(exception);
							}
						});
	}

	/**
	 * Posts the card id to the block path. On success it clears hasGeoSec, which hides the globe
	 * link and menu item and stops activation from jumping to the manage screen, then records
	 * CARD_BLOCKED for the caller and reloads.
	 */
	private void blockCard() {
		new BECGenericService<CardGenericRequest, CardHandleResponse>(this).executePost(
				new CardGenericRequest("/mobilbank/kort/spaer",
						this.card.getCardId()), CardHandleResponse.class,
				new BECGenericDelegate<CardGenericRequest, CardHandleResponse>() {
					@Override
					public void onResponse(
							CardGenericRequest sender,
							CardHandleResponse response) {
						// block text is returned from the server
						Toast.makeText(CardDetailsActivity.this,
								response.getResponseTxt(), Toast.LENGTH_SHORT)
								.show();
						hasGeoSec = false;
						result = CARD_BLOCKED;
						updateDetails();
					}

					@Override
					public void onError(
							CardGenericRequest sender,
							MobileBankServiceException exception) {
						callExceptionWindow(exception);
					}
				});
	}

	/**
	 * Posts the card id to the unblock path and reloads on success. result and hasGeoSec are left
	 * as they are.
	 */
	private void unblockCard() {
		new BECGenericService<CardGenericRequest, CardHandleResponse>(this).executePost(
				new CardGenericRequest("/mobilbank/kort/ophaevspaer",
						this.card.getCardId()), CardHandleResponse.class,
				new BECGenericDelegate<CardGenericRequest, CardHandleResponse>() {
					@Override
					public void onResponse(
							CardGenericRequest sender,
							CardHandleResponse response) {
						Toast.makeText(CardDetailsActivity.this,
								response.getResponseTxt(), Toast.LENGTH_SHORT)
								.show();
						updateDetails();
					}

					@Override
					public void onError(
							CardGenericRequest sender,
							MobileBankServiceException exception) {
						callExceptionWindow(exception);
					}
				});
	}

	@Override
	public void finish() {
		Intent mIntent = new Intent();
		mIntent.putExtra(CARD_RESULT, result);
		setResult(RESULT_OK, mIntent);
		super.finish();
	}

}

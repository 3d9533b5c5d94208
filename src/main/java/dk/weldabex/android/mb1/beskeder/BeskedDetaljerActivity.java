/*
 * Shows one message conversation, or an empty composer when the intent has no "beskedDetaljer"
 * subject, and lets the user send and delete messages. onCreate asks BeskederService for the
 * conversation, and the callback fills the adapter from the messages list. messageSend posts
 * either a new message or a reply, depending on whether that list is empty. The send, delete and
 * load calls are asynchronous and answer through the delegate methods, which update the list, the
 * subject field and the send button. sendtBesked, or a completed delete, makes the activity finish
 * with result code 30.
 */
package dk.weldabex.android.mb1.beskeder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.adapters.BeskedDetaljerAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.beskeder.Besked;
import dk.weldabex.android.mb1.dao.beskeder.BeskedDetaljerDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedDetaljerRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedDetaljerResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmne;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneSletRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSendDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSendRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSendResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSletDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSletResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskederService;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselNetbankRefResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * subj stays null for a new message, and several methods branch on that. messages is null until a
 * response arrives or the first send is made.
 */
public class BeskedDetaljerActivity extends StandardListActivity<Besked, BeskedDetaljerAdapter> implements BeskedDetaljerDelegate, BeskedSendDelegate, BeskedSletDelegate {
    EditText emne;
    EditText input;

    BeskedDetaljerAdapter adapter;
    BeskedEmne subj;
    List<Besked> messages;
    BeskederService service;
    /**
     * Set after a successful send so that onBackPressed returns result code 30 instead of plain
     * back behavior.
     */
    boolean sendtBesked;
    Button sendKnap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.besked_detaljer);
	setTitle(getResources().getString(R.string.besked_title));

	emne = (EditText) findViewById(R.id.besked_emne);
	emne.setVisibility(View.INVISIBLE);
	input = (EditText) findViewById(R.id.input_text);
	sendKnap = (Button) findViewById(R.id.button1);
	service = getServices().getBeskedService(this);
	subj = (BeskedEmne) this.getIntent().getSerializableExtra("beskedDetaljer");
	adapter = new BeskedDetaljerAdapter(BeskedDetaljerActivity.this, null);
	adapter.setService(service);
	setListAdapter(adapter);
	getListView().setDividerHeight(0);
	getListView().setFooterDividersEnabled(false);

	// Without a subject there is nothing to load, so only the editable subject field and the "new
	// message" hint are set up.
	if (subj == null) { // Ny besked
	    setTitle(getResources().getString(R.string.ny_besked_title));
	    setEmnefeltEnabled(true);
	    emne.setVisibility(View.VISIBLE);
	    input.setHint(getResources().getString(R.string.beskeder_ny));
	} else {
	    setEmnefeltEnabled(false);
	    input.setHint(getResources().getString(R.string.beskeder_besvar));
	    // Messages of type "11" get no reply area and are loaded through a different service call
	    // in getBesked.
	    if ("11".equals(subj.getMessageType())) {
		findViewById(R.id.bottom_elements).setVisibility(View.GONE);
	    }

	    try {
		getBesked();
	    } catch (MobileBankServiceException e) {
		e.printStackTrace();
	    }
	}

	// Without authorization 13, the reply area is hidden for new and existing messages alike.
	if (!MobilbankUtils.isAuthorized(this, 13)) {
	    findViewById(R.id.bottom_elements).setVisibility(View.GONE);
	}
    }

    @Override
    protected void onPostResume() {
	super.onPostResume();
	// Runs after every resume so the soft keyboard is not left open over the conversation.
	fixFocus();
    }

    /** Deselects/defocuses the input field. */
    private void fixFocus() {
	InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm2.hideSoftInputFromWindow(input.getWindowToken(), 0);
	input.clearFocus();
	// Focus moves to a view other than the input field, so the keyboard does not reopen: the
	// subject field when composing, the header box otherwise.
	if (subj == null) {
	    emne.requestFocus();
	} else {
	    findViewById(R.id.overskrift_kasse).requestFocus();
	}
    }

    private void getBesked() throws MobileBankServiceException {
	BeskedDetaljerRequest bdr = new BeskedDetaljerRequest();
	bdr.setUrlDetails(subj.getUrlDetails());

	// Type "11" fetches the net-bank reference text, answered by
	// onOpstartsvarselNetbankRefResponse; every other type fetches the message thread.
	if ("11".equals(subj.getMessageType())) {
	    service.getOpstartsvarselNetbankRef(bdr, this);
	} else {
	    service.getBeskedDetaljer(bdr, this);
	}
    }

    @Override
    public void onBeskedDetaljerResponse(BeskedDetaljerRequest request, BeskedDetaljerResponse response) {
	emne.setText(response.getSubject());
	emne.setVisibility(View.VISIBLE);

	messages = response.getMessages();
	// This list is also the one messageSend checks to choose between a reply and a new message,
	// and the one onBeskedSendResponse appends to.
	adapter.setData(messages);
	adapter.notifyDataSetChanged();
	fixFocus();
	// No animation here, so a freshly loaded thread jumps straight to its newest message.
	this.scrollMyListViewToBottom(false);
    }

    public void messageSend(View view) {
	// Tjekker om inputfeltet er tomt
	String tekst = input.getText().toString();
	// Only an empty text or a single space is rejected; longer whitespace-only text is still sent.
	if (tekst == null || "".equals(tekst) || " ".equals(tekst)) {
	    return;
	}

	// Opretter en simpel besked
	Besked show = new Besked();
	show.setDate(new Date());
	show.setMessageDirection("01");
	show.setMessageText(tekst);

	boolean besvar = true;
	// With no earlier messages the send is a new message rather than a reply. The list is created
	// here so that onBeskedSendResponse has a list to append to.
	if (messages == null || messages.size() == 0) {
	    besvar = false;
	    if (messages == null) {
		messages = new ArrayList<Besked>();
	    }
	    adapter.setData(messages);
	    adapter.notifyDataSetChanged();
	}

	try {
	    fixFocus();
	    // Kept unclickable until onBeskedSendResponse or onBeskedSendError, or the catch below, so
	    // a second tap cannot send twice.
	    sendKnap.setClickable(false);
	    customDialogText = getString(R.string.sender_besked);
	    service.sendBesked(getSendRequest(besvar), this);
	} catch (MobileBankServiceException e) {
	    callExceptionWindow(e);
	    sendKnap.setClickable(true);
	}
    }

    public void attachmentMessage(View v) {
	callMessageWindow(getResources().getString(R.string.besked_attachment_click));
    }

    @Override
    public void onBackPressed() {
	if (sendtBesked) {
	    // Result code 30 is also set after a delete, so the caller gets the same code for both
	    // changes.
	    setResult(30, null);
	    finish();
	} else {
	    super.onBackPressed();
	}
    }

    private BeskedSendRequest getSendRequest(boolean besvar) {
	BeskedSendRequest req = new BeskedSendRequest();
	req.setMessage(input.getText().toString());
	// A new message sends an empty message id plus the typed subject. A reply uses the id of the
	// last message: with three messages, messages.get(2).
	if (!besvar) {
	    req.setMessageId(""); // tom, men obligatorisk
	    req.setSubject(emne.getText().toString());
	} else {
	    req.setMessageId(messages.get(messages.size() - 1).getMessageId());
	}
	return req;
    }

    /** Enables or disables editing of the subject field. */
    private void setEmnefeltEnabled(boolean enabled) {
	emne.setClickable(enabled);
	emne.setCursorVisible(enabled);
	emne.setFocusable(enabled);
	emne.setFocusableInTouchMode(enabled);
	// Disabling also sets a transparent background and the header text color; enabling only
	// changes the text color back to black.
	if (!enabled) {
	    emne.setBackgroundResource(R.drawable.transparent_background);
	    emne.setTextColor(getResources().getColor(R.color.customized_header_cell_text_color));
	} else {
	    emne.setTextColor(Color.BLACK);
	}
    }

    @Override
    public void onBeskedDetaljerError(BeskedDetaljerRequest request, MobileBankServiceException ex) {
	callExceptionWindow(ex, true);
    }

    @Override
    public void onOpstartsvarselNetbankRefResponse(BeskedDetaljerRequest request, OpstartsvarselNetbankRefResponse response) {
	// This response shows a linkified text in place of a thread, so the reply area is hidden and
	// the subject locked.
	findViewById(R.id.bottom_elements).setVisibility(View.GONE);
	emne.setText(response.getSubject());
	emne.setVisibility(View.VISIBLE);
	setEmnefeltEnabled(false);
	TextView tekst = (TextView) findViewById(R.id.besked_detaljer_warning);
	tekst.setVisibility(View.VISIBLE);
	tekst.setAutoLinkMask(Linkify.ALL);
	tekst.setSingleLine(false);
	tekst.setText(response.getText());
    }

    @Override
    public void onOpstartsvarselNetbankRefError(BeskedDetaljerRequest request, MobileBankServiceException ex) {
	callExceptionWindow(ex, true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	hideMenuLoginLogout(menu);
	return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.contacts_menu, menu);
	getMenuInflater().inflate(R.menu.logoff_menu, menu);
	// Only type "01" conversations get the delete menu item.
	if (subj != null && "01".equals(subj.getMessageType()))
	    getMenuInflater().inflate(R.menu.slet_besked, menu);
	return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
	boolean handled = true;

	if (item.getItemId() == R.id.menu_slet) {

	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    // Only the positive button sends a delete request; onBeskedSletResponse then finishes
		    // the activity.
		    switch (which) {
		    case DialogInterface.BUTTON_POSITIVE:
			BeskedEmneSletRequest request = new BeskedEmneSletRequest();
			request.setDeleteConversation(true);
			request.setMessageId(subj.getMessageId());
			try {
			    service.sletBesked(request, BeskedDetaljerActivity.this);
			} catch (MobileBankServiceException e) {
			    callExceptionWindow(e);
			    e.printStackTrace();
			}
			break;

		    case DialogInterface.BUTTON_NEGATIVE:
			break;
		    }
		}
	    };

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    String sletBeskedTekst;
	    // The prompt includes the count when there is more than one message, e.g.
	    // slet_beskeder_sikker with 3; otherwise the single-message text is used.
	    if (messages != null && messages.size() > 1) {
		sletBeskedTekst = getString(R.string.slet_beskeder_sikker, messages.size());
	    } else {
		sletBeskedTekst = getString(R.string.slet_besked_sikker);
	    }
	    builder.setMessage(sletBeskedTekst).setPositiveButton(getString(R.string.dialog_yes), dialogClickListener)
		    .setNegativeButton(getString(R.string.dialog_no), dialogClickListener).show();
	} else {
	    handled = super.onOptionsItemSelected(item);
	}

	return handled;
    }

    @Override
    protected void onLogout() {
	MobilbankUtils util = MobilbankUtils.getInstance(this);
	Intent i = util.getActivityById(R.id.tab_beskeder, this);
	// If no activity is registered for the messages tab, the user stays on this screen.
	if (i != null) {
	    startActivity(i);
	    finish();
	}
    }

    @Override
    public ListView getListView() {
	return super.getListView();
    }

    @SuppressLint("NewApi")
    private void scrollMyListViewToBottom(final boolean smooth) {
	// Posted so the scroll runs after the list has laid out the data just set.
	getListView().post(new Runnable() {
	    @Override
	    public void run() {
		// smoothScrollToPosition exists from API 8, so older devices, or calls asking for no
		// smooth scroll, jump with setSelection.
		if (smooth && Build.VERSION.SDK_INT > 7) {
		    getListView().smoothScrollToPosition(adapter.getCount() - 1);
		} else {
		    getListView().setSelection(adapter.getCount() - 1);
		}
	    }
	});
    }

    @Override
    public void onBeskedSendResponse(BeskedSendRequest request, BeskedSendResponse response) {
	input.setText("");
	sendKnap.setClickable(true);
	// The sent text is added locally with the id the server returned. Because of this, the next
	// messageSend counts as a reply to this message, even when it began as a new message.
	Besked besked = new Besked();
	besked.setMessageText(request.getMessage());
	besked.setMessageDirection("01");
	besked.setMessageId(response.getMessageId());
	besked.setDate(new Date());
	messages.add(besked);
	adapter.setAnimateLast(true);
	adapter.notifyDataSetChanged();
	scrollMyListViewToBottom(true);
	// The subject is locked and the title reset from the new-message title, since the conversation
	// now exists.
	setEmnefeltEnabled(false);

	sendtBesked = true;
	setTitle(getResources().getString(R.string.besked_title));
    }

    @Override
    public void onBeskedSendError(BeskedSendRequest request, MobileBankServiceException ex) {
	callExceptionWindow(ex);
	sendKnap.setClickable(true);
    }

    @Override
    public void onBeskedSletResponse(BeskedEmneSletRequest request, BeskedSletResponse response) {
	setResult(30, null);
	finish();
    }

    @Override
    public void onBeskedSletError(BeskedEmneSletRequest request, MobileBankServiceException ex) {
	callExceptionWindow(ex);
    }
}

/*
 * Collects a user id and a four-digit PIN typed into four separate fields, sends them to the login
 * service, and on success opens the screen named by the nextMenuId extra (the main menu by
 * default). Text watchers on the username and fourth PIN field enable the login button and start
 * login once a username and four PIN characters are present; the IME done action and the button
 * lead to the same login(). A remember-me checkbox stores the returned bank reference and user
 * name in shared preferences, and getSavedUser restores them into a disabled username field on a
 * later start (lockedMode). After a successful login a background task refreshes the unread
 * message count and may post a startup-warning notification.
 */
package dk.weldabex.android.mb1;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmne;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneResponse;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginDelegate;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginRequest;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginResponse;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.MobileBankLogoffDelegate;
import dk.weldabex.android.mb1.dao.login.MobileUser;

import java.util.Locale;

@SuppressLint("NewApi")
public class LoginActivity extends StandardActivity implements MobileBankLoginDelegate, MobileBankLogoffDelegate {

    private final static String LOG_TAG = LoginActivity.class.getSimpleName();
    private MobileBankLoginService loginService;
    /**
     * True while the username field holds a value restored from preferences; unchecking
     * remember-me resets it, and onLoginResponse skips saving while it is set, so a restored entry
     * is not written again.
     */
    boolean lockedMode;
    /**
     * Screen to open after login; -1 only until onCreate reads the nextMenuId extra, which falls
     * back to R.id.menu_menu.
     */
    private int nextMenuId = -1;

    EditText loginUsername, loginPin1, loginPin2, loginPin3, loginPin4;
    TextView usernumberTextView;
    Button login;
    String supportUrl;
    CheckBox rememberMeCheckBox;

    /**
     * Preferences file for the remembered user: the number is stored Base64-encoded under
     * PREFS_USER_NUMBER and the name as plain text under PREFS_USER_NAME.
     */
    public final static String PREFS_FILE_NAME = "UserSettingsFile";
    public final static String PREFS_USER_NUMBER = "UserSettingsUserNumber";
    public final static String PREFS_USER_NAME = "UserSettingsUserName";

    /** react on the enter keystroke in order to insert a login action **/
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    // Only the done action triggers login; the listener returns false for every action, so the
	    // system still handles the key as usual.
	    if (actionId == EditorInfo.IME_ACTION_DONE) {
		onClick.onClick(login);
	    }
	    return false; // lad systemet tage sig af resten.
	}
    };

    private final View.OnClickListener onClick = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    if (v.getId() == R.id.button_login) {
		login();
	    }
	}
    };

    /** react on text changes to enable/disable afterwards login **/
    private TextWatcher watcher = new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	    // Fires on edits to the username and the fourth PIN field; e.g. a username plus PIN fields
	    // 1, 2, 3, 4 gives "1234", so login starts immediately without a button press. Emptying a
	    // field, as resetPin does, disables the button again.
	    if (loginUsername.getText().length() >= 1 && getPinCode().length() == 4) {
		login.setEnabled(true);
		login();
	    } else {
		login.setEnabled(false);
	    }
	}
    };

    private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener() {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	    Log.d("CheckBox", "Checkbox is " + (isChecked ? "" : "not ") + "checked");

	    // Acts only when a remembered user is shown and the box is unchecked: the field is emptied
	    // and made editable, and the whole preferences file is cleared, not just the two user
	    // keys. Checking the box does nothing here; saving happens after a successful login.
	    if (lockedMode) {
		if (!isChecked) {
		    loginUsername.setText("");
		    loginUsername.setEnabled(true);
		    loginUsername.setInputType(InputType.TYPE_CLASS_PHONE);
		    usernumberTextView.setText(getString(R.string.login_enter_cpr_or_user));
		    lockedMode = false;
		    SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
		    if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
		    }
		    loginUsername.requestFocus();
		}

	    }
	}
    };

    @Override
    public void onBackPressed() {

	// Back goes to the main menu instead of the previous activity; if no intent resolves, back
	// does nothing.
	Intent intent = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);

	if (intent != null) {
	    startActivity(intent);
	    finish();
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.login);
	setTitle(R.string.login_title);

	// Read once here; onCreateOptionsMenu inflates the login menu only when it is non-null.
	supportUrl = (String) this.getSettings().get("supportUrl");
	nextMenuId = getIntent().getIntExtra("nextMenuId", R.id.menu_menu);

	login = (Button) findViewById(R.id.button_login);
	loginUsername = (EditText) findViewById(R.id.login_username);
	login.setOnClickListener(onClick);

	loginPin1 = (EditText) findViewById(R.id.login_pin1);
	loginPin2 = (EditText) findViewById(R.id.login_pin2);
	loginPin3 = (EditText) findViewById(R.id.login_pin3);
	loginPin4 = (EditText) findViewById(R.id.login_pin4);
	rememberMeCheckBox = (CheckBox) findViewById(R.id.remember_me_checkbox);
	usernumberTextView = (TextView) findViewById(R.id.login_cpr_user_label);

	try {
	    // If the PIN watchers cannot be installed, an error window is shown and the activity
	    // finishes.
	    PincodeWatcher.setWatchers(getWindow(), OnFocusChangeHideKeyboardRelated.class, loginPin1, loginPin2, loginPin3, loginPin4);
	} catch (Exception e) {
	    callMessageWindowAndFinish(e.toString(), true);
	    e.printStackTrace();
	}

	loginService = getServices().getLoginService(this);

	loginPin1.setTransformationMethod(new TruePasswordTransformationMethod());
	loginPin2.setTransformationMethod(new TruePasswordTransformationMethod());
	loginPin3.setTransformationMethod(new TruePasswordTransformationMethod());
	loginPin4.setTransformationMethod(new TruePasswordTransformationMethod());

	loginPin4.setOnEditorActionListener(editorActionListener);

	/** react on text changes to enable/disable afterwards login **/
	loginUsername.addTextChangedListener(watcher);
	// Setting empty text after the watcher is attached runs afterTextChanged once, which disables
	// the login button from the start.
	loginUsername.setText("");
	loginPin4.addTextChangedListener(watcher);

	// getSavedUser runs before the checkbox listener is attached, so its setChecked(true) does not
	// reach onCheckChange; below Froyo the remember-me option is hidden.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	    getSavedUser();
	    rememberMeCheckBox.setOnCheckedChangeListener(onCheckChange);
	} else {
	    rememberMeCheckBox.setVisibility(View.GONE);
	}

    }

    /** get user name and user number from shared preferences **/
    private void getSavedUser() {
	SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
	if (settings != null) {
	    String userName = settings.getString(PREFS_USER_NAME, null);
	    String userNumber = settings.getString(PREFS_USER_NUMBER, null);

	    // The stored number is the bank reference from an earlier login response, not the typed
	    // id; a decode failure is only logged and leaves the field editable and lockedMode false.
	    if (userNumber != null) {
		try {
		    byte[] data = Base64.decode(userNumber, Base64.DEFAULT);
		    String userNumberText = new String(data, "UTF-8");

		    // The password input type masks the restored number, and the label shows the saved
		    // name instead of the prompt.
		    loginUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    loginUsername.setEnabled(false);
		    lockedMode = true;
		    loginUsername.setText(userNumberText);
		    usernumberTextView.setText(userName);
		    rememberMeCheckBox.setChecked(true);
		    loginPin1.requestFocus();
		} catch (Exception e) {
		    Log.e(LOG_TAG, e.getMessage());
		}
	    }
	}
    }

    private void login() {

	// The isLoading check keeps a second request from being sent while one is pending, since the
	// watcher, the button and the IME done action can all call this method.
	if (!loginService.isLoading()) {

	    /** disable pin entry **/
	    loginPin1.setEnabled(false);
	    loginPin2.setEnabled(false);
	    loginPin3.setEnabled(false);
	    loginPin4.setEnabled(false);

	    // The typed id and PIN are set on getUser_2 first; every request field is then taken from
	    // the MobileUser that MobilbankUtils.getMobileUser returns.
	    getUser_2().setUserId(loginUsername.getText().toString());
	    getUser_2().setPincode(getPinCode());

	    MobileBankLoginRequest loginRequest = new MobileBankLoginRequest();
	    MobileUser user = MobilbankUtils.getMobileUser(this);

	    loginRequest.setUserId(user.getUserId());
	    loginRequest.setPincode(user.getPincode());
	    // The Nemid challenge and response are sent as empty strings on this login path.
	    loginRequest.setNemidChallenge("");
	    loginRequest.setNemidResponse("");
	    loginRequest.setBankId(user.getBankId());
	    loginRequest.setAppVersion(user.getAppVersion());
	    loginRequest.setOsVersion(user.getOsVersion());
	    loginRequest.setDeviceType(user.getDeviceType());
	    loginRequest.setScreenSize(user.getScreenSize());
	    loginRequest.setDeviceId(user.getDeviceId());
	    loginRequest.setAppType(user.getAppType());

	    Locale locale = user.getLocale();
	    String language = locale.getLanguage();
	    String country = locale.getCountry();
	    // Sent as language-country, e.g. Danish in Denmark gives "da-DK"; a locale with no country
	    // gives "da-".
	    String localeString = language + "-" + country;

	    loginRequest.setLocale(localeString);
	    loginService.login(loginRequest, this);

	}

    }

    private String getPinCode() {
	// Joins the four fields in order; an empty field only shortens the result, e.g. 1, 2, empty, 4
	// gives "124", which fails the watcher's length check of 4.
	return new StringBuilder().append(loginPin1.getText()).append(loginPin2.getText()).append(loginPin3.getText()).append(loginPin4.getText()).toString();
    }

    @Override
    public void onLoginFailure(MobileBankLoginRequest request, MobileBankServiceException ex) {
	// Shows the error, then empties and re-enables the PIN fields so a new PIN can be entered; the
	// username is kept.
	callExceptionWindow(ex);
	resetPin();
    }

    /** reset pin **/
    private void resetPin() {
	// Emptying loginPin4 triggers the watcher, which disables the login button because the PIN is
	// now empty.
	loginPin1.setText("");
	loginPin2.setText("");
	loginPin3.setText("");
	loginPin4.setText("");
	/** enable pin entry **/
	loginPin1.setEnabled(true);
	loginPin2.setEnabled(true);
	loginPin3.setEnabled(true);
	loginPin4.setEnabled(true);
	// The delete keystrokes are sent only after the fields are emptied, re-enabled and focus is on
	// the fourth field, so they act on focusable empty fields.
	loginPin4.requestFocus();
	simulateKeyStroke(KeyEvent.KEYCODE_DEL);
	simulateKeyStroke(KeyEvent.KEYCODE_DEL);
	simulateKeyStroke(KeyEvent.KEYCODE_DEL);
	simulateKeyStroke(KeyEvent.KEYCODE_DEL);
	simulateKeyStroke(KeyEvent.KEYCODE_DEL);
    }

    @Override
    public void onLoginResponse(MobileBankLoginRequest request, MobileBankLoginResponse result) {
	// The user name is stored in MobilbankUtils even when no intent resolves; in that case nothing
	// is saved and this activity stays open.
	Intent intent = MobilbankUtils.getInstance(this).getActivityById(nextMenuId, this);
	MobilbankUtils.getInstance(this).setUserName(result.getUsername());
	if (intent != null) {

	    // Saves only for a fresh login with the box checked; a login by a restored user leaves the
	    // stored entry unchanged. Errors while saving are logged and do not stop navigation.
	    if (rememberMeCheckBox.isChecked() && !lockedMode) {
		try {
		    SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
		    SharedPreferences.Editor editor = settings.edit();

		    String base64 = Base64.encodeToString(result.getBankReference().getBytes("UTF-8"), Base64.DEFAULT);

		    editor.putString(PREFS_USER_NUMBER, base64);
		    editor.putString(PREFS_USER_NAME, result.getUsername());
		    editor.commit();
		} catch (Exception e) {
		    Log.e(LOG_TAG, e.getMessage());
		}
	    }

	    // The warnings task is started before this activity finishes and uses LoginActivity.this
	    // as its context.
	    startupWarningsMethod();
	    startActivity(intent);
	    finish();
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Without a supportUrl no items are inflated; returning true still lets the menu be shown.
	if (supportUrl != null) {
	    getMenuInflater().inflate(R.menu.login_menu, menu);
	}
	return true;
    }

    public void logoff() {
	loginService.logoff(this);
    }

    @Override
    public void onLogoffResponse() {
	Log.d(LOG_TAG, "Logoff successfull!");
    }

    @Override
    public void onLogoffFailure(MobileBankServiceException ex) {
	callExceptionWindow(ex);
    }

    /**
     * Runs off the UI thread after login, updating the unread count in MobilbankUtils and posting
     * at most one notification per run. The first branch needs authorization 12; the second runs
     * only without it, asks for no records and requests startup warnings alone.
     */
    private void startupWarningsMethod() {
	new AsyncTask<Integer, Void, Void>() {

	    @Override
	    protected Void doInBackground(Integer... params) {

		final MobilbankUtils utils = MobilbankUtils.getInstance(LoginActivity.this);

		/** finally the messages authorization has effect **/
		if (MobilbankUtils.isAuthorized(LoginActivity.this, 12)) {
		    BeskedEmneRequest beskedRequest = new BeskedEmneRequest();
		    // The record count is parsed from the searchNoOfRecordsDefault setting.
		    beskedRequest.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(LoginActivity.this).get("searchNoOfRecordsDefault")));

		    // Startup warnings are requested only while isOpstartsvarslerHentet is false; the flag
		    // is set before the call, so a failed call is not repeated by later runs that share
		    // it.
		    if (MobilbankUtils.isAuthorized(LoginActivity.this, 18) && !utils.isOpstartsvarslerHentet()) {
			beskedRequest.setGetStartupWarnings(true);
			utils.setOpstartsvarslerHentet(true);
		    }
		    try {
			hideDialog = true;
			BeskedEmneResponse beskedEmner = getServices().getBeskedService(LoginActivity.this).getBeskedEmner(beskedRequest);
			utils.setAntalBeskeder(beskedEmner.getNoOfUnread().intValue());

			// The flag is set on the first subject of type "11" or "12", even when the
			// notification is skipped because the next screen is the messages tab; later runs then
			// stop here.
			if (!utils.isOpstartsVarselNotif()) {
			    for (BeskedEmne e : beskedEmner.getMessageSubjects()) {
				if ("11".equals(e.getMessageType()) || "12".equals(e.getMessageType())) {

				    utils.setOpstartsVarselNotif(true);

				    if (nextMenuId != R.id.tab_beskeder) {

					setStartupWarnings();
				    }
				    break;
				}
			    }
			}
		    } catch (MobileBankServiceException e) {// ignored
		    }
		} else if (MobilbankUtils.isAuthorized(LoginActivity.this, 18) && !utils.isOpstartsvarslerHentet()) {

		    BeskedEmneRequest beskedRequest = new BeskedEmneRequest();
		    beskedRequest.setGetStartupWarnings(true);
		    beskedRequest.setNoOfRecords(0);
		    try {
			hideDialog = true;
			BeskedEmneResponse beskedEmner = getServices().getBeskedService(LoginActivity.this).getBeskedEmner(beskedRequest);
			utils.setAntalBeskeder(beskedEmner.getNoOfUnread().intValue());

			// Here any returned subject is enough, with no type check, and this branch leaves the
			// isOpstartsVarselNotif flag unchanged.
			if (!utils.isOpstartsVarselNotif() && beskedEmner.getMessageSubjects().size() > 0) {
			    if (nextMenuId != R.id.tab_beskeder) {
				setStartupWarnings();
			    }
			}
		    } catch (Exception e) {
		    }
		}
		return null;
	    }

	    // Builds a notification that opens the screen for R.id.menu_contacts with the
	    // aktiv_tab_select extra set to beskeder_tab.
	    private void setStartupWarnings() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.test_warning;
		CharSequence tickerText = getResources().getString(R.string.beskeder_opstartsvarsel_notif_text);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		Context context = LoginActivity.this;
		CharSequence contentTitle = getResources().getString(R.string.beskeder_opstartsvarsel_notif);
		CharSequence contentText = getResources().getString(R.string.beskeder_opstartsvarsel_notif_text);
		Intent notificationIntent = MobilbankUtils.getInstance(LoginActivity.this).getActivityById(R.id.menu_contacts, LoginActivity.this);
		notificationIntent.putExtra("aktiv_tab_select", "beskeder_tab");
		// Request code 0 and no flags: PendingIntent may return an existing matching intent
		// instead of creating a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(LoginActivity.this, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// With a fixed id of 1, a later notify replaces this notification instead of adding a
		// second one.
		final int HELLO_ID = 1;
		mNotificationManager.notify(HELLO_ID, notification);
	    }
	}.execute(0);
    }

    @Override
    protected void onLogout() {

    }
}

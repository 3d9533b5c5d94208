/*
 * Activity base with overridable hooks that tints input widgets whenever a layout resource is set.
 * It turns a logout broadcast into a handler message, then onTimeout, then onLogout. Its alert and
 * progress dialogs are built by id in onCreateDialog; the callMessageWindow methods store the text
 * in mLastExceptionMsg before calling showDialog, and getExceptionWindow reads it from there, so
 * the text must be set first. As a MobileBankServiceDelegate it counts running tasks, turning the
 * title-bar spinner on in onPreExecute and off again on completion, cancel or failure. It also
 * picks the best last-known location, routes menu items and performs logoff.
 */
package dk.weldabex.android.mb1;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.adapters.DataHelper;
import dk.weldabex.android.mb1.chart.ChartView;
import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.MobileBankServices;
import dk.weldabex.android.mb1.dao.NewChallengeServiceException;
import dk.weldabex.android.mb1.dao.UnauthorizedException;
import dk.weldabex.android.mb1.dao.UnknownServiceException;
import dk.weldabex.android.mb1.dao.ads.GeoData;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.MobileBankLogoffDelegate;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.login.impl.LogoutTask;
import dk.weldabex.android.mb1.settings.ApplicationSettings;
import dk.weldabex.android.mb1.settings.LogWrapper;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Implements the service delegate so that any task given this activity as delegate drives the
 * progress spinner through onPreExecute and the three end callbacks.
 */
public class StandardActivity extends FragmentActivity implements MobileBankServiceDelegate {
    /**
     * Dialog ids for showDialog and onCreateDialog, mixed with request, action and result codes;
     * several values coincide (0x1, 0x0), so a number only has meaning together with the call it
     * is passed to.
     */
    public static final int PLEASE_WAIT = 0;
    public static final int AUTH_SUCCESS = 0x1;
    public static final int ACCOUNTS_RETRIVE_SUCCESS = 0x2;
    public static final int EXCEPTION_DIALOG = 0x3;
    public static final int MAIN_QUIT_DIALOG = 0x4;
    public static final int PICK_UP_ACCOUNT = 0x1;
    public static final int RESULT_NEW_CHALLENGE = 27;
    public static final int RESULT_UPDATED = 30;
    public static final int RESULT_REFRESH = 31;
    public static final int RESULT_TRANSACTION_FAILED = 29;
    public static final int ADD_ACTION = 0x0;
    public static final int DEL_ACTION = 0x0;
    public static final int PICKUP_ACTION = 0x3;
    public static final int DEFAULT_ACTION = 0x2;
    public static final int PICK_CATEGORY_ACTION = 0x4;
    public static final int PICK_UP_DIALOG_1 = 0x6;
    public static final int PICK_UP_DIALOG_2 = 0x7;
    public static final int PICK_UP_DIALOG_3 = 0x8;
    public static final int PICK_UP_DATE = 0x9;
    public static final int EXCEPTION_DIALOG_AND_FINISH_OK = 0xB;
    public static final int EXCEPTION_DIALOG_AND_FINISH_CANCELED = 0xC;
    public static final int CARD_STATUS_HAS_CHANGED = 0xA;
    public static final int ADD_TO_CONTACTS = 14;
    public static final int CALL_NUMBER = 15;
    /**
     * Dialog id used only by callMessageWindowAndFinishNowResult, whose OK button finishes without
     * setting a result of its own.
     */
    private static final int EXCEPTION_DIALOG_AND_FINISH_NOW_RESULT = 16;
    public static final int KAMERA_SNAP_PIC = 17;
    public static final int PHONENUMBER_BLOCK_INFO = 18;
    public static final int SEND_SWIPP_SMS = 19;
    /**
     * Two-digit day and month and four-digit year separated by dots, as used by format(Date).
     */
    public static final String DATE_FORMAT = "dd.MM.yyyy";
    private static final String TAG = StandardActivity.class.getSimpleName();
    /**
     * Text read by getExceptionWindow when it builds an exception dialog; every callMessageWindow
     * variant writes it before showDialog, and it is written even when the dialog is then skipped.
     */
    private CharSequence mLastExceptionMsg = "";

    private static GradientDrawable titleDrawable;
    /**
     * Set through setService; onStop cancels its loading each time the activity stops, and the
     * reference itself is kept.
     */
    public MobileBankService service;
    protected InputMethodManager imm;
    public View parentView;

    public MobileBankService getService() {
        return service;
    }

    public void setService(MobileBankService service) {
        this.service = service;
    }

    /**
     * When true, the next task runs without showing the progress indicator.
     */
    public boolean hideDialog;
    /**
     * Progress text for the next task only: onPreExecute copies it into a cached ProgressDialog
     * and then resets it to the default please-wait text.
     */
    public String customDialogText;
    /**
     * Holds whichever dialog onCreateDialog built last, of any id; onPreExecute checks whether it
     * is a ProgressDialog before updating its message.
     */
    private Dialog dialog;


    /**
     * Walks the view tree depth first and gives every view that is not an EditText a touch
     * listener that hides the soft keyboard of whatever view currently has focus. Any touch
     * listener already set on those views is replaced. Views added to the tree after this call get
     * no listener, so it must run after the layout is complete.
     */
    public void autoHideKeyboardWhenClickingOutsideEditTexts(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = getCurrentFocus();
                    if (focus != null) {
                        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    // Returning false leaves the touch unconsumed, so the view's own click, scroll
                    // and focus handling still runs after the keyboard is hidden.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                autoHideKeyboardWhenClickingOutsideEditTexts(innerView);
            }
        }
    }

    /**
     * Uses -1 as the marker for no explicit color, which adjustColorsView maps to the default
     * input-field or icon color.
     */
    protected void adjustColorsRecursively(final View root, final Class<?> type) {
        adjustColorsRecursively(root, type, -1);
    }

    /**
     * For each child of root: if it is one of the tintable widget kinds and an instance of type
     * (isAssignableFrom accepts subclasses), it is tinted and not searched further; otherwise any
     * ViewGroup is recursed into. RadioButton and CheckBox pass the TextView test because both
     * extend TextView. Example: with type EditText.class a Spinner fails the first test but, being
     * a ViewGroup, is searched. root itself must be a ViewGroup or the cast fails.
     */
    @SuppressLint("NewApi")
    protected void adjustColorsRecursively(final View root, final Class<?> type, final int colorId) {
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);

            if ((child instanceof ImageView || child instanceof SeekBar || child instanceof EditText
                    || child instanceof AccountAndStandardPaymentSpinner || child instanceof Spinner || child instanceof TextView)
                    && type.isAssignableFrom(child.getClass())) {

                adjustColorsView(child, type, colorId, this);

            } else if (child instanceof ViewGroup) {

                adjustColorsRecursively(child, type, colorId);
            }
        }
    }

    /**
     * Tints one view with the default colors, using this activity to resolve resources.
     */
    @SuppressLint("NewApi")
    protected void adjustColorsView(final View child, final Class<?> type) {
        adjustColorsView(child, type, -1, this);
    }

    /**
     * Same as above but resolves resources through the given context, for views owned by another
     * context.
     */
    @SuppressLint("NewApi")
    protected void adjustColorsView(final View child, final Class<?> type, final Context context) {
        adjustColorsView(child, type, -1, context);
    }

    /**
     * Branch order matters: RadioButton and CheckBox are tested before the TextView branch because
     * both extend TextView; otherwise they would get their background tinted instead of a new
     * tinted button drawable. EditText, spinners and TextView get their existing background
     * tinted; SeekBar gets progress and thumb tinted; ImageView tints its image. All use SRC_IN,
     * which keeps the drawable's shape and replaces its color. colorId -1 means the input-field
     * color for the first three groups and the icon color for SeekBar and ImageView.
     */
    @SuppressLint("NewApi")
    public static void adjustColorsView(final View child, final Class<?> type, final int colorId,
                                        final Context context) {
        if (child instanceof RadioButton && type.isAssignableFrom(child.getClass())) {
            Drawable drawable1 = context.getResources().
                    getDrawable(R.drawable.btn_radio_holo_light);
            drawable1.setColorFilter(context.getResources().getColor(
                    (colorId == -1 ? R.color.customized_inputfield_color : colorId)), PorterDuff.Mode.SRC_IN);
            ((RadioButton) child).setButtonDrawable(drawable1);

        } else if (child instanceof CheckBox && type.isAssignableFrom(child.getClass())) {
            Drawable drawable1 = context.getResources().
                    getDrawable(R.drawable.btn_check_holo_light);
            drawable1.setColorFilter(context.getResources().getColor(
                    (colorId == -1 ? R.color.customized_inputfield_color : colorId)), PorterDuff.Mode.SRC_IN);
            ((CheckBox) child).setButtonDrawable(drawable1);

        } else if ((child instanceof EditText || child instanceof AccountAndStandardPaymentSpinner
                || child instanceof Spinner || child instanceof TextView) && type.isAssignableFrom(child.getClass())) {
            // Views declared without a background return null here, so only an existing background
            // is tinted.
            if (child.getBackground() != null) {
                child.getBackground().setColorFilter(context.getResources().getColor(
                        colorId == -1 ? R.color.customized_inputfield_color : colorId), PorterDuff.Mode.SRC_IN);
            }

        } else {
            if (child instanceof SeekBar && type.isAssignableFrom(child.getClass())) {
                // SeekBar.getThumb only exists from API 16, so below that SeekBars are left with
                // their stock colors.
                if (Build.VERSION.SDK_INT >= 16) {
                    ((SeekBar) child).getProgressDrawable().setColorFilter(context.getResources().getColor(
                            colorId == -1 ? R.color.customized_icon_color : colorId), PorterDuff.Mode.SRC_IN);
                    ((SeekBar) child).getThumb().setColorFilter(context.getResources().getColor(
                            colorId == -1 ? R.color.customized_icon_color : colorId), PorterDuff.Mode.SRC_IN);
                }
            } else if (child instanceof ImageView && type.isAssignableFrom(child.getClass())) {
                ((ImageView) child).setColorFilter(context.getResources().getColor(
                        colorId == -1 ? R.color.customized_icon_color : colorId), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * One full tree walk per class, in array order; a view is tinted in each pass whose class it
     * matches.
     */
    protected void adjustColorsRecursively(final View root, final Class<?>[] type) {
        for (int i = 0; i < type.length; i++) {
            adjustColorsRecursively(root, type[i]);
        }
    }

    /**
     * Confirm dialog that starts the given intent on OK. Every exit (cancel button, OK, or
     * back/outside cancel) calls removeDialogFix(ADD_TO_CONTACTS) so the cached dialog is dropped
     * and the next show is rebuilt with new data. data must carry extras, since they are
     * dereferenced for the log line first.
     */
    public Dialog createAddContactDialog(final Intent data) {
        Log.d("+-", data.getExtras().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getText(R.string.contacts_add_text)).setCancelable(true)
                .setNegativeButton(getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        removeDialogFix(ADD_TO_CONTACTS);
                    }
                }).setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(data);
                        removeDialogFix(ADD_TO_CONTACTS);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(final DialogInterface dialog) {
                        removeDialogFix(ADD_TO_CONTACTS);
                    }
                });
        return builder.create();
    }

    /**
     * Message is the prompt text, a line break, then the number in bold, rendered through
     * Html.fromHtml; OK starts ACTION_CALL with a tel: URI from the same number. Example: number
     * 12345678 gives the HTML prompt<br/><b>12345678</b> and the URI tel:12345678. ACTION_CALL
     * dials without further confirmation and needs the CALL_PHONE permission. As with the contact
     * dialog, every exit removes the dialog so a later number is not shown from a stale instance.
     */
    public Dialog createCallDialog(String number) {
        final String phone_number = number;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        StringBuilder msg = new StringBuilder(getText(R.string.contacts_call_text).toString());
        msg.append("<br/><b>").append(number).append("</b>");
        builder.setMessage(Html.fromHtml(msg.toString())).setCancelable(true)
                .setNegativeButton(getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        removeDialogFix(CALL_NUMBER);
                    }
                }).setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone_number));
                        startActivity(intent);
                        removeDialogFix(CALL_NUMBER);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(final DialogInterface dialog) {
                        removeDialogFix(CALL_NUMBER);
                    }
                });
        return builder.create();
    }

    /**
     * Only the resource-id overload is overridden, so layouts set this way are tinted right after
     * inflation, while layouts set as a View are not.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        adjustColorsRecursivelyAll((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * TextView and ImageView are not in the list, so plain labels and images keep their colors
     * unless a caller tints them explicitly.
     */
    protected void adjustColorsRecursivelyAll(final ViewGroup view) {
        adjustColorsRecursively(view, new Class<?>[]{RadioButton.class, CheckBox.class,
                SeekBar.class, Spinner.class, EditText.class, AccountAndStandardPaymentSpinner.class});
    }
    
    /**
     * Runs only for configuration changes the activity handles itself; on a portrait or landscape
     * change the window background is set again from main_background so it is reloaded for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			// clear the background before setting it again
			getWindow().getDecorView().setBackgroundResource(0);
			getWindow().getDecorView().setBackgroundResource(R.drawable.main_background);
			break;
		case Configuration.ORIENTATION_UNDEFINED:
			break;
		default:
			break;
		}
	}

    /**
     * requestWindowFeature must be called before any content is added, hence before
     * super.onCreate; it enables the title-bar spinner that showProgress toggles. The receiver
     * registered here is paired with unregisterReceiver in onDestroy. From API 11 the action-bar
     * up arrow follows getHasBackOptionInMenuBar, and from API 14 home-button clicks are also
     * turned off when it returns false.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("dk.weldabex.android.mb1.intent.action.logout");
        registerReceiver(receiver, filter);
        customDialogText = getText(R.string.please_wait_message).toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                if (getHasBackOptionInMenuBar()) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    Log.d("StandardActivity.onCreate", "Home will work");
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        actionBar.setHomeButtonEnabled(false);
                        Log.d("StandardActivity.onCreate", "Home disabled");
                    }
                }
            }
        }
    }

    /**
     * Override to return false on screens that should show no action-bar up arrow; the default
     * shows it and keeps the title.
     */
    protected boolean getHasBackOptionInMenuBar() {
        return true;
    }

    /**
     * Forwards the timeout code from the broadcast to logoutHandler, so onTimeout runs on the
     * handler's thread. The intent must carry extras; a missing key yields 0 from getInt, which
     * onTimeout ignores.
     */
    protected final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Bundle bundle = intent.getExtras();
            final int code = bundle.getInt("BECActivityWatcher.timeoutCode");
            // only handle the timeout while this activity is in the foreground
            if (!isFinishing() && !isChild() && hasWindowFocus()) {
                logoutHandler.obtainMessage(code).sendToTarget();
            }
        }
    };

    /**
     * The try/finally keeps super.onDestroy running even if unregisterReceiver throws, for example
     * for a receiver that is not registered.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread constructing
     * the activity, the main thread; onTimeout and onLogout therefore run on the UI thread.
     */
    protected final Handler logoutHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            onTimeout(msg.what);
        }
    };

    /**
     * Only code 100 acts: it zeroes the stored value through setAntalBeskeder and then calls
     * onLogout. Every other code, including 0 from a broadcast without the key, does nothing.
     */
    protected void onTimeout(final int code) {
        switch (code) {
            case 100:
                // reset antal beskeder til 0
                MobilbankUtils.getInstance(this).setAntalBeskeder(0);
                onLogout();
            default:
                break;
        }
    }


    /**
     * Default reaction to a timeout, a resume after the timeout, or an UnauthorizedException is to
     * finish this screen; subclasses can override to do more.
     */
    protected void onLogout() {
        finish();
    }

    /**
     * The framework calls this through showDialog the first time an id is shown and reuses the
     * result until removeDialog is called for that id; this is why exception dialogs are removed
     * rather than dismissed, so the next message gets a fresh dialog. Every branch stores its
     * dialog in the dialog field, and unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case PLEASE_WAIT:
                // Cancelable, so the back key closes the wait dialog.
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getText(R.string.please_wait_message));
                dialog.setCancelable(true);
                break;
            case EXCEPTION_DIALOG:
                dialog = getExceptionWindow(EXCEPTION_DIALOG);
                break;
            // Cancel only dismisses and keeps the cached dialog; OK logs off and closes through
            // startLogoutAndClose.
            case MAIN_QUIT_DIALOG: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getText(R.string.quit_message)).setCancelable(true)
                        .setNegativeButton(getText(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dismissDialog(MAIN_QUIT_DIALOG);
                                    }
                                }).setPositiveButton(getText(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        startLogoutAndClose();
                                    }
                                });
                dialog = builder.create();
            }
            break;
            case EXCEPTION_DIALOG_AND_FINISH_OK:
                dialog = getExceptionWindow(EXCEPTION_DIALOG_AND_FINISH_OK);
                break;
            case EXCEPTION_DIALOG_AND_FINISH_CANCELED:
                dialog = getExceptionWindow(EXCEPTION_DIALOG_AND_FINISH_CANCELED);
                break;
            case EXCEPTION_DIALOG_AND_FINISH_NOW_RESULT:
                dialog = getExceptionWindow(EXCEPTION_DIALOG_AND_FINISH_NOW_RESULT);
                break;
            case PHONENUMBER_BLOCK_INFO:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getText(R.string.card_details_phone_info)).setCancelable(true)
                        .setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dismissDialog(PHONENUMBER_BLOCK_INFO);
                            }
                        });
                dialog = builder.create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }


    /**
     * Hide or show the Login and Logout menu items.
     */
    public void hideMenuLoginLogout(Menu menu) {
        MenuItem menuItemLogin = menu.findItem(R.id.menu_login);
        MenuItem menuItemLogout = menu.findItem(R.id.menu_logout);

        if (menuItemLogin != null && menuItemLogout != null) {
            boolean isLoggedIn = MobilbankUtils.isAuthenticated(this);
            if (isLoggedIn) {
                menuItemLogout.setVisible(true);
                menuItemLogin.setVisible(false);
            } else {
                menuItemLogout.setVisible(false);
                menuItemLogin.setVisible(false);
            }
        }
    }

    /**
     * Hide the invoice menu item when it is disabled in the settings.
     */
    public void hideMenuInvoice(Menu menu) {
        // The setting is compared with the string "false", so only that exact string hides the
        // item; a Boolean false or any other value leaves it visible.
        Object modeMenuInvoice = getSettings().get("showMenuInvoice");
        if ("false".equals(modeMenuInvoice)) {
            //Hide invoice
            if (menu.findItem(R.id.menu_indbetalingskort) != null) {
                menu.findItem(R.id.menu_indbetalingskort).setVisible(false);
            }
        }
    }

    /**
     * Builds a non-cancelable alert showing mLastExceptionMsg, so OK is the only way out. What OK
     * does depends on dialogId: the plain dialog removes itself; the two finish variants set
     * RESULT_OK or RESULT_CANCELED with an empty intent and finish; the now-result variant
     * finishes without setting a result, so the caller receives whatever result was set before,
     * RESULT_CANCELED by default.
     */
    private Dialog getExceptionWindow(final int dialogId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mLastExceptionMsg).setCancelable(false);
        Log.i(TAG, "getExceptionWindow(int dialogId)");
        switch (dialogId) {
            case EXCEPTION_DIALOG: {
                builder.setPositiveButton(getText(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // removeDialog rather than dismissDialog drops the cached
                                // instance, so the next showDialog(EXCEPTION_DIALOG) is rebuilt
                                // with the newly stored message.
                                removeDialog(EXCEPTION_DIALOG);
                            }
                        });
            }
            break;
            case EXCEPTION_DIALOG_AND_FINISH_OK:
                builder.setPositiveButton(getText(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                Intent result = new Intent();
                                Log.i(TAG, "setResult(Activity.RESULT_OK, result);");
                                setResult(RESULT_OK, result);
                                finish();
                                removeDialog(EXCEPTION_DIALOG_AND_FINISH_OK);
                            }
                        });
                break;
            case EXCEPTION_DIALOG_AND_FINISH_CANCELED:
                builder.setPositiveButton(getText(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent result = new Intent();
                                Log.i(TAG, "setResult(Activity.RESULT_CANCELED, result);");
                                setResult(RESULT_CANCELED, result);
                                finish();
                                removeDialog(EXCEPTION_DIALOG_AND_FINISH_CANCELED);
                            }
                        });
                break;
            case EXCEPTION_DIALOG_AND_FINISH_NOW_RESULT:
                builder.setPositiveButton(getText(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                finish();
                                removeDialog(EXCEPTION_DIALOG_AND_FINISH_OK);
                            }
                        });
                break;
            default:
                break;
        }
        return builder.create();
    }

    /**
     * Checks run in this order and the first match wins: UnauthorizedException logs out with no
     * message; NewChallengeServiceException shows its message and finishes;
     * UnknownServiceException, or any exception whose cause is an IOException, shows the generic
     * connection-problems text; anything else shows its own message. Example: a service exception
     * wrapping a socket timeout, an IOException, shows the connection text, not its raw message.
     */
    public void callExceptionWindow(final MobileBankServiceException ex) {
        Throwable cause = ex.getCause();
        if (ex instanceof UnauthorizedException) {
            onLogout();
        } else if (ex instanceof NewChallengeServiceException) {
            callMessageWindowAndFinishNowResult(ex.getMessage());
        } else if (ex instanceof UnknownServiceException) {
            callMessageWindow(getString(R.string.connection_problems));
        } else if (cause instanceof IOException) {
            callMessageWindow(getString(R.string.connection_problems));
        } else {
            callMessageWindow(ex.getMessage());
        }
    }

    /**
     * With finishActivity true every kind, even an unauthorized one, shows its own message and
     * finishes with RESULT_OK; otherwise the mapping above applies.
     */
    public void callExceptionWindow(final MobileBankServiceException ex,
                                    final boolean finishActivity) {
        if (finishActivity) {
            callMessageWindowAndFinish(ex.getMessage(), true);
        } else {
            callExceptionWindow(ex);
        }
    }

    /**
     * Skipped while finishing so no dialog is attached to a closing window; the message is stored
     * either way.
     */
    public void callMessageWindow(final String ex) {
        mLastExceptionMsg = ex;
        if (!isFinishing()) {
            showDialog(EXCEPTION_DIALOG);
        }
    }

    /**
     * Beskeden, samt afslutning af vinduet.
     * okResult return either it is finished gui-way, or as canceled.
     */
    public void callMessageWindowAndFinish(final CharSequence ex, boolean okResult) {
        // Stored before the finishing check, so even a skipped call replaces the text the next
        // exception dialog shows.
        mLastExceptionMsg = ex;
        if (!isFinishing()) {
            if (okResult) {
                showDialog(EXCEPTION_DIALOG_AND_FINISH_OK);
            } else {
                showDialog(EXCEPTION_DIALOG_AND_FINISH_CANCELED);
            }
        }
    }

    /**
     * Beskeden, samt afslutning af vinduet.
     */
    private void callMessageWindowAndFinishNowResult(final String ex) {
        // This variant shows the dialog without checking isFinishing.
        mLastExceptionMsg = ex;
        showDialog(EXCEPTION_DIALOG_AND_FINISH_NOW_RESULT);
    }

    /**
     * Asks the login service to log off. Success and failure callbacks alike open the menu_menu
     * activity with extra quit=true and finish this one, so the user leaves even when the server
     * call fails; if no intent is mapped, nothing happens. An exception while starting the logoff
     * is only logged. The notification with id 1 is cancelled at once, without waiting for either
     * callback.
     */
    public void startLogoutAndClose() {
        MobileBankServiceDelegate delegate = null;
        MobileBankLoginService loginService = getServices().getLoginService(delegate);
        try {
            loginService.logoff(new MobileBankLogoffDelegate() {
                public void onLogoffResponse() {
                    final Intent logout;
                    logout = MobilbankUtils.getInstance(StandardActivity.this)
                            .getActivityById(R.id.menu_menu, StandardActivity.this);
                    if (logout != null) {
                        logout.putExtra("quit", true);
                        startActivity(logout);
                        finish();
                    }
                }

                public void onLogoffFailure(MobileBankServiceException ex) {
                    final Intent logout;
                    logout = MobilbankUtils.getInstance(StandardActivity.this)
                            .getActivityById(R.id.menu_menu, StandardActivity.this);
                    if (logout != null) {
                        logout.putExtra("quit", true);
                        startActivity(logout);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "Failed to logout", e);
        }

		/* Cancel notification */
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Logout runs startLogoutAndClose; login opens its mapped activity on top of this one; the
     * action-bar up button acts as back; any other item opens its mapped activity and finishes
     * this one, so menu navigation replaces the current screen instead of stacking. Items with no
     * mapped intent do nothing. super is never called and true is returned for every item.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_logout) {
            startLogoutAndClose();
        } else if (itemId == R.id.menu_login) {
            Intent intent = MobilbankUtils.getInstance(this).getActivityById(itemId, this);
            if (intent != null) {
                startActivity(intent);
            }
        } else if (itemId == android.R.id.home) { //ActionBar up-button
            onBackPressed();
        } else {
            Intent intent = MobilbankUtils.getInstance(this).getActivityById(itemId, this);
            if (intent != null) {
                startActivity(intent);
                this.finish();
            }
        }
        return true;
    }

    /**
     * Only logs; screens that start activities for a result override it.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "onActivityResult called");
    }

    /**
     * Called before each task. Unless hideDialog is set, a cached ProgressDialog gets
     * customDialogText and the title-bar spinner is turned on through showProgress; a failure
     * there is logged so the task still starts. Both fields then return to their defaults either
     * way, so each setting affects one task: set hideDialog, start task A (no spinner), start task
     * B (spinner shown).
     */
    public void onPreExecute(final CancelableTask task) {
        if (!hideDialog) {
            if (dialog != null) {
                if (dialog instanceof ProgressDialog) {
                    ((ProgressDialog) dialog).setMessage(customDialogText);
                }
            }
            try {
                showProgress();
            } catch (Exception e) {
                Log.e(TAG, "Kan ikke vise dialogboks", e);
            }
        }
        //Always reset to the defaults for the next task.
        customDialogText = getText(R.string.please_wait_message).toString();
        hideDialog = false;
    }

    /**
     * Number of showProgress calls not yet matched by hideProgress; the spinner stays visible
     * while it is above zero.
     */
    private int progressBarShownCalled;

    protected void showProgress() {
        setProgressBarIndeterminateVisibility(true);
        progressBarShownCalled++;
    }

    /**
     * Overlapping tasks keep the spinner until the last ends: two starts give 2, the first end
     * leaves 1 and the spinner stays, the second end reaches 0 and hides it. Clamping to 0 absorbs
     * unmatched ends, such as a task started with hideDialog set, which never incremented. Without
     * it the count could go to -1, and then of two later overlapping tasks the first to end would
     * hide the spinner while the other still runs.
     */
    protected void hideProgress() {
        progressBarShownCalled--;
        if (progressBarShownCalled <= 0) {
            setProgressBarIndeterminateVisibility(false);
            progressBarShownCalled = 0;
        }
    }

    /**
     * Cancellation, completion and failure each end one task, so each must release one count or
     * the spinner would stay on.
     */
    public void onCancelled(final CancelableTask task) {
        hideProgress();
    }

    public void onPostExecute(final CancelableTask task) {
        hideProgress();
    }

    public void onFailure(final CancelableTask task, final Throwable t) {
        hideProgress();
    }

    /**
     * dismissDialog throws IllegalArgumentException for an id never shown through showDialog; this
     * wrapper logs instead, so callers may dismiss unconditionally.
     */
    public void dismissDialogFix(int id) {
        try {
            dismissDialog(id);
        } catch (Exception ex) {
            LogWrapper.e(TAG, "Error:" + ex.getMessage());
        }
    }

    /**
     * Same guard around removeDialog; the contact and call dialogs use it on every exit path.
     */
    public void removeDialogFix(int id) {
        try {
            removeDialog(id);
        } catch (Exception ex) {
            LogWrapper.e(TAG, "Error:" + ex.getMessage());
        }
    }

    protected void onStop() {
        super.onStop();
        if (service != null) {
            service.cancelLoading(false); //ThreadStop
        }
    }

    /**
     * Settings, services, data helper, user and geo data are looked up through MobilbankUtils with
     * this activity as context rather than held in fields.
     */
    public ApplicationSettings getSettings() {
        return MobilbankUtils.getSettings(this);
    }

    public MobileBankServices getServices() {
        return MobilbankUtils.getServices(this);
    }

    public DataHelper getDataHelper() {
        return MobilbankUtils.getDataHelper(this);
    }

    /**
     * Polls each provider's last known fix without requesting updates and keeps the best by
     * isBetterLocation; against null the first non-null fix always wins. Returns null when no
     * provider has a fix. A stored fix is replaced only when a later one is judged better, so for
     * equal fixes the earlier provider in the list wins.
     */
    public Location getLastLocation() {
        Location old = null;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getAllProviders();
        for (String provider : providers) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && isBetterLocation(location, old)) {
                old = location;
            }
        }
        return old;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    public boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        } else {
            // Both thresholds come from settings and must be Number values; they are cast and
            // unboxed with no check.
            ApplicationSettings settings = MobilbankUtils.getSettings(this);
            Number locationUpdateStep = (Number) settings
                    .get("kLocationUpdateStep");
            float disToCur = currentBestLocation.distanceTo(location);
            // A fix closer than kLocationUpdateStep metres to the current best is rejected
            // outright, before time or accuracy are weighed. Example: with a step of 50, a fix 30
            // m away returns false even if it is newer and more accurate.
            if (disToCur < locationUpdateStep.floatValue()) {
                return false;
            } else {
                Number intervalNotify = (Number) settings
                        .get("kLocationIntervalInMilliSecondsStep");
                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                // timeDelta is in milliseconds. With an interval of 60000, a fix 120000 ms newer
                // returns true, one 120000 ms older returns false, and anything within 60 seconds
                // either way goes on to the accuracy test.
                boolean isSignificantlyNewer = timeDelta > intervalNotify.longValue();
                boolean isSignificantlyOlder = timeDelta < -intervalNotify.longValue();
                boolean isNewer = timeDelta > 0;

                // If the new location is significantly newer, use the new location
                // If the new location is significantly older,
                // it must be worse
                if (isSignificantlyNewer) {
                    return true;
                } else if (isSignificantlyOlder) {
                    return false;
                }

                // Check whether the new location fix is more or less accurate
                float accuracyDelta = (location.hasAccuracy() ?
                        location.getAccuracy() :
                        Float.POSITIVE_INFINITY) - (currentBestLocation.hasAccuracy() ?
                        currentBestLocation.getAccuracy() : Float.POSITIVE_INFINITY);
                // A missing accuracy counts as infinite, so such a fix is never more accurate than
                // one that has it. If neither has accuracy the delta is NaN, infinity minus
                // infinity, and the three comparisons below are all false.
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // Final rule: a more accurate fix always wins; otherwise a newer fix wins unless
                // it is less accurate and either more than 200 m worse or from another provider.
                // Example: 10 s newer with accuracy 30 against 20, same provider, is accepted;
                // from another provider it is rejected; 250 against 20 is rejected either way.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                return isMoreAccurate || (isNewer && !(isLessAccurate &&
                        (isSignificantlyLessAccurate || !isFromSameProvider)));
            }

        }

    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-safe equality: two null providers count as the same; null against non-null does
        // not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Passes the best last-known fix, null when no provider has one, to MobilbankUtils.getGeoData.
     */
    public GeoData getGeoData() {
        Location lc = getLastLocation();
        return MobilbankUtils.getGeoData(this, lc);
    }

    public MobileUser getUser_2() {
        return MobilbankUtils.getMobileUser(this);
    }

    /**
     * Sends a down then an up event through dispatchKeyEvent, so this activity's focused view and
     * key handlers react as to a real press; the events stay within this window.
     */
    public void simulateKeyStroke(int keyCode) {
        injectKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        injectKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void injectKeyEvent(KeyEvent keyEvent) {
        dispatchKeyEvent(keyEvent);
    }

    /**
     * Each return to the foreground stores system defaults on the MobileUser and then asks the
     * logout task whether the inactivity timeout has passed. If so, the notification with id 1 is
     * cancelled and onLogout runs, which with the default implementation closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Save defaults into MobileUser
        MobileUser mobileDefaults = MobilbankUtils.getMobileUser(this);
        mobileDefaults.setSystemDefaults(this, false);

        LogoutTask logoutTask = MobilbankUtils.getLogoutTask(this);
        boolean isTimeOut = logoutTask.isActivityTimeOut();
        if (isTimeOut) {
            NotificationManager notificationManager;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);

            onLogout();
        }
    }

    /**
     * If the default back handling throws, the menu_menu activity is started and this activity, or
     * its parent when it is hosted in one, is finished, so back still leaves the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // fall back to opening the main menu manually
            Log.e(TAG, "Fejlede onBack() og gr det derfor manuelt.");
            Intent menu = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
            startActivity(menu);
            if (getParent() != null) {
                getParent().finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only warns the user with a short toast; no memory is released here.
        Toast.makeText(this, R.string.application_memory_warning, Toast.LENGTH_SHORT).show();
    }

    /**
     * null gives an empty string instead of throwing, so the result can go straight into setText.
     */
    public static CharSequence format(Date date) {
        return date != null ?
                DateFormat.format(DATE_FORMAT, date) :
                "";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only up to API 11 does the bundle reach super; on newer versions the framework's own
        // view and fragment state is not added to it.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            super.onSaveInstanceState(outState);
        }
    }

    @SuppressLint("NewApi")
    public void refreshActionBarMenu() {
        // invalidateOptionsMenu exists from API 11; older versions prepare the menu again each
        // time it is opened, so nothing is needed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
    }

    public float convertDpToPixel(float dp) {
        // Uses the conversion in ChartView with this activity as the context for display metrics.
        return ChartView.convertDpToPixel(dp, this);
    }

    @SuppressLint("NewApi")
    public Point getSize() {
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API 13; older versions fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            return size;
        }
        return new Point(display.getWidth(), display.getHeight());
    }
}

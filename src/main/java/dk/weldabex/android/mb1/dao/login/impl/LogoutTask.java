/*
 * Works out the idle time after which the inherited timeout logic logs the user out. The minutes
 * come from the settings entry kLogoffTimerMinutes, or fall back to 15 when that entry is missing.
 */
package dk.weldabex.android.mb1.dao.login.impl;

import dk.weldabex.android.mb1.dao.BECActivityWatcher;
import dk.weldabex.android.mb1.dao.TimeoutTask;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.settings.ApplicationSettings;

/**
 * Used for automatic logout after the app has been idle for a configurable amount of time.
 */
public class LogoutTask extends TimeoutTask {

    protected final ApplicationSettings settings;

    private static final long MILLIS_IN_MINUTE = 60 * 1000;

    private static final int LOGOFF_TIMEOUT_MINUTES = 15;

    public LogoutTask(ApplicationSettings settings, BECActivityWatcher activityWatcher,
            MobileUser delegate) {
        super(activityWatcher, 100, delegate);
        this.settings = settings;
    }

    @Override
    protected long getActivityTimeoutMillis() {
        long logoffTimerMillis;
        // The setting may hold any Number; a missing entry means the default applies.
        Number mins = (Number) settings.get("kLogoffTimerMinutes");
        if (mins != null) {
            // The cast binds to doubleValue() before the multiply, so fractions are dropped first:
            // 2.5 becomes 2 minutes, giving 120000 ms.
            logoffTimerMillis = (long) mins.doubleValue() * MILLIS_IN_MINUTE;
        } else {
            // Default case: 15 × 60000 = 900000 ms.
            logoffTimerMillis = LOGOFF_TIMEOUT_MINUTES * MILLIS_IN_MINUTE;
        }

        return logoffTimerMillis;
    }

}

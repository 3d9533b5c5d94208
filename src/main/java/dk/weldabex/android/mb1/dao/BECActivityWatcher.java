/*
 * Sends a broadcast with the ACTION_TIMEOUT action and the given code under TIMEOUT_CODE;
 * MobileBankSecureContext listens for that action after onLogin and logs off in response. The
 * class also runs delayed work through the scheduler that MobilbankUtils supplies for the context.
 */
package dk.weldabex.android.mb1.dao;

import android.content.Context;
import android.content.Intent;

import dk.weldabex.android.mb1.MobilbankUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BECActivityWatcher {

    public static final String TIMEOUT_CODE = "BECActivityWatcher.timeoutCode";
    public static final String ACTION_TIMEOUT = "dk.weldabex.android.mb1.intent.action.logout";
    public static final int CODE_LOGOUT = 100;

    private final Context context;
    protected final ScheduledExecutorService scheduler;

    public BECActivityWatcher(Context context, ScheduledExecutorService scheduler) {
        this.context = context;
        this.scheduler = scheduler;
    }

    protected void onActivityTimeout(int timeoutCode) {
        Intent i = new Intent();
        i.setAction(ACTION_TIMEOUT);
        i.putExtra(TIMEOUT_CODE, timeoutCode);
        context.sendBroadcast(i);
    }

    /**
     * Delay is in milliseconds and the task runs on MobilbankUtils.getScheduler(context); keep the
     * returned future to cancel it.
     */
    public ScheduledFuture<?> schedule(Runnable runnable, long delay) {
        ScheduledExecutorService scheduler = MobilbankUtils.getScheduler(context);
        ScheduledFuture<?> scheduleTask = scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        return scheduleTask;
    }

}

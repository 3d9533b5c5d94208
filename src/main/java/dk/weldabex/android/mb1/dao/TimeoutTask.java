package dk.weldabex.android.mb1.dao;

import dk.weldabex.android.mb1.dao.login.MobileUser;

import java.util.concurrent.ScheduledFuture;

/**
 * A self-rescheduling check. Each run either reports the timeout once or reschedules itself for
 * exactly the time left.
 */
public abstract class TimeoutTask implements Runnable {

    protected final BECActivityWatcher watcher;

    protected final int code;
    
    protected volatile ScheduledFuture<?> result;
    
    protected final MobileUser user;

    /**
     * Stays 0 until reportActivity is first called. A run before that sees a large negative delta
     * and times out at once.
     */
    protected volatile long lastActivityTime;

    public TimeoutTask(BECActivityWatcher watcher, int code, MobileUser user) {
        this.watcher = watcher;
        this.code = code;
        this.user = user;
    }

    protected abstract long getActivityTimeoutMillis();
    
    /**
     * Called by the scheduler for checking session timeout.
     */
    @Override
    public void run() {
    	// When the user is not authenticated, nothing is rescheduled and no timeout is reported,
    	// so the check loop ends silently.
    	if(user.isAuthenticated()) {
	        long delta = getDelta();
	        if (isActivityTimeOut(delta)) {
	
	            // We have timed out; notify client callback
	            watcher.onActivityTimeout(code);
	
	            // Prevent cancel() from doing anything
	            result = null;
	        } else {
	        	// Activity reported meanwhile moves lastActivityTime forward, so the next run sees
	        	// the new remaining time.
	        	result = watcher.schedule(this, delta);
	        }
    	}
    }

    public long getDelta() {
        // Time left until timeout
        long now = System.currentTimeMillis();
        // Example: last activity 10000, timeout 300000 and now 250000 give 60000 ms left.
        long whenTimeout = lastActivityTime + getActivityTimeoutMillis();
        return whenTimeout - now;
    }

    public boolean isActivityTimeOut() {
        long delta = getDelta();
        return isActivityTimeOut(delta);
    }

    public boolean isActivityTimeOut(long delta) {
        // A delta of exactly zero counts as timed out.
        return delta <= 0;
    }
    
    /**
     * Schedule this task with the full activity timeout.
     */
    public void schedule() {
        result = watcher.schedule(this, getActivityTimeoutMillis());
    }

    /**
     * Cancel previously scheduled task, can be called while timeout task is running.
     */
    public void cancel() {
        if (result != null) {
            result.cancel(false);
            result = null;
        }
    }

    /**
     * Records the time of the latest user activity.
     */
    public void reportActivity(long when) {
        lastActivityTime = when;
    }

}

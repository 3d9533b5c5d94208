/*
 * Base for service implementations that holds the delegate and the Android context and tracks
 * running background tasks. Subclasses register each task with addTask and unregister it with
 * removeTask. isLoading is true while any task remains registered, and cancelLoading asks each
 * registered task to cancel.
 */
package dk.weldabex.android.mb1.dao.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;

import java.util.LinkedList;

/**
 * A service implementation handling generic tasks, like using a delegate, holding a context and adding and removing
 * background tasks.
 */

public class MobileBankServiceStub implements MobileBankService
{
    protected final MobileBankServiceDelegate delegate;
    protected final Context context;
    private final LinkedList<CancelableTask> tasks = new LinkedList<CancelableTask>();

    protected MobileBankServiceStub(MobileBankServiceDelegate delegate, Context context)
    {
        this.delegate = delegate;
        this.context = context;
    }

    protected MobileBankServiceStub(Context context)
    {
        // Leaves delegate null.
        this(null,context);
    }

    protected void addTask(CancelableTask task)
    {
        this.tasks.add(task);
    }

    protected void removeTask(CancelableTask task)
    {
        this.tasks.remove(task);
    }

    public boolean isLoading()
    {
        return !this.tasks.isEmpty();
    }

    public void cancelLoading(boolean mayInterruptThread)
    {
        // Tasks stay in the list after cancel and leave it only through removeTask, so isLoading
        // stays true until then.
        for (CancelableTask task : this.tasks)
        {
            task.cancel(mayInterruptThread);
        }
    }
}

package dk.weldabex.android.mb1.dao.impl;

import android.os.AsyncTask;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public final class MobileBankAsyncTask<Rq, Rs, D>
extends AsyncTask<Rq, Void, MobileBankAsyncTask.TaskResult<Rq, Rs>>
implements CancelableTask {

	protected final MobileBankServiceStub service;
	protected final JSONInvocation<Rq, Rs, D> invocation;
	protected final D delegate;

	/**
	 * Constructor.
	 * @param service
	 * @param invocation
	 */
	protected MobileBankAsyncTask(final MobileBankService service,
			final JSONInvocation<Rq, Rs, D> invocation,
			final D delegate) {
		super();
		// The service must be a MobileBankServiceStub, or this cast throws. The task registers
		// itself here and is removed in onPostExecute or onCancelled.
		this.service = (MobileBankServiceStub) service;
		this.invocation = invocation;
		this.delegate = delegate;
		this.service.addTask(this);
	}
	
	@Override
	protected void onPreExecute() {
		if(service.delegate != null) {
			service.delegate.onPreExecute(this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final TaskResult<Rq, Rs> doInBackground(final Rq... params) {
		final Rq request;
		// Only the first parameter is used. With no parameters, the request is null.
		if (params != null && params.length > 0) {
			request = params[0];
		} else {
			request = (null);
		}
		TaskResult<Rq, Rs> result;
		try {
			result = new TaskResult<Rq, Rs>(request, invocation.invoke(request));
		} catch (final Throwable t) {
			result = new TaskResult<Rq, Rs>(request, t);
		}
		return result;
	}
	
	/**
	 * Deliver the successful result of the invocation to the delegate. 
	 * @param request The request that was successful.
	 * @param result The successful result.
	 */
	protected void onSuccess(final Rq request, final Rs result, final D delegate) {
		invocation.onSuccess(delegate, request, result);
	}
	
	/**
	 * Deliver a failure notification to the delegate.
	 * @param request The request that failed.
	 * @param e The MobileBankServiceException.
	 */
	protected void onServiceFailure(final Rq request, final MobileBankServiceException e, final D delegate) {
		invocation.onFailure(delegate, request, e);
	}

	/**
	 * Deliver a failure other than a MobileBankServiceException, such as
	 * an IOException, to the delegate of the service.
	 * @param request The request that failed.
	 * @param th The throwable.
	 */
	protected void onFailure(final Rq request, Throwable th) {
		if(service.delegate != null) {
			service.delegate.onFailure(this, th);
		}
	}

	@Override
	protected void onCancelled() {
		service.removeTask(this);
		if(service.delegate != null) {
			service.delegate.onCancelled(this);
		}
	}

	@Override 
	protected final void onPostExecute(final TaskResult<Rq, Rs> result) {
		// The task is removed from the service before any delegate callback runs.
		service.removeTask(this);
		if(service.delegate != null) {
			service.delegate.onPostExecute(this);
		}
		// A MobileBankServiceException goes to the invocation's onFailure with this task's
		// delegate. Any other throwable goes to the service delegate and is dropped if that
		// delegate is null.
		if(result.throwable != null) {
			final Throwable t = result.throwable;
			if(t instanceof MobileBankServiceException) {
				final MobileBankServiceException mbse = (MobileBankServiceException) t;
				onServiceFailure(result.request, mbse, delegate); 
			} else {
				onFailure(result.request, result.throwable);
			}
		} else {
			// This counts as success even when the response is null, as with a void response type.
			onSuccess(result.request, result.response, delegate);
		}
	}

	/**
	 * An object to package the results of an asynchronous request.
	 * @param <Rq> The type of request.
	 * @param <Rs> The type of response.
	 */
	protected static class TaskResult<Rq, Rs> {
		/**
		 * Each constructor sets exactly one of response or throwable.
		 */
		public final Rq request;
		public Rs response;
		public Throwable throwable;

		/**
		 * Constructor.
		 * @param request The request to pass along to the delegate.
		 * @param response The response.
		 */
		public TaskResult(final Rq request, final Rs response) {
			super();
			this.request = request;
			this.response = response;
		}

		/**
		 * Constructor.
		 * @param request The request to pass along to the delegate.
		 * @param t The throwable resulting from the invocation.
		 */
		public TaskResult(final Rq request, final Throwable t) {
			super();
			this.request = request;
			this.throwable = t;
		}
	}
}

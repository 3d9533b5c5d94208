/*
 * Follows a transaction confirmation by polling the server until it reports an outcome. The first
 * confirm URL comes from the "TRANSACTION_RESPONSE" extra. Each response carrying a new confirm
 * URL points the same request at that URL and starts a PollTask, which waits three seconds and
 * polls again. A response with a message, or with neither URL nor message, ends the screen through
 * a message window. A MAX_POLLS limit caps the loop. onDestroy sets a flag that the callbacks
 * check and cancels the pending task.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.ConfirmTransactionResponse;
import dk.weldabex.android.mb1.dao.login.VerifyTransactionRequest;
import dk.weldabex.android.mb1.dao.login.VerifyTransactionResponse;

public class VerifyTransactionActivity extends StandardActivity
{
	private ConfirmTransactionResponse transactionResponse;
	private VerifyTransactionRequest verifyTransactionRequest;
	private ProgressBar progressBar;
	/**
	 * Checked before it is incremented, so responses arriving at counts 0 to 19 may continue. The
	 * response at count 20 fails, giving at most 20 follow-up polls, about a minute of waiting at
	 * 3000 ms each.
	 */
	private int polls;
	private PollTask pollTask;
	/**
	 * Set in onDestroy; callbacks check it so they do not touch views or open windows after the
	 * activity is torn down.
	 */
	private boolean destroyed;
	private static final int MAX_POLLS = 20;
	private static final int POLL_SLEEP_MILISECONDS = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.verify_transaction);
		progressBar = (ProgressBar) findViewById(R.id.verifyProgressBar);
		progressBar.setVisibility(View.VISIBLE);
		polls = 0;

		transactionResponse = (ConfirmTransactionResponse) extras.getSerializable("TRANSACTION_RESPONSE");
		// Without a response or its confirm URL, there is nothing to poll, so the failure message
		// is shown and onCreate stops before any request.
		if (transactionResponse != null && transactionResponse.getConfirmUrl() != null)
		{
			verifyTransactionRequest = new VerifyTransactionRequest();
			verifyTransactionRequest.setServiceUrl(transactionResponse.getConfirmUrl());
		}
		else
		{
			callMessageWindowAndFinish(getResources().getString(R.string.verify_transaction_failed), false);
			return;
		}
		pollVerification();

	}

	@Override
	protected void onLogout()
	{
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
		if (i != null)
		{
			startActivity(i);
		}
		finish();

	}

	@Override
	protected void onDestroy()
	{
		destroyed = true;
		if (pollTask != null)
		{
			pollTask.cancel(true);
		}
		super.onDestroy();
	}

	private void pollVerification()
	{
		BECGenericService<VerifyTransactionRequest, VerifyTransactionResponse> verifyService = new BECGenericService<VerifyTransactionRequest, VerifyTransactionResponse>(
		        this);
		verifyService.executeGet(verifyTransactionRequest, new TypeToken<VerifyTransactionResponse>()
		{
		}.getType(), new BECGenericDelegate<VerifyTransactionRequest, VerifyTransactionResponse>()
		{

			@Override
			public void onResponse(VerifyTransactionRequest request, VerifyTransactionResponse response)
			{
				if (destroyed)
				{
					return;
				}
				// A null response takes the same failure path as running out of polls.
				if (response != null && polls++ < MAX_POLLS)
				{
					if (response.getConfirmUrl() != null)
					{
						// The same request object is reused, only re-pointed at the URL the server
						// returned.
						verifyTransactionRequest.setServiceUrl(response.getConfirmUrl());
						pollTask = new PollTask();
						pollTask.execute(transactionResponse);
					}
					else if (response.getMessage() != null)
					{
						// A message means the server finished; the progress bar is hidden before
						// its text is shown.
						progressBar.setVisibility(View.INVISIBLE);
						callMessageWindowAndFinish(response.getMessage(), true);
					}
					else
					{
						progressBar.setVisibility(View.INVISIBLE);
						callMessageWindowAndFinish(getResources().getString(R.string.verify_transaction_failed), true);
					}

				}
				else
				{
					progressBar.setVisibility(View.INVISIBLE);
					callMessageWindowAndFinish(getResources().getString(R.string.verify_transaction_failed), true);
				}
			}

			@Override
			public void onError(VerifyTransactionRequest request, MobileBankServiceException ex)
			{
				if (destroyed)
				{
					return;
				}
				progressBar.setVisibility(View.INVISIBLE);
				// Network or service errors end polling; no retry is scheduled.
				callExceptionWindow(ex, true);

			}
		});
	}

	/**
	 * Class to execute Transaction confirmation poll.
	 * 
	 */
	private class PollTask extends AsyncTask<ConfirmTransactionResponse, Void, Void>
	{

		@Override
		protected Void doInBackground(ConfirmTransactionResponse... params)
		{

			try
			{
				// The wait runs on the task's background thread, so the UI stays responsive
				// between polls.
				Thread.sleep(POLL_SLEEP_MILISECONDS);
			}
			catch (InterruptedException e)
			{
			}
			// cancel(true) from onDestroy interrupts the sleep. The exception is ignored, and this
			// check then stops the next poll.
			if (!isCancelled())
			{
				pollVerification();
			}
			return null;
		}

	}

}

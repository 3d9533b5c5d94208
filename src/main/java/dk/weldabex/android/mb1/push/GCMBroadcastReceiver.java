/*
 * Turns each incoming Google Cloud Messaging broadcast into one system notification whose text
 * names the message type and dumps the intent extras. onReceive stores the context in a field
 * before calling sendNotification, which needs that context to reach the notification service.
 * Tapping the notification opens MobileBankLoadingActivity with target_location 0.
 */
package dk.weldabex.android.mb1.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import dk.weldabex.android.mb1.MobileBankLoadingActivity;
import dk.weldabex.android.mb1.R;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;
	/**
	 * Every notification uses this id, so each new message replaces the previous one instead of
	 * adding another.
	 */
	public static final int NOTIFICATION_ID = 2;
	private NotificationCompat.Builder builder = null;
	private Context ctx = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		ctx = context;
		String messageType = gcm.getMessageType(intent);
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			sendNotification("Send error: " + intent.getExtras().toString());
		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			sendNotification("Deleted messages on server: " + intent.getExtras().toString());
		} else {
			// Any type other than send error or deleted, including ordinary messages, ends up
			// here.
			sendNotification("Some raw data for you: " + intent.getExtras().toString());
		}
		setResultCode(Activity.RESULT_OK);
	}

	private void sendNotification(final String msg) {
		
		// ctx is the context saved by onReceive just before this call.
		notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent backToMobileBankIntent = new Intent(ctx, MobileBankLoadingActivity.class);
		backToMobileBankIntent.putExtra("target_location", 0);
		Log.e("TARGET", getClass().getSimpleName() + " target_location: 0");
		// The request code is 0 and no flags are set; the intent carries target_location 0 as an
		// extra.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, backToMobileBankIntent, 0);

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(ctx)
		        .setSmallIcon(R.drawable.icon)
		        .setContentTitle("GCM Notification")
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

		mBuilder.setContentIntent(pIntent);
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		
	}
}

/*
 * Checks the push path from message to menu. A broadcast with the push receive action reaches
 * GCMBroadcastReceiver, which posts a notification carrying the message text. The notification's
 * content intent, started on the loading screen, leads through the menu to one request for log-in,
 * which names the spending agents overview as the next menu.
 */
package dk.weldabex.android.mb1.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.LoginActivity;
import dk.weldabex.android.mb1.MenuActivity;
import dk.weldabex.android.mb1.MobileBankLoadingActivity;
import dk.weldabex.android.mb1.R;

public class PushTest extends AppTestBase {

	@Test
	public void aPushMessageShowsANotificationThatOpensTheSpendingAgents() {
		// The broadcast carries the app's package as its category and the text under "message".
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Din forbrugsagent for Dagligvarer er over budget");
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(GCMBroadcastReceiver.NOTIFICATION_ID);
		assertTrue(shadowOf(n).getBigText().toString().contains("Din forbrugsagent for Dagligvarer er over budget"));

		// tapped: the app starts, syncs, and the menu opens the spending agents (after log-in) once
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Activity loading = start(MobileBankLoadingActivity.class, open);
		MenuActivity menu = next(loading, MenuActivity.class);
		// The menu starts the log-in screen with the spending agents id as nextMenuId, and starts
		// nothing after that.
		Intent agents = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), agents.getComponent().getClassName());
		assertEquals(R.id.forbrugsagenter_oversigt, agents.getIntExtra("nextMenuId", -1));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}

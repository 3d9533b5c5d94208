/*
 * Reads the port from the app's default root link and starts the bank server on it. Launches the
 * activity the package manager reports for the package and follows it until the menu starts. The
 * menu's visible texts are then gathered depth first and its decor view is drawn into a bitmap.
 * The server is stopped in finally, so a failed step does not leave the port bound.
 */
package dk.weldabex.android.mb1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import bank.BankServer;

/**
 * The start: the bank stand-in on the port that raw/defaults names, the manifest's launcher screen
 * under Robolectric until the menu shows; prints the menu's texts and saves target/menu.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		String link = (String) MobilbankUtils.getSettings(RuntimeEnvironment.getApplication()).get("kRootMobileServiceLink");
		// Takes everything after the last colon as the port, so the link must end in the port
		// number; any trailing path would make parseInt throw.
		BankServer bank = BankServer.start(Integer.parseInt(link.substring(link.lastIndexOf(':') + 1)));
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// setup runs create, start and resume; the loading screen then starts the menu, which
			// next picks up.
			Activity loading = Robolectric.buildActivity(MobileBankLoadingActivity.class, launcher).setup().get();
			Activity menu = AppTestBase.next(loading, MenuActivity.class);
			// Runs pending main-looper work so the menu is laid out and has a nonzero size before
			// the bitmap is sized from it.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			View root = menu.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(root, texts);
			System.out.println("Screen " + menu.getClass().getSimpleName() + ":" + texts);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/menu.png");
		} finally {
			bank.stop();
		}
	}

	private static void collect(View v, StringBuilder texts) {
		// A view that is not VISIBLE hides its whole subtree, so returning here also skips its
		// children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}

package dk.weldabex.android.mb1;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launcherSyncsAndOpensTheMenu() {
		MenuActivity menu = startApp();
		assertNotNull(menu.findViewById(R.id.menu_accounts));
	}
}

/*
 * Help screen that loads the raw info resource into the information layout's web view through
 * MyEconomyHelper.loadSourceIntoWebview.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.os.Bundle;
import android.webkit.WebView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;

public class MyEconomyInfoActivity extends StandardActivity{
	WebView webview;
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
        MyEconomyHelper.loadSourceIntoWebview(getResources().openRawResource(R.raw.info), (WebView)findViewById(R.id.infoview));
	}
}

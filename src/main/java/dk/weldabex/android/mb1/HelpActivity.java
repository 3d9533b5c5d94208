/*
 * Shows help content fetched from the "supportUrl" setting. ProgressThread swaps the URL's
 * "&lang=" value for the device language, downloads it and tries to parse it as RSS. It then posts
 * one Message to handler on the UI thread. A parsed channel fills the list and hides the web view;
 * other bytes are shown as ISO-8859-1 HTML; no bytes shows a connection message and finishes.
 * Tapping an item opens its link, and the version line joins the app name and version from the
 * user.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.HelpAdapter;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.rss.RSSFeedParser;
import dk.weldabex.android.mb1.settings.ApplicationSettings;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HelpActivity extends StandardListActivity<RSSFeedParser.RssItem, ArrayAdapter<RSSFeedParser.RssItem>> {
  protected TextView versionInfo;
  WebView webview;
  /**
   * Written by the worker thread after the language rewrite and read by the handler as the web
   * view's base URL.
   */
  String supportUrl;

  ProgressThread progressThread;

  // UI Handler used by ProgressThread to tell UI to update
  final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    	// Every message ends the progress indicator shown in onCreate.
    	hideProgress();
      // STATE_BAD covers a non-200 status, a parse that fails or returns null, and a failed
      // request; obj then holds whatever bytes were read, possibly null.
      if (msg.arg1 == ProgressThread.STATE_BAD) {
            byte[] data = (byte[])msg.obj;
            if (data != null) {
              String html = "";
              try {
                // Decoded as ISO-8859-1 to match the encoding passed to loadDataWithBaseURL.
                html= new String(data,"iso-8859-1");
              } catch (UnsupportedEncodingException e) {
                html = new String(data);
              }
              webview.loadDataWithBaseURL(supportUrl, html, "text/html", "iso-8859-1",null);
            } else {
              String msgTxt = getString(R.string.connection_problems);
              // No body at all means the download itself failed, so a message is shown and the
              // activity finishes.
              callMessageWindowAndFinish(msgTxt,false);
            }
      } else if (msg.obj instanceof RSSFeedParser.RssChannel) {
			// Success is detected by obj being a channel rather than by arg1.
			webview.setVisibility(View.GONE);
        	@SuppressWarnings("unchecked")
				List<RSSFeedParser.RssItem> items = ((RSSFeedParser.RssChannel) msg.obj).getItems();
        	HelpAdapter adapter =new HelpAdapter(HelpActivity.this,items);
			getListView().setAdapter(adapter);
      }
    }
  };

  private class ProgressThread extends Thread {
    Handler mHandler;
    final static int STATE_OK = 0;
    final static int STATE_BAD = 1;

    // Constructor with an argument that specifies Handler on main thread
    // to which messages will be sent by this thread.
    ProgressThread(Handler h) {
      mHandler = h;
    }

    // Loads the support feed and sends the result to the Handler on the main UI thread.
    public void run() {
      RSSFeedParser parser = new RSSFeedParser();
      
      ApplicationSettings settings = MobilbankUtils.getSettings(HelpActivity.this);    	
      
      // Written to the outer field so the handler can use the final URL.
      supportUrl = (String) settings.get("supportUrl");
      // Fill the Message that will be sent to handler.
      Message msg = mHandler.obtainMessage();
      
      // With no URL, no request is made and no message is sent.
      if (supportUrl != null && supportUrl.length() > 0) {
        try {
          byte[] data = null;
          try {
        	String match = "&lang=";
        	int indexOFLang = supportUrl.indexOf(match);
        	if (indexOFLang != -1)
        	try {
        		// Takes "&lang=" plus the next two characters, for example "&lang=da", and
        		// replaces it with the first two locale letters lowercased, so locale en_US gives
        		// "&lang=en".
        		String langTxt = supportUrl.substring(indexOFLang,indexOFLang+8);
        		String newLangTxt = match+HelpActivity.this.getResources().getConfiguration().locale.toString().substring(0, 2).toLowerCase();
        		supportUrl = supportUrl.replace(langTxt, newLangTxt);
        	} catch(Exception ex) {
        		// For example, a URL ending fewer than two characters after "&lang=" makes
        		// substring throw; the error is logged and the URL is kept unchanged.
        		Log.e("HelpActivity", ex.getMessage());
        	}
        	DefaultHttpClient client = MobilbankUtils.getHttpClient(HelpActivity.this);
            HttpUriRequest request = new HttpGet(supportUrl);
            HttpResponse response = null;
            HttpEntity entity = null;
            try {
                response = client.execute(request);
                entity = response.getEntity();
              } catch (Exception ex) {
                // A failed request is only logged here; entity and response stay null, so the next
                // steps throw into the outer catch, which marks STATE_BAD.
                Log.e("HelpActivity", ex.getMessage());
              }
            try {
            	data = EntityUtils.toByteArray(entity);
            } finally {
              try { 
            	  // Releases the connection after the body is read, even if reading failed.
            	  if (entity != null)
            		  entity.consumeContent(); 
              } catch (Exception ex) {
                Log.e("HelpActivity", ex.getMessage());
              }
            }
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Only an HTTP 200 reply is parsed; any other status sends the raw body for display.
            if  (statusCode == HttpStatus.SC_OK) 
            	try {
            		RSSFeedParser.RssChannel rss = parser.parse(data);
	                msg.arg1 = rss != null ? ProgressThread.STATE_OK : ProgressThread.STATE_BAD;
	                // A null channel falls back to sending the raw bytes as STATE_BAD.
	                msg.obj = rss != null ? rss : data;
	        	} catch (Exception e) {
	        		Log.e("HelpActivity", e.getMessage());
	        		msg.arg1 = ProgressThread.STATE_BAD;
	                msg.obj = data;
	        	}
            else {
                msg.arg1 = ProgressThread.STATE_BAD;
                msg.obj = data;
            }
          } catch (Exception ex) {
            Log.e("HelpActivity", ex.getMessage());
            msg.arg1 = ProgressThread.STATE_BAD;
            msg.obj = data;
          }
        } finally {
          // Sends exactly one message whenever a URL was set, including after any exception.
          mHandler.sendMessage(msg);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.help);
    webview = (WebView) findViewById(R.id.helperror);

    // The indicator is shown before the thread starts and is hidden when its message is handled.
    showProgress();
    progressThread = new ProgressThread(handler);
    progressThread.start();

    setVersion();
    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			 RSSFeedParser.RssItem rssItem = getAdapter().getItem(position);
			 String link = rssItem.getLink();
			 // Items without a link do nothing on click.
			 if (link != null) {
				 Uri uri = Uri.parse(link);
				 Intent i = new Intent(Intent.ACTION_VIEW);
				 i.setData(uri);
				 startActivity(i);
			 }
		}
	});
  }
  
  /**
   * Builds the version line as app name, the localized version label and the app version,
   * separated by spaces.
   */
  private void setVersion() {
	  versionInfo = (TextView) findViewById(R.id.version);
	  MobileUser mu = getUser_2();
	  String appName = mu.getAppName();
	  String versionText = getString(R.string.contacts_version);
	  String appVersion = mu.getAppVersion();
	  versionInfo.setText(appName+" "+versionText+" "+appVersion);
  }  
}

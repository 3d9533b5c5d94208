/*
 * Loads an image from a URL into the view on a background AsyncTask, sharing a small bitmap cache
 * across every instance. Setting the same URL again does nothing. A new URL clears the image
 * first, and a result is shown only if the view still wants that URL. The Observer is notified
 * after each shown image.
 */
package dk.weldabex.android.mb1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Observer;

public class ImageURLView extends ImageView {
	static final int MAX_CACHE_ITEMS = 10;
	/**
	 * Static, so every instance shares it; keys are URL strings.
	 */
	private static HashMap<String,Bitmap> cache = new HashMap<String, Bitmap>();
	private Observer listener;
	private String url;
	
	public ImageURLView(Context context) {
		super(context);
	}
	
	public ImageURLView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public ImageURLView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
	
	public void setURL(String url) {
		// A changed URL clears the shown image at once so a stale one is not left while loading.
		if ((this.url == null) ||(this.url != null && ! this.url.equals(url))) {
			this.url = url;
			setImageBitmap(null);
		} else // They are the same no reason to reload.
			return;
		
		new AsyncTask<String, Integer, Bitmap>(){
			// The URL at start time, compared on completion so results for replaced URLs are
			// dropped.
			private final String requested = ImageURLView.this.url;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Bitmap doInBackground(String... params) {
			     String url = params[0];
			     Bitmap bitmap = null;
			     if (cache.containsKey(url))
			    	bitmap = cache.get(url);
			     else
			     try {
			    	URL imageURL = new URL(url);			    	
			        InputStream myInputStream = (InputStream) imageURL.getContent();
			    	bitmap =  BitmapFactory.decodeStream(myInputStream);
			    	// The cache is emptied only when it already holds more than 10 entries: with
			    	// 11 entries, the next miss clears it and then stores one.
			    	if (cache.size() > MAX_CACHE_ITEMS)
			    		cache.clear();
			    	cache.put(url, bitmap);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    
			    return bitmap;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				
			}
			
			@Override
			protected void onPostExecute( Bitmap  result) {
				// Drops failed loads and results whose URL was replaced in the meantime.
				if (result != null && requested != null && requested.equals(ImageURLView.this.url)) {
					ImageURLView.this.setImageBitmap(result);
					// The observer gets no Observable and this view as the data argument.
					if (listener != null)
						listener.update(null, ImageURLView.this);
				}
			}
			
		}.execute(url);
		
  }
  
	public void setOnChangedNotify(Observer observer) {
		listener = observer;
	}
 
}

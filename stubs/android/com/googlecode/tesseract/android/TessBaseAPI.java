// Stand-in for tess-two's TessBaseAPI (native OCR the JVM can't load): takes the calls and recognises no text.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

public class TessBaseAPI {

	/** datapath is the folder holding "tessdata/". */
	public boolean init(String datapath, String language) {
		// Always true here, even with no tessdata present, a case in which the real init does not
		// succeed.
		return true;
	}

	public boolean setVariable(String name, String value) {
		return true;
	}

	public void setImage(Bitmap bmp) {
	}

	/** No engine here, so nothing is read: always "". */
	public String getUTF8Text() {
		return "";
	}

	public void clear() {
	}

	public void end() {
	}
}

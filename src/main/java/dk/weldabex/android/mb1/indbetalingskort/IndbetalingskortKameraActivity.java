/*
 * Camera screen that photographs a payment slip, crops the code-line area marked by the camera
 * surface, and reads it with Tesseract OCR limited to digits, '+', '<' and space. The recognized
 * text is returned to the caller as the "Result" extra with RESULT_OK. The OCR engine and its
 * initialized flag are static, so one engine serves every instance until endTesseract releases it.
 * On first init, the English trained data is copied from assets to external storage if missing.
 * The camera is opened in onResume and cleared in onPause, and the capture controls shown depend
 * on the screen's orientation and rotation.
 */
package dk.weldabex.android.mb1.indbetalingskort;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.googlecode.tesseract.android.TessBaseAPI;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IndbetalingskortKameraActivity extends StandardActivity implements Camera.PictureCallback {
	private IndbetalingskortKameraSurface surfaceView;
	private boolean portrait;

	private static final String LOG_TAG = "CAM";

	/**
	 * Tesseract's init takes this parent folder; the data file itself must sit in its tessdata
	 * subfolder, PATH.
	 */
	private static final String TESS_DATA_ROOT = Environment.getExternalStorageDirectory() + "/bec/";
	private static final String PATH = TESS_DATA_ROOT + "tessdata/";
	private static final String TESS_DATA = "eng.traineddata";
	private static TessBaseAPI api;
	private static boolean tesseract_initiated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (api == null) {
			api = new TessBaseAPI();
		}

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.indbetalingskort_kamera);

		if (!tesseract_initiated) {
			File becData = new File(PATH);
			File tessEng = new File(PATH + TESS_DATA);

			// Copies the data file when either the folder or the file is missing; mkdirs does
			// nothing if the folder exists. A failed copy is only logged, and init still runs.
			if (!becData.exists() || !tessEng.exists()) {
				becData.mkdirs();
				copyAssets();

			}
			api.init(TESS_DATA_ROOT, "eng");
			tesseract_initiated = true;
			api.setVariable("tessedit_char_whitelist", "0123456789+<");
			Log.d(LOG_TAG, "Initierer tesseract");
		} else {
			Log.d(LOG_TAG, "Tesseract var initieret");
		}

		surfaceView = (IndbetalingskortKameraSurface) findViewById(R.id.surface_camera);
		surfaceView.setWindowManager(getWindowManager());
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		visKnap();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		visKnap();
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void visKnap() {
		// In portrait both capture buttons are hidden and the turn-device text is shown. In
		// landscape, rotation 90 shows the first button with the left logo, and any other rotation
		// shows the second button with the right logo.
		portrait = surfaceView.setCameraDisplayOrientation(this);
		if (portrait) {
			Button b = (Button) findViewById(R.id.tag_billede);
			Button b2 = (Button) findViewById(R.id.tag_billede2);
			ImageView imgLeft = (ImageView) findViewById(R.id.kamera_banklogo_left);
			ImageView imgRight = (ImageView) findViewById(R.id.kamera_banklogo_right);
			b.setVisibility(View.INVISIBLE);
			b2.setVisibility(View.INVISIBLE);
			imgLeft.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.INVISIBLE);
			View text = findViewById(R.id.vend_text);
			text.setVisibility(View.VISIBLE);

		} else {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			Button b = (Button) findViewById(R.id.tag_billede);
			Button b2 = (Button) findViewById(R.id.tag_billede2);
			ImageView imgLeft = (ImageView) findViewById(R.id.kamera_banklogo_left);
			ImageView imgRight = (ImageView) findViewById(R.id.kamera_banklogo_right);
			if (rotation == Surface.ROTATION_90) {
				b2.setVisibility(View.INVISIBLE);
				b.setVisibility(View.VISIBLE);
				imgLeft.setVisibility(View.VISIBLE);
				imgRight.setVisibility(View.INVISIBLE);
			} else {
				b.setVisibility(View.INVISIBLE);
				b2.setVisibility(View.VISIBLE);
				imgLeft.setVisibility(View.INVISIBLE);
				imgRight.setVisibility(View.VISIBLE);
			}
			View text = findViewById(R.id.vend_text);
			text.setVisibility(View.INVISIBLE);
		}
	}

	private void finishCam(String result) {
		Intent i = new Intent();
		i.putExtra("Result", result);
		setResult(RESULT_OK, i);
		finish();
	}

	private Bitmap getKodelinje(Bitmap src) {
		Rect kodelinje = surfaceView.getKodelinje();

		// Maps the overlay rectangle from view coordinates to photo pixels. For example, a
		// 2048x1536 photo in a 1024x768 view gives factors of 2.0, so (100,300,900,400) becomes
		// (200,600,1800,800), a 1600x200 crop.
		double xFact = (double) src.getWidth() / surfaceView.getWidth();
		double yFact = (double) src.getHeight() / surfaceView.getHeight();

		Rect scaledKodelinje = new Rect((int) (kodelinje.left * xFact), (int) (kodelinje.top * yFact),
				(int) (kodelinje.right * xFact), (int) (kodelinje.bottom * yFact));

		Log.d(LOG_TAG, "Billede bliver " + scaledKodelinje.width() + " x " + scaledKodelinje.height());
		Bitmap unscaled = Bitmap.createBitmap(src, scaledKodelinje.left, scaledKodelinje.top, scaledKodelinje.width(),
				scaledKodelinje.height());
		// The source bitmap is recycled here, so callers must not touch it after this call.
		src.recycle();

		return unscaled;
	}

	private void copyAssets() {
		AssetManager assets = getAssets();
		try {
			InputStream in = assets.open(TESS_DATA);
			OutputStream out = new FileOutputStream(PATH + TESS_DATA);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e(LOG_TAG, e.getMessage());
			} else {
				Log.e(LOG_TAG, "Kunne ikke kopiere assets");
			}
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; it closes neither stream, so the caller does.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public void okClicked(View knap) {
		surfaceView.takePic(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The D-pad centre key takes a picture only in landscape, matching the visible buttons;
		// the event is still passed on.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !portrait) {
			surfaceView.takePic(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPictureTaken(final byte[] imageData, final Camera camera) {
		// The camera is released before decoding, and the surface is told so, because the view is
		// hidden and the screen ends after this shot.
		camera.release();
		surfaceView.setCameraReleased(true);
		surfaceView.setVisibility(View.GONE);
		View b = findViewById(R.id.tag_billede);
		b.setVisibility(View.GONE);
		Log.d(LOG_TAG, "Dekoder bitmap");
		Bitmap tempBmp = getKodelinje(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
		// Converts the cropped bitmap to an immutable ARGB_8888 copy before handing it to
		// Tesseract; the crop is then recycled.
		Bitmap bmp = tempBmp.copy(Bitmap.Config.ARGB_8888, false);
		tempBmp.recycle();
		Log.d(LOG_TAG, "Krer billede til tesseract");
		// The whitelist is set again for each shot, and this time it includes a space.
		api.setVariable("tessedit_char_whitelist", "+0123456789< ");
		api.setImage(bmp);
		String result = api.getUTF8Text();
		bmp.recycle();
		// clear drops the image and its results but keeps the engine initialized for the next
		// instance.
		api.clear();
		if (result != null) {
			Log.d(LOG_TAG, result);
		}
		// The result may be null; it is returned unchanged.
		finishCam(result);
	}

	/**
	 * Because the engine and flag are static, this affects every instance. Calling it again does
	 * nothing once api is null.
	 */
	public static void endTesseract() {
		if (api != null) {
			// The api object is dropped, so the next onCreate creates and inits a fresh one.
			api.end();
			api = null;
			tesseract_initiated = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		surfaceView.clearCamera();
	}

	@Override
	protected void onResume() {
		// The camera is opened before the superclass resume runs; onPause releases it.
		surfaceView.openCamera();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Shows the camera preview and dims everything around a horizontal strip, kodelinje, where the
 * user lines up the code line before a single picture is taken. The surface callbacks drive the
 * lifecycle: surfaceCreated opens the camera and works out orientation, surfaceChanged starts the
 * preview once and sizes the frame, and draw paints either the dimmed frame or, in portrait, a
 * black screen with a rotate icon. takePic starts autofocus, and onAutoFocus then takes the
 * picture, stops the preview and hands the JPEG bytes to the caller's callback. The flags
 * previewRunning, picTaken and focused and the static camReleased are shared by these callbacks to
 * stop actions from repeating.
 */
package dk.weldabex.android.mb1.indbetalingskort;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class IndbetalingskortKameraSurface extends SurfaceView implements
		SurfaceHolder.Callback, Camera.AutoFocusCallback,
		Camera.PreviewCallback {

	private static final String LOG_TAG = IndbetalingskortKameraSurface.class.getSimpleName();

	/**
	 * BOTTOM_MARGIN and BAR_HEIGHT are static but are overwritten by setBorders(int, int), so
	 * every instance sees the values from the last layout.
	 */
	private static int BOTTOM_MARGIN = 50;
	private static int BAR_HEIGHT = 70;
	private static final int MARGINS = 20;
	/**
	 * The four dimmed bars and the strip are only assigned by setBorders(int, int); until then
	 * they are null.
	 */
	private Rect tbar, bbar, lbar, rbar, knap;
	private Paint darkPaint;
	private Paint blackpaint;
	private Bitmap landscapeicon;

	/**
	 * previewRunning is set as soon as a preview start has been scheduled, not when the preview
	 * actually appears one second later.
	 */
	private boolean previewRunning;
	private boolean picTaken;
	private boolean focused;
	private boolean portrait;
	private Display display;
	private int rotation;
	private Rect kodelinje;

	/**
	 * Static, so one instance's release is visible to all; openCamera clears it, and the error
	 * callback and surfaceDestroyed set it.
	 */
	public static boolean camReleased;

	// SurfaceHolder
	public SurfaceHolder holder;
	private SurfaceHolder mHolder;

	// Our Camera.
	public Camera camera;

	private WindowManager wm;

	private Camera.PictureCallback callBack;

	private boolean borderChange;

	private static final boolean DEBUG = false;

	/**
	 * Registers this view as its own surface callback, so camera setup waits until surfaceCreated.
	 */
	public IndbetalingskortKameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// openCamera passes this holder to setPreviewDisplay, so it must be stored first.
		this.holder = holder;
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		openCamera();
		// A null activity makes the display come from wm, so setWindowManager must be called
		// before the surface is created.
		setCameraDisplayOrientation(null);
		// This only raises borderChange; the rectangles are computed in the next draw, once the
		// canvas size is known.
		setBorders();
		darkPaint = new Paint();
		// An alpha of 175 out of 255 dims the preview without hiding it.
		darkPaint.setColor(Color.argb(175, 0, 0, 0));
		blackpaint = new Paint();
	}

	public void setWindowManager(WindowManager wm) {
		this.wm = wm;
	}

	private void setBorders() {
		borderChange = true;
	}

	/**
	 * Places the strip at the centre with a thickness of one sixth of the short side; for a
	 * landscape 1280x720 surface, BAR_HEIGHT = 120 and BOTTOM_MARGIN = 360 - 60 = 300, so
	 * kodelinje = (20, 300, 1260, 420), tbar covers y 0-300 and bbar covers y 420-720. In the
	 * second branch the same layout is turned 90 degrees, with the strip as a vertical band.
	 * Nothing changes while portrait is true.
	 */
	public void setBorders(int width, int height) {
		if (portrait == false) {
			if (width > height) {
				// Landscape
				BAR_HEIGHT = height / 6;
				BOTTOM_MARGIN = (height / 2) - (BAR_HEIGHT / 2);
				lbar = new Rect(0, 0, MARGINS, height);
				rbar = new Rect(width - MARGINS, 0, width, height);
				tbar = new Rect(MARGINS, 0, width - MARGINS, height
						- BOTTOM_MARGIN - BAR_HEIGHT);
				bbar = new Rect(MARGINS, height - BOTTOM_MARGIN, width
						- MARGINS, height);
				kodelinje = new Rect(MARGINS, height - BOTTOM_MARGIN
						- BAR_HEIGHT, width - MARGINS, height - BOTTOM_MARGIN);
			} else {
				// Portrait
				BAR_HEIGHT = width / 6;
				BOTTOM_MARGIN = (width / 2) - (BAR_HEIGHT / 2);
				lbar = new Rect(0, 0, width, MARGINS);
				rbar = new Rect(0, height - MARGINS, width, height);
				tbar = new Rect(width - BOTTOM_MARGIN, MARGINS, width, height
						- MARGINS);
				bbar = new Rect(0, MARGINS, BOTTOM_MARGIN, height - MARGINS);
				kodelinje = new Rect(BOTTOM_MARGIN, MARGINS, width
						- BOTTOM_MARGIN, height - MARGINS);

			}
		}

	}

	public Rect getButtonRect() {
		return knap;
	}

	/**
	 * Only the first call on an instance starts autofocus, because nothing in this class clears
	 * picTaken again.
	 */
	public void takePic(Camera.PictureCallback pc) {
		if (!picTaken) {
			picTaken = true;
			callBack = pc;
			camera.autoFocus(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		this.holder = holder;
		Log.d(LOG_TAG, "Surface changed!!!");
		// The preview is started only once here, and the borders are recomputed on every surface
		// change.
		if (!previewRunning) {
			startPreview(camera);
			previewRunning = true;
		}
		setBorders(holder.getSurfaceFrame().width(), holder.getSurfaceFrame()
				.height());
	}

	@Override
	@SuppressLint("NewApi")
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (previewRunning) {
			// When the screen has rotated since the last orientation check, the preview is stopped
			// and orientation is worked out again. That call restarts the preview only when the
			// display is wider than tall, and the bars are rebuilt in this same draw.
			if (display != null && display.getRotation() != rotation) {
				camera.stopPreview();
				setCameraDisplayOrientation(null);
				borderChange = true;
			}

			// In portrait the preview is blacked out and a rotate icon is drawn at the centre; the
			// icon is decoded once and then reused.
			if (portrait) {
				Rect r = mHolder.getSurfaceFrame();
				canvas.drawRect(r, blackpaint);
				if (landscapeicon == null)
					landscapeicon = BitmapFactory
							.decodeResource(
									getResources(),
									android.R.drawable.ic_menu_always_landscape_portrait);

				canvas.drawBitmap(landscapeicon, (getWidth() / 2)
						- (landscapeicon.getWidth() / 2),
						(getHeight() / 2) - (landscapeicon.getHeight() / 2),
						blackpaint);
			} else {
				if (borderChange) {
					setBorders(canvas.getWidth(), canvas.getHeight());
					borderChange = false;
				}
				canvas.drawRect(bbar, darkPaint);
				canvas.drawRect(tbar, darkPaint);
				canvas.drawRect(lbar, darkPaint);
				canvas.drawRect(rbar, darkPaint);
			}
		} else {
			// Until a preview is running, the whole surface is painted black.
			Rect r = mHolder.getSurfaceFrame();
			canvas.drawRect(r, blackpaint);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// The release is skipped when the error callback or another path has already released the
		// camera.
		if (previewRunning && !camReleased) {
			camera.stopPreview();
			previewRunning = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
			camReleased = true;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera cam) {
		// The picture is taken whether or not focusing succeeded, and only on the first callback.
		if (!focused) {
			focused = true;

			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// Pause the preview
					camera.setPreviewCallback(null);
					camera.stopPreview();
					// Removing the surface callback stops surfaceDestroyed from releasing the
					// camera, so the still-open camera is handed to the caller's callback along
					// with the JPEG bytes.
					mHolder.removeCallback(IndbetalingskortKameraSurface.this);
					previewRunning = false;
					callBack.onPictureTaken(data, camera);
				}
			});
		}
	}

	/**
	 * Opens a camera only if none is held yet, then lowers the picture size to 1600x1200 when the
	 * current width is larger and that exact size is supported. For example, a current size of
	 * 3264x2448 becomes 1600x1200.
	 */
	public void openCamera() {
		// Initiate a camera instance.
		if (camera == null)
			camera = Camera.open();

		Camera.Parameters paramaters = camera.getParameters();

		List<Camera.Size> c = paramaters.getSupportedPictureSizes();
		Camera.Size s = camera.new Size(1600, 1200);
		Camera.Size current = paramaters.getPictureSize();
		if (current.width > s.width) {
			// Camera.Size equality compares width and height, so contains finds a matching
			// supported size.
			if (c.contains(s)) {
				paramaters.setPictureSize(s.width, s.height);
				camera.setParameters(paramaters);
			}
		}

		camReleased = false;

		// Instantiate the callback and preview
		try {
			camera.setPreviewDisplay(holder);
			startPreview(camera);
			previewRunning = true;
			// Frigiv kameraet hvis vi faar fejl
			camera.setErrorCallback(new Camera.ErrorCallback() {
				@Override
				public void onError(int error, Camera camera) {
					Log.e(LOG_TAG, "Fik fejl: " + error);
					camera.release();
					camReleased = true;
				}
			});
		} catch (IOException e) {
			Log.e("View", "Kan ikke stte callback til preview");
		}
		// SurfaceView skips draw by default; clearing this flag lets the overlay in draw be
		// painted.
		setWillNotDraw(false);
	}

	// Metode til at vise preview, startes med et sekunds forsinkelse
	private void startPreview(Camera camera) {
		// Every call posts its own delayed start, tied to the camera passed in at the time of the
		// call.
		final Camera cam = camera;
		postDelayed(new Runnable() {
			public void run() {
				cam.startPreview();
			}
		}, 1000L);
	}

	public void clearCamera() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				previewRunning = false;
				camera.release();
				camera = null;
			} catch (Exception e) {
				// Ignorer
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean setCameraDisplayOrientation(Activity activity) {
		if (camera != null)
			camera.stopPreview();
		if (display == null) {
			if (activity == null) {
				display = wm.getDefaultDisplay();
			} else {
				display = activity.getWindowManager().getDefaultDisplay();
			}
		}
		// The stored rotation is what draw compares against to detect a later screen turn.
		rotation = display.getRotation();
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			if (display.getWidth() > display.getHeight()) {
				portrait = false;
			} else {
				portrait = true;
			}
		} else {
			if (display.getWidth() < display.getHeight()) {
				portrait = true;
			} else {
				portrait = false;
			}
		}
		invalidate();

		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_90:
			degrees = 0;
			break;
		case Surface.ROTATION_270:
			degrees = 180;
			break;
		}
		if (camera != null && display.getWidth() > display.getHeight()) {
			camera.setDisplayOrientation(degrees);
			Camera.Parameters p = camera.getParameters();
			p.setRotation(degrees);
			camera.setParameters(p);
			startPreview(camera);
		}
		setBorders();
		return portrait;
	}

	public boolean isPortrait() {
		return portrait;
	}

	public Rect getKodelinje() {
		return kodelinje;
	}

	public void setCameraReleased(boolean b) {
		camReleased = b;
	}

	/**
	 * Each preview frame that is delivered triggers a redraw of the overlay.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		invalidate();
	}
}

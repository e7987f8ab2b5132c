/*
 * Runs a barcode-scanning camera preview on a TextureView and routes decoded results to the
 * caller's callbacks. b() must run first: it opens the result session and builds the
 * CameraController, its preview listener and the surface listener. e() and f() attach that
 * listener or call startPreview(), which opens the camera, sets metering and builds the
 * zoomController. Decoded scans come back through a(HmsScan[], Bitmap), which reports them, draws
 * the border and calls the callbacks unless paused is set. c(), d() and g() set paused and close
 * the camera or release resources.
 */
package com.huawei.hms.scankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.hmsscankit.api.IOnErrorCallback;
import com.huawei.hms.hmsscankit.api.IOnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.decode.CameraConfig;
import com.huawei.hms.scankit.decode.CameraController;
import com.huawei.hms.scankit.decode.CameraSession;
import com.huawei.hms.scankit.decode.FocusState;
import com.huawei.hms.scankit.decode.Logger2;
import com.huawei.hms.scankit.decode.ResultDispatcher;
import com.huawei.hms.scankit.decode.ScanReporter;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class e implements f, h, g {
	public static final String TAG = "";
	/**
	 * Set in e() and cleared in g(); read in startPreview() and a(HmsScan[], Bitmap) to record
	 * error codes and results, so each use is null-checked.
	 */
	public volatile ScanReporter c;
	/**
	 * Static, so one dispatcher is shared by every instance: b() replaces it and c() sets it to
	 * null.
	 */
	public static volatile ResultDispatcher sharedSession;
	IOnErrorCallback G;
	private final int cameraFacing;
	private Collection<BarcodeFormat> formats;
	private Map<DecodeHintType, ?> hints;
	private IOnResultCallback resultCallback;
	private A callbackFilter;
	private B cameraCallback;
	boolean q;
	private float pinchDistance;
	private boolean pinchZoomEnabled;
	private boolean continuousFocus;
	private boolean torchEnabled;
	private boolean soundEnabled;
	private String characterSet;
	boolean E;
	private boolean bitmapEnabled;

	/**
	 * Only stores state; no camera or listener exists until b() runs.
	 */
	public e(Context context, TextureView textureView, ViewfinderView cropRectView, Rect scanRect, int cameraFacing, IObjectWrapper wrapper, boolean convertResult, String sessionKey, boolean mirrored) {
		this.c = null;
		this.pinchZoomEnabled = true;
		this.continuousFocus = true;
		this.torchEnabled = false;
		this.soundEnabled = true;
		this.surfaceReady = false;
		this.E = false;
		this.bitmapEnabled = true;
		this.g = context;
		this.viewfinder = cropRectView;
		this.wrappedBundle = wrapper;
		this.l = textureView;
		this.q = false;
		this.scanRect = scanRect;
		this.cameraFacing = cameraFacing;
		this.convertScans = convertResult;
		this.sessionKey = sessionKey;
		this.paused = false;
		this.mirrored = mirrored;
	}

	// Chooses the preview orientation for the current display rotation.
	private CameraConfig buildConfig(Context context) {
		// getRotation() returns Surface.ROTATION_0 to ROTATION_270, which are 0 to 3.
		int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
		Log.i(TAG, StringDecoder._se_v1("").intern() + "");
		switch(rotation) {
			case 0:
				// Each case differs only in orientation: rotation 0 maps to 90, 1 to 0, 2 to 270
				// and 3 to 180. For example, a device turned to ROTATION_90 gets orientation 0.
				return new CameraConfig.Builder().setScreenResolution(new Point(1920, 1080)).setCameraMode(1).setOrientation(90).setRecordingHint(false).setPortrait(com.huawei.hms.scankit.util.b.c(context)).build();
			case 1:
				return new CameraConfig.Builder().setScreenResolution(new Point(1920, 1080)).setCameraMode(1).setOrientation(0).setRecordingHint(false).setPortrait(com.huawei.hms.scankit.util.b.c(context)).build();
			case 2:
				return new CameraConfig.Builder().setScreenResolution(new Point(1920, 1080)).setCameraMode(1).setOrientation(270).setRecordingHint(false).setPortrait(com.huawei.hms.scankit.util.b.c(context)).build();
			case 3:
				return new CameraConfig.Builder().setScreenResolution(new Point(1920, 1080)).setCameraMode(1).setOrientation(180).setRecordingHint(false).setPortrait(com.huawei.hms.scankit.util.b.c(context)).build();
			// An unknown rotation value falls back to the portrait setting of case 0.
			default:
				return new CameraConfig.Builder().setScreenResolution(new Point(1920, 1080)).setCameraMode(1).setOrientation(90).setRecordingHint(false).setPortrait(com.huawei.hms.scankit.util.b.c(context)).build();
		}
	}

	/**
	 * Requires b() to have run, since this.camera is created there.
	 */
	void startPreview(TextureView textureView) {
		// Without a SurfaceTexture there is nothing to open the camera on, so it returns and
		// starts nothing.
		if (textureView == null || textureView.getSurfaceTexture() == null) {
			Logger2.warn(TAG, StringDecoder._se_v1("").intern());
			return;
		}

		try {
			this.camera.open(textureView.getSurfaceTexture());
			// One square metering area around the origin, corners at -150 and 150, with weight
			// 1000.
			this.camera.setMeteringAreas(Collections.singletonList(new FocusState.WeightedArea(new Rect(-150, -150, 150, 150), 1000)));
			this.camera.setExposureCompensation(1);

			// A failure in startPreview() is only logged, so the zoomController below is still
			// built.
			try {
				this.camera.startPreview();
			} catch (Exception exception) {
				Logger2.error(TAG, StringDecoder._se_v1("").intern());
				exception.printStackTrace();
			}

			// The zoomController is built only once; a later call reuses it until
			// releaseResources() sets it to null.
			if (this.zoomController == null) {
				this.zoomController = new a(this.g, this.viewfinder, this.cameraCallback, this.formats, this.hints, this.characterSet, this.camera, this.scanRect, this.cameraFacing, this.mirrored, this.bitmapEnabled);
				this.zoomController.c(this.focusEnabled);
				this.zoomController.a(this.autoZoom);
				this.zoomController.b(this.continuousFocus);
				this.zoomController.a(this.callbackFilter);
			}
		} catch (Exception previewException) {
			// Any failure to open or configure the camera is recorded as code -1002 when a
			// reporter exists.
			if (this.c != null) {
				this.c.setScanCount(-1002);
			}

			Logger2.error(TAG, StringDecoder._se_v1("").intern(), previewException);
			previewException.printStackTrace();
		}
	}

	// Steps the camera zoom one level in or out when zooming is supported.
	private void adjustZoom(boolean zoomIn, CameraController cameraController) {
		// Only RuntimeException is caught, so a failure to read parameters or set the zoom is
		// logged and the zoom stays unchanged.
		try {
			Camera.Parameters zoomInfo = cameraController.getParameters();
			if (zoomInfo.isZoomSupported()) {
				int maxLevel = zoomInfo.getMaxZoom();
				int currentLevel = zoomInfo.getZoom();
				// Moves exactly one level and keeps the result within 0 to maxLevel. At either end
				// it logs and returns without calling setZoom.
				if (zoomIn && currentLevel < maxLevel) {
					++currentLevel;
				} else if (!zoomIn && currentLevel > 0) {
					--currentLevel;
				} else {
					Logger2.info(TAG, StringDecoder._se_v1("").intern());
					return;
				}

				cameraController.setZoom(currentLevel);
			} else {
				Logger2.info(TAG, StringDecoder._se_v1("").intern());
			}
		} catch (RuntimeException zoomException) {
			Log.e(TAG, StringDecoder._se_v1("").intern());
		}

	}

	/**
	 * Straight-line distance between pointers 0 and 1; the caller checks that at least two
	 * pointers exist. A NaN or infinite result becomes 0.
	 */
	private float calculateFingerDistance(MotionEvent motionEvent) {
		float x = motionEvent.getX(0) - motionEvent.getX(1);
		float y = motionEvent.getY(0) - motionEvent.getY(1);
		double distance = Math.sqrt((double)(x * x + y * y));
		return !Double.isInfinite(distance) && !Double.isNaN(distance) ? BigDecimal.valueOf(distance).floatValue() : 0.0F;
	}

	private void releaseResources() {
		if (this.zoomController != null) {
			this.zoomController.e();
			this.zoomController = null;
		}

		// The listener is kept when q is set and removed otherwise.
		if (!this.q) {
			this.l.setSurfaceTextureListener(null);
		}

		// Not null-checked, so this needs b() to have created the camera.
		this.camera.close();
	}

	public e a(A scanCallback) {
		this.callbackFilter = scanCallback;
		return this;
	}

	/**
	 * Stored for a zoomController built later, and also passed to one that already exists.
	 */
	public e a(boolean useAutoZoom) {
		this.autoZoom = useAutoZoom;
		if (this.zoomController != null) {
			this.zoomController.a(useAutoZoom);
		}

		return this;
	}

	public CameraController a() {
		return this.camera;
	}

	public void a(IOnErrorCallback errorCallback) {
		this.G = errorCallback;
	}

	public void a(IOnResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	public void a(HmsScan[] scanResult, Bitmap bitmap) {
		StringBuilder timeBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
		timeBuilder.append(System.currentTimeMillis());
		Logger2.debug(StringDecoder._se_v1("").intern(), timeBuilder.toString());

		try {
			Logger2.info(TAG, StringDecoder._se_v1("").intern());
			// When callbackFilter's a() returns true, the result is dropped before it is reported
			// or delivered.
			boolean cameraAvailable = this.callbackFilter != null && this.callbackFilter.a();
			if (cameraAvailable) {
				Logger2.info(TAG, StringDecoder._se_v1("").intern());
				return;
			}

			if (this.c != null) {
				this.c.updateScanResults(scanResult);
			}

			// The results are passed through the util conversion only when convertScans is false.
			if (!this.convertScans) {
				scanResult = com.huawei.hms.scankit.util.b.a(scanResult);
			}

			if (this.callbackFilter != null) {
				// A border is drawn only for the first result. Drawing it also clears paused, so
				// the resultCallback below is still reached after a c(), d() or g() call.
				if (this.viewfinder != null && scanResult.length > 0 && scanResult[0] != null) {
					Logger2.info(TAG, StringDecoder._se_v1("").intern());
					if (this.g instanceof Activity) {
						this.viewfinder.a(scanResult[0].getBorderRect(), com.huawei.hms.scankit.util.b.c((Activity)this.g), this.camera.getPreviewSize());
					}

					this.paused = false;
				}

				this.callbackFilter.a(scanResult);
			}

			try {
				if (this.resultCallback != null) {
					StringBuilder builder = new StringBuilder();
					builder.append(StringDecoder._se_v1("").intern()).append(this.paused);
					Logger2.info(TAG, builder.toString());
					// While paused, the result has already reached the reporter and callbackFilter
					// but not resultCallback.
					if (this.paused) {
						return;
					}

					// With autoZoom on, the preview bitmap is passed through util.b.a with the
					// current rotation and attached to the first result.
					if (this.autoZoom && scanResult != null && scanResult.length > 0 && scanResult[0] != null && this.g instanceof Activity) {
						int rotation = ((Activity)this.g).getWindowManager().getDefaultDisplay().getRotation();
						Bitmap oriBitmap = com.huawei.hms.scankit.util.b.a(bitmap, rotation);
						scanResult[0].originalBitmap = oriBitmap;
					}

					this.resultCallback.onResult(scanResult);
				}
			} catch (RemoteException remoteException) {
				if (this.c != null) {
					this.c.setScanCount(-1003);
				}

				String remoteTag = StringDecoder._se_v1("").intern();
				StringBuilder remoteBuilder = new StringBuilder();
				remoteBuilder.append(StringDecoder._se_v1("").intern()).append(remoteException);
				Logger2.warn(remoteTag, remoteBuilder.toString());
			}
		} catch (RuntimeException runtimeException) {
			Log.e(TAG, StringDecoder._se_v1("").intern() + runtimeException);
		} catch (Exception exception) {
			Log.e(TAG, StringDecoder._se_v1("").intern() + exception);
		}

	}

	public boolean a(MotionEvent motionEvent) {
		// Returns true, consuming the event, only while pinch zoom is on, the camera is previewing
		// and two or more fingers are down.
		if (this.pinchZoomEnabled && this.camera.isPreviewing() && motionEvent.getPointerCount() > 1) {
			float distance;
			// 2 is ACTION_MOVE, 5 is ACTION_POINTER_DOWN
			switch(motionEvent.getAction() & 255) {
				case 2:
					distance = this.calculateFingerDistance(motionEvent);
					// Needs a change of more than 6 from the last distance. From 200, a move to
					// 207 zooms in, 193 zooms out and 203 does nothing.
					if (distance > this.pinchDistance + 6.0F) {
						this.adjustZoom(true, this.camera);
					} else if (distance < this.pinchDistance - 6.0F) {
						this.adjustZoom(false, this.camera);
					} else {
						Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					}

					// Updated on every move, so a slow pinch that changes under 6 per event never
					// zooms.
					this.pinchDistance = distance;
					break;
				case 5:
					// A second finger going down sets the baseline without zooming.
					this.pinchDistance = this.calculateFingerDistance(motionEvent);
					break;
				default:
					break;
			}

			return true;
		}

		return false;
	}

	public void b() {
		this.paused = false;

		try {
			// A failure to create or start the session is only logged, and camera setup below
			// still runs.
			Bundle bundle = (Bundle)ObjectWrapper.unwrap(this.wrappedBundle);
			sharedSession = new ResultDispatcher(bundle, this.sessionKey);
			sharedSession.start(StringDecoder._se_v1("").intern());
		} catch (RuntimeException runtimeException) {
			Logger2.error(TAG, StringDecoder._se_v1("").intern());
		} catch (Exception exception) {
			Logger2.error(TAG, StringDecoder._se_v1("").intern());
		}

		CameraConfig cameraConfig = this.buildConfig(this.g);
		Log.i(TAG, StringDecoder._se_v1("").intern());
		// Replacing this.camera without closing any earlier instance means b() is expected to run
		// once per lifecycle.
		this.camera = new CameraController(cameraConfig, new CameraSession(null));
		this.camera.setPreviewListener(new b(this));
		this.surfaceListener = new PreviewSurfaceListener(this);
		this.cameraCallback = new d(this);
	}

	public void b(boolean bitmapEnabled) {
		this.bitmapEnabled = bitmapEnabled;
	}

	/**
	 * Unlike g(), this keeps zoomController and the surface listener and only closes the camera.
	 */
	public void c() {
		this.paused = true;
		this.camera.close();
		sharedSession = null;
	}

	public void d() {
		// Releases only when surfaceReady is false, and g() releases only when it is true, so each
		// instance releases through just one of the two.
		this.paused = true;
		if (!this.surfaceReady) {
			this.releaseResources();
		}

	}

	/**
	 * Builds a new ScanReporter on each call, and g() discards it.
	 */
	public void e() {
		this.paused = false;

		try {
			Bundle bundle = (Bundle)ObjectWrapper.unwrap(this.wrappedBundle);
			this.c = new ScanReporter(bundle, this.sessionKey);
			this.c.getAndroidTag();
		} catch (RuntimeException runtimeException) {
			Logger2.error(TAG, StringDecoder._se_v1("").intern());
		} catch (Exception exception) {
			Logger2.error(TAG, StringDecoder._se_v1("").intern());
		}

		// Skipped once f() has set surfaceReady.
		if (!this.surfaceReady && this.l != null) {
			this.l.setSurfaceTextureListener(this.surfaceListener);
			if (this.q) {
				this.startPreview(this.l);
			} else {
				this.l.setSurfaceTextureListener(this.surfaceListener);
			}
		}

		if (this.E) {
			Context context = this.g;
			int pid = android.os.Process.myPid();
			int uid = android.os.Process.myUid();
			// Checks a permission for this process and user; 0 is
			// PackageManager.PERMISSION_GRANTED. E is cleared so the preview starts only once.
			int result = context.checkPermission(StringDecoder._se_v1("").intern(), pid, uid);
			if (result == 0 && this.l != null) {
				this.E = false;
				this.startPreview(this.l);
			}
		}

	}

	public void f() {
		this.paused = false;
		if (this.l != null) {
			this.l.setSurfaceTextureListener(this.surfaceListener);
			// Marks the surface path as owned by f(), which makes e() skip its setup and moves
			// release from d() to g().
			this.surfaceReady = true;
			if (this.q) {
				this.startPreview(this.l);
			} else {
				this.l.setSurfaceTextureListener(this.surfaceListener);
			}
		}

	}

	/**
	 * Calls getAppVersionName() on the reporter before dropping it, so a later a(HmsScan[],
	 * Bitmap) skips reporting until e() runs again.
	 */
	public void g() {
		this.paused = true;
		if (this.c != null) {
			this.c.getAppVersionName();
		}

		this.c = null;
		if (this.surfaceReady) {
			this.releaseResources();
		}

	}

	/**
	 * Sets the zoom level to 1. It does nothing before b() has created the camera, and failures
	 * are only logged.
	 */
	public void h() {
		try {
			if (this.camera != null) {
				this.camera.setZoom(1);
			}
		} catch (RuntimeException runtimeException) {
			Logger2.error(TAG, StringDecoder._se_v1("").intern());
		} catch (Exception exception) {
			Logger2.error(TAG, StringDecoder._se_v1("").intern());
		}

	}

	Context g;
	TextureView l;
	private ViewfinderView viewfinder;
	private boolean mirrored;
	private final Rect scanRect;
	private IObjectWrapper wrappedBundle;
	private boolean focusEnabled;
	private boolean autoZoom;
	a zoomController;
	private String sessionKey;
	private boolean paused;
	private CameraController camera;
	/**
	 * Final and set only in the constructor, so an instance cannot change whether results are
	 * converted.
	 */
	private final boolean convertScans;
	private TextureView.SurfaceTextureListener surfaceListener;
	private boolean surfaceReady;
}

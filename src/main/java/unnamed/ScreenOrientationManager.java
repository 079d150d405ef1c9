/*
 * Drives the screen orientation of a Writer activity from the accelerometer and the system
 * auto-rotate setting. startListening works out the current orientation once if auto-rotate is on,
 * then registers an accelerometer listener and an observer on that setting. stopListening hands
 * orientation back to the system and unregisters both. dispose drops the references, so
 * stopListening must come first: dispose nulls the observer and leaves it registered.
 * updateOrientation reads the display rotation, decides whether the natural orientation is
 * landscape, maps the rotation to an ActivityInfo constant and pushes it to the OrientationApplier
 * and the activity.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;

import cn.norvavio.moffice.define.VersionManager;
import cn.norvavio.moffice.writer.Writer;

public class ScreenOrientationManager {
	
	static final String TAG = ScreenOrientationManager.class.getSimpleName();
	
	private Sensor sensor;
	private SensorManager sensorManager;
	private SensorOrientationListener sensorListener;
	private OrientationApplier orientationApplier;
	private Writer writer;
	/**
	 * Starts at 1. updateOrientation and setOrientationMode overwrite it, and only
	 * getOrientationMode reads it.
	 */
	private int orientationMode = 1;
	/**
	 * True when the unrotated display is wider than tall. It is computed in updateOrientation and
	 * handed by value to the sensor listener when that listener is created, so later changes do
	 * not reach an existing listener.
	 */
	private boolean landscape;
	/**
	 * 当前方向
	 */
	private int currentOrientation;
	
	/**
	 * system auto rotation lock listener
	 */
	private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
		// Re-runs updateOrientation whenever the setting changes and auto-rotate is now on;
		// switching it off triggers nothing here.
		@Override
		public final void onChange(boolean selfChange) {
			if (isAutoRotateEnabled(writer)) {
				updateOrientation();
			}
		}
	};
	public ScreenOrientationManager(Writer writer) {
		this.writer = writer;
	}
	
	private void updateOrientation() {
		int mOri = 0;
		int width = 0;
		int height = 0;
		
        // Below API 9 nothing happens and the requested orientation is left as it was.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Display display2 = writer.getWindow().getWindowManager().getDefaultDisplay();
                int rotation2 = display2.getRotation();
                // At rotation 0 or 180 the reported size is the natural one; at 90 or 270 width
                // and height are swapped back. Example: 1920x1080 reported at ROTATION_90 gives
                // width 1080 and height 1920, so landscape is false.
                if (Surface.ROTATION_0 == rotation2 || Surface.ROTATION_180 == rotation2) {
                    String tag = ScreenOrientationManager.TAG;
                    DebugLog.log();
                    width = display2.getWidth();
                    height = display2.getHeight();
                } else {
                    if (Surface.ROTATION_90 == rotation2 || Surface.ROTATION_270 == rotation2){
                        String tag = ScreenOrientationManager.TAG;
                        DebugLog.log();
                        width = display2.getHeight();
                        height = display2.getWidth();
                    }
                }
                if (width > height) {
                    String tag = ScreenOrientationManager.TAG;
                    DebugLog.log();
                    landscape = true;
                } else {
                    String tag = ScreenOrientationManager.TAG;
                    DebugLog.log();
                    landscape = false;
                }
                String message = "isLand::" + landscape;
                DebugLog.log();
            }
            Display display = writer.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            // natural orientation is landscape: shift the rotation by a quarter turn
            if(landscape) {
                // Landscape-natural devices shift the rotation one quarter turn (0→1, 1→2, 2→3,
                // 3→0), so their ROTATION_0 maps to the landscape constant. An out-of-range value
                // becomes 0.
                if (rotation >= 0 && rotation < 4) {
                    rotation ++;
                    rotation %= 4;
                } else {
                    rotation = 0;
                }
            }
            
            switch (rotation) {
            case Surface.ROTATION_0:
                mOri = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                mOri = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                mOri = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                mOri = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                // Cannot be reached for a landscape-natural device, because the shift above always
                // yields 0 to 3.
                mOri = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            }
            String message = "mOri::" + mOri;
            DebugLog.log();
            // currentOrientation and orientationMode both take the computed value.
            getOrientationApplier(true).setOrientation(mOri);
            writer.setRequestedOrientation(mOri);
            currentOrientation = mOri;
            orientationMode = mOri;
        }
	}
	
	/**
	 * True only when ACCELEROMETER_ROTATION is non-zero (a missing setting counts as 0) and the
	 * API level is above FROYO.
	 */
	public static boolean isAutoRotateEnabled(Context context) {
		return android.provider.Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 0 
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }
	
	/**
	 * Creates the applier on first use and returns that same instance until dispose clears it.
	 */
	private OrientationApplier getOrientationApplier(boolean create) {
        if (orientationApplier == null) {
            orientationApplier = new OrientationApplier(this);
        }
        return orientationApplier;
    }

	/**
	 * 应用指定方向
	 */
	final void applyOrientation(int orientation) {
	    // currentOrientation is recorded even when nothing is forwarded.
	    currentOrientation = orientation;
	    WriterViewState viewState = writer.getViewState();
	    // Forwarding needs a non-null view state that is active or in the foreground, with
	    // auto-rotate on. Otherwise the orientation controller is not touched.
	    if (viewState != null && ( viewState.isActive() || viewState.isForeground() ) ) {
	        if (!isAutoRotateEnabled(writer)) return;
	        writer.getOrientationController().setOrientation(orientation);
	        writer.getOrientationController().refresh();
	    }
	}
	
    /**
     * Stores the orientation mode
     * 
     * @param mode
     *            - orientation mode, one of the
     *            {@link ActivityInfo} SCREEN_ORIENTATION_* values
     */
	public final void setOrientationMode(int mode) {
        orientationMode = mode;
    }

	/**
	 * 释放资源
	 */
	public final void dispose(){
		// Disposes the listener and applier and drops all references without unregistering
		// anything.
		sensorManager = null;
		sensor = null;
		if (sensorListener != null)
			sensorListener.dispose();
		sensorListener = null;
		if (orientationApplier != null)
			orientationApplier.dispose();
		orientationApplier = null;
		rotationObserver = null;
	}
	
	
	/**
     * Get the current orientation mode
     * 
     * @return the current orientation mode.
     */
    public final int getOrientationMode() {
        return orientationMode;
    }
	
	/**
	 * 开始监听方向变化
	 */
	public final void startListening(){
		// When VersionManager disables auto-rotate, nothing is registered, but the orientation
		// controller is still refreshed.
		if (!VersionManager.getInstance().isAutoRotateDisabled()) {
		    if (isAutoRotateEnabled(writer)) {
                updateOrientation();
            }
			
			// The service, sensor and listener are created once and reused across start/stop
			// cycles, while registration happens on every call.
			if(sensorManager == null){
				sensorManager = (SensorManager) writer
						.getSystemService(Context.SENSOR_SERVICE);
			}
			if (sensor == null) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			if(sensorListener == null){
				sensorListener = new SensorOrientationListener(
						getOrientationApplier(true), landscape);
			}
			sensorManager.registerListener(sensorListener, sensor,
					SensorManager.SENSOR_DELAY_UI);
			writer.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    true, rotationObserver);
		}
		
		writer.getOrientationController().refresh();
	}
	
	public final void stopListening(){
	    // Releases any fixed orientation so the system decides again.
	    writer.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    
		if(!VersionManager.getInstance().isAutoRotateDisabled()){
			// The observer is unregistered even when there is no sensor listener.
			if (sensorManager != null && sensor != null) {
				sensorManager.unregisterListener(sensorListener, sensor);
			}
			if (rotationObserver != null) {
				writer.getContentResolver().unregisterContentObserver(rotationObserver);
			}
		}	
		
		// The controller is stopped and cleared whatever VersionManager says.
		writer.getOrientationController().stop();
		writer.getOrientationController().clear();
	}

    /**
     * 返回当前方向, not the same as {@link #getOrientationMode()}
     */
    public final int getCurrentOrientation() {
        // applyOrientation updates only this value, and setOrientationMode updates only the mode;
        // updateOrientation sets both.
        return currentOrientation;
    }
}

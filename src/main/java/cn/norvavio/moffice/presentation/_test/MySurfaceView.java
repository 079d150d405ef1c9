/*
 * Shows a SurfaceView that registers itself as its own holder callback, so surfaceReady turns true
 * when the surface is created and false when it is destroyed. It also keeps a set of
 * OrientationCallback listeners, which the constructor creates empty.
 */
package cn.norvavio.moffice.presentation._test;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashSet;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private HashSet<OrientationCallback> orientationCallbacks;

    private boolean surfaceReady;
    public MySurfaceView(Context context) {
        super(context);

        orientationCallbacks = new HashSet<OrientationCallback>();
        surfaceReady = false;

        // Registering in the constructor means the callbacks fire from the first surface the
        // holder creates.
        getHolder().addCallback(this);
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Object[] arr = orientationCallbacks.toArray();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }


}

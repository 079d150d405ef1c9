/*
 * Test activity whose onCreate makes a MySurfaceView the whole content view. onGlobalLayout
 * returns early when the activity has no window; otherwise it adds the activity as a global layout
 * listener on the decor view's tree observer.
 */
package cn.norvavio.moffice.presentation._test;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewTreeObserver;

public class TestActivityUsingSurfaceView extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {

    private String TAG = "TestActivityUsingSurfaceView";

    private MySurfaceView surfaceView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tag = this.TAG;

        surfaceView = new MySurfaceView(this);
        setContentView(surfaceView);
    }

    @Override
    public void onGlobalLayout() {
        if (getWindow() == null) {
            return;
        }
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}

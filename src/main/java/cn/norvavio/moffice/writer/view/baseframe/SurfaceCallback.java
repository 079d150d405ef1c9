package cn.norvavio.moffice.writer.view.baseframe;

import android.view.SurfaceHolder;

/** Tracks a TextSurfaceView's surface: drawing waits for it, and a new or resized surface is drawn whole. */
final class SurfaceCallback implements SurfaceHolder.Callback {
    private final TextSurfaceView view;
    private boolean created;

    SurfaceCallback(TextSurfaceView view) {
        this.view = view;
    }

    boolean isSurfaceCreated() {
        return created;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        view.redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
    }
}

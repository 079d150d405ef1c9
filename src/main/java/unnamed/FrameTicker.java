package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Steps through the frames of a source on the main thread: each tick advances the current frame
 * and asks the listener to refresh, until the last frame or until cancelled.
 */
public final class FrameTicker implements Runnable {
	private final FrameSource source;
	private final RefreshListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int currentFrame;
	private boolean running;

	public FrameTicker(FrameSource source, RefreshListener listener) {
		this.source = source;
		this.listener = listener;
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public void start() {
		if (running || currentFrame >= source.getFrameCount() - 1) return;
		running = true;
		handler.postDelayed(this, source.getFrameInterval());
	}

	public void cancel() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!running) return;
		currentFrame++;
		listener.refresh();
		if (currentFrame < source.getFrameCount() - 1) handler.postDelayed(this, source.getFrameInterval());
		else running = false;
	}
}

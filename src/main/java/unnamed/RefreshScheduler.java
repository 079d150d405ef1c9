/*
 * Wraps a FrameTicker that start creates lazily and stop cancels and drops, so a stop followed by
 * a start uses a new ticker.
 */
package unnamed;

public final class RefreshScheduler
{
	private FrameSource frameSource;
	private FrameTicker frameTicker;
	private RefreshListener refreshListener;
	
	public RefreshScheduler( FrameSource frameSource, RefreshListener refreshListener)
	{
		this.frameSource = frameSource;
		this.refreshListener = refreshListener;
	}
	public final FrameSource getSource() {
		return this.frameSource;
	}
	/**
	 * Only valid between start and stop, while a ticker exists.
	 */
	public final int getCurrentFrame() {
		return this.frameTicker.getCurrentFrame();
	}
	public final void start() {
		if (this.frameTicker == null) {
			this.frameTicker = new FrameTicker( this.frameSource, this.refreshListener );
		}
		this.frameTicker.start();
	}
	public final void stop() {
		if (this.frameTicker != null) {
			this.frameTicker.cancel();
			this.frameTicker = null;
		}
	}
}

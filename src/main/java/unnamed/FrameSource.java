package unnamed;

/** What an animation shows frame by frame: how many frames it has and how long each stands. */
public interface FrameSource {
	int getFrameCount();

	/** Milliseconds between two frames. */
	long getFrameInterval();
}

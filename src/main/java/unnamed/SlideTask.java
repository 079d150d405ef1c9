package unnamed;

/** One unit of background work for SlideTaskQueue. */
public abstract class SlideTask {
	public abstract Object process();
}

package unnamed;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/** Runs SlideTasks one after another on its own worker thread. */
public final class SlideTaskQueue {
	private final LinkedBlockingDeque<SlideTask> tasks = new LinkedBlockingDeque<SlideTask>();
	private Thread worker;
	private volatile boolean cancelled;

	public void execute() {
		worker = new Thread("ppt-slide-tasks") {
			@Override
			public void run() {
				while (!cancelled) {
					try {
						SlideTask task = tasks.take();
						if (!cancelled) {
							task.process();
						}
					} catch (InterruptedException e) {
						return;
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public void addTasks(List<SlideTask> list) {
		tasks.addAll(list);
	}

	public boolean isIdle() {
		return tasks.isEmpty();
	}

	public void cancelAll() {
		cancelled = true;
		tasks.clear();
		if (worker != null) {
			worker.interrupt();
		}
	}
}

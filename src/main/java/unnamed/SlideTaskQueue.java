package unnamed;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs SlideTasks one after another on its own worker thread. Tasks are for the document open when
 * they were added; once another document is open they are dropped.
 */
public final class SlideTaskQueue {
	private final LinkedBlockingDeque<SlideTask> tasks = new LinkedBlockingDeque<SlideTask>();
	private volatile SlideManager document;
	private Thread worker;
	private volatile boolean cancelled;

	public void execute() {
		worker = new Thread("ppt-slide-tasks") {
			@Override
			public void run() {
				while (!cancelled) {
					try {
						SlideTask task = tasks.take();
						if (!cancelled && SlideManager.getInstance() == document) {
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
		if (document != SlideManager.getInstance()) {
			tasks.clear();
			document = SlideManager.getInstance();
		}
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

/*
 * Wraps a Runnable together with a SpreadsheetActions reference. run only delegates to the wrapped
 * task, on whichever thread invokes it.
 */
package cn.norvavio.moffice.spreadsheet;

final class PostedRunnable implements Runnable {

	final SpreadsheetActions actions;

	/**
	 * @param bookViewActions
	 * @param runnable
	 */
	PostedRunnable(SpreadsheetActions bookViewActions, Runnable runnable) {
		this.actions = bookViewActions;
		this.task = runnable;
	}

	/**
	 * The actual runnable task to be run
	 */
	final Runnable task;

	@Override
	public final void run() {
		/*
		 * Simply run the posted action...
		 */
		task.run();
	}
}

/*
 * An uncaught-exception handler that, when set, sends message 0 to the given Handler and then
 * sleeps ten seconds, ignoring any error during the wait. It then kills a process and exits.
 */
package cn.norvavio.moffice.spreadsheet;

import android.os.Handler;
import android.os.Process;
import android.util.Log;

/**
 * Crash handler that kills the process after a short delay.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Handler handler = null;

	private final long mainThreadId;

	private final int processId;

	/**
	 * @param handler
	 * @param mainThreadId
	 * @param processId
	 */
	public CrashHandler(Handler handler, long mainThreadId, int processId) {
		this.handler = handler;
		this.mainThreadId = mainThreadId;
		this.processId = processId;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (handler != null)
			handler.sendEmptyMessage(0);
		try {
			String error = throwable.getMessage();
			// 执行等待操作
			Thread.sleep(10 * 1000);
		} catch (Throwable t) {
			String exception = t.getMessage();
			// Swallow anything we get! We have other work to do!

		}
		// When the current thread's id matches mainThreadId, it kills its own pid. Otherwise it
		// kills the processId given to the constructor. Both paths exit with status 0.
		if (Thread.currentThread().getId() == mainThreadId) {
			/*
			 * Force the kill!
			 */
			Process.killProcess(Process.myPid());
			System.exit(0);
		} else {
			Log.e("ETException3", "not going to exit");
			Process.killProcess(processId);
			System.exit(0);
		}
	}
}

package unnamed;

import cn.norvavio.base.log.Log;

/** Problems the engine meets in a document, by code and message; written to the log. */
public final class IssueLog {
	public void report(int code, String message) {
		Log.e("Doc", "issue " + code + ": " + message);
	}
}

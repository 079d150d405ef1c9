package unnamed;

/** Calls an ad's tracking link (impression or click) in the background; no link, no call. */
public final class TrackingUtil {
    private TrackingUtil() {
    }

    public static void send(final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtil.request(url, null);
                } catch (Exception e) {
                    DebugLog.logError();
                }
            }
        });
    }
}

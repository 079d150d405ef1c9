package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Usage statistics: values recorded during a session, sent when it ends; recent files. */
public final class StatsHub {
    /** Values of one session. */
    public static final class Recorder {
        private final Map<String, String> values = new LinkedHashMap<>();
        private Map<String, String> lastSent = new LinkedHashMap<>();

        public void putBoolean(String key, boolean value) {
            values.put(key, String.valueOf(value));
        }

        public void putString(String key, String value) {
            values.put(key, value);
        }

        /** Hands the values over (kept as the last sent set) and starts a new session. */
        public void send() {
            lastSent = new LinkedHashMap<>(values);
            values.clear();
        }

        public Map<String, String> getLastSent() {
            return lastSent;
        }
    }

    /** Files used, most recent last. */
    public static final class FileStats {
        private final java.util.ArrayList<String> files = new java.util.ArrayList<>();

        public void recordFile(String path) {
            if (path != null) {
                files.remove(path);
                files.add(path);
            }
        }

        public java.util.List<String> getFiles() {
            return files;
        }
    }

    /**
     * The start page's splash event: which push was shown, how far the user went (step 2 shown, 3 opened) and the
     * result (1 page opened, 2 opened outside); send() counts it in the app's statistics and starts a new one.
     */
    public static final class SplashEvent {
        private String pushId = "";
        private int step;
        private int result;

        public void setPushId(String id) {
            pushId = id == null ? "" : id;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void reportClose() {
            cn.norvavio.moffice.OfficeApp.getInstance().getStatsSender().onEvent("splash_close_" + pushId);
        }

        public void send() {
            cn.norvavio.moffice.OfficeApp.getInstance().getStatsSender()
                    .onEvent("splash_" + pushId + "_step" + step + "_result" + result);
            step = 0;
            result = 0;
        }
    }

    private final SplashEvent splashEvent = new SplashEvent();

    public SplashEvent getEvent() {
        return splashEvent;
    }

    private static final StatsHub INSTANCE = new StatsHub();
    private final Recorder recorder = new Recorder();
    private final FileStats fileStats = new FileStats();

    public static StatsHub getInstance() {
        return INSTANCE;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public FileStats getFileStats() {
        return fileStats;
    }
}

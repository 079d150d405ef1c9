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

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

    /** Clicks on the rows of the home "more" menu, counted as public_more_ROW. */
    public static final class MenuStats {
        private static void count(String row) {
            cn.norvavio.moffice.OfficeApp.getInstance().getStatsSender().onEvent("public_more_" + row);
        }

        public void onSharePlayClick() {
            count("shareplay");
        }

        public void onScanQrClick() {
            count("scanqr");
        }

        public void onMeClick() {
            count("me");
        }

        public void onHelpClick() {
            count("help");
        }

        public void onMarkAppClick() {
            count("markapp");
        }
    }

    /**
     * The pushed "red dot" row of the "more" menu: which button was shown and clicked (and how) while the menu was
     * open; send() counts them in the statistics and starts over.
     */
    public static final class RedDotStats {
        private String shown;
        private String clicked;
        private int clickType;

        public void onButtonShown(String name) {
            shown = name;
        }

        public void onButtonClicked(String name) {
            clicked = name;
        }

        public void setClickType(int type) {
            clickType = type;
        }

        public void send() {
            cn.norvavio.moffice.OfficeApp app = cn.norvavio.moffice.OfficeApp.getInstance();
            if (shown != null) app.getStatsSender().onEvent("public_reddot_show_" + shown);
            if (clicked != null) app.getStatsSender().onEvent("public_reddot_click" + clickType + "_" + clicked);
            shown = null;
            clicked = null;
            clickType = 0;
        }
    }

    private final MenuStats menuStats = new MenuStats();
    private final RedDotStats redDotStats = new RedDotStats();

    public MenuStats getMenuStats() {
        return menuStats;
    }

    public RedDotStats getRedDotStats() {
        return redDotStats;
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

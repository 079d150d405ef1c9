package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/** Runtime state of the app's online services: the signed-in user. */
public final class AppRuntime {
    private static final AppRuntime instance = new AppRuntime();
    public final UserManager userManager = new UserManager();
    /** The roaming records, searched by the file browser. */
    public final RoamingDataStore dataStore = new RoamingDataStore();

    /** Roaming is on while the roaming service is signed in. */
    public boolean isRoamingEnabled() {
        QingServiceCore core = QingServiceHolder.instance;
        return core != null && core.isLoggedIn();
    }

    /** The type the roaming searches answer with. */
    public static final class RoamingTypeToken extends com.google.gson.reflect.TypeToken<java.util.ArrayList<RoamingFileData>> {
        public RoamingTypeToken(AppRuntime runtime) {
        }
    }

    /** Hands a search's answer (a list, or its JSON of the given type) to the target. */
    public final class QueryCallback extends LoadCallback<Object> {
        final LoadCallback target;
        final java.lang.reflect.Type type;

        public QueryCallback(LoadCallback target, java.lang.reflect.Type type) {
            this.target = target;
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResult(Object result) {
            target.onResult(result instanceof String ? cn.norvavio.util.JSONUtil.getGson().fromJson((String) result, type) : result);
        }

        @Override
        public void onSuccess() {
            target.onSuccess();
        }

        @Override
        public void onError(int code, String message) {
            target.onError(code, message);
        }
    }

    /**
     * Searches the recent roaming documents: names holding the keyword (any case), with one of the extensions
     * (comma separated; any when empty), modified in [begin, end] (-1 and 0: any time), at most limit.
     */
    public static final class RoamingDataStore {
        public void query(final String keyword, final String types, final Long begin, final Long end, final Long limit,
                final LoadCallback callback) {
            RecentRecordLoader.getInstance().queryRecords(false, 0, 0, Integer.MAX_VALUE, new LoadCallback<java.util.ArrayList<RoamingFileData>>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResult(java.util.ArrayList<RoamingFileData> all) {
                    java.util.List<String> exts = types == null || types.isEmpty() ? null : java.util.Arrays.asList(types.split(","));
                    java.util.ArrayList<RoamingFileData> found = new java.util.ArrayList<>();
                    for (RoamingFileData d : all) {
                        if (found.size() >= limit) break;
                        String name = d.name == null ? "" : d.name.toLowerCase(java.util.Locale.ROOT);
                        int dot = name.lastIndexOf('.');
                        if (keyword != null && !name.contains(keyword.toLowerCase(java.util.Locale.ROOT))) continue;
                        if (exts != null && (dot < 0 || !exts.contains(name.substring(dot + 1)))) continue;
                        if (begin >= 0 && d.modifyDate < begin || end > 0 && d.modifyDate > end) continue;
                        found.add(d);
                    }
                    callback.onResult(found);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(int code, String message) {
                    callback.onError(code, message);
                }
            });
        }
    }

    public static AppRuntime getInstance() {
        return instance;
    }

    /** The signed-in user, kept in the settings (user_id, user_name); null when nobody is signed in. */
    public static final class UserManager {
        public UserInfo getUserInfo() {
            SharedPreferences p = OfficeApp.getInstance().getPrefs();
            String id = p.getString("user_id", null);
            if (id == null) return null;
            UserInfo u = new UserInfo();
            u.userId = id;
            u.userName = p.getString("user_name", null);
            return u;
        }
    }
}

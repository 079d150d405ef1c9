package unnamed;

import org.json.JSONObject;

import java.io.IOException;

import cn.norvavio.moffice.OfficeApp;

/**
 * Asks the push server (setting server_push) for the splash to show: GET push/splash?home=0|1&channel=C answers
 * {"id", "image", "url"} or nothing; the item goes to the registered callback on the main thread. reportShown tells
 * the server that it was shown.
 */
public class PushLoader<T extends PushResult> {
    public interface Callback {
        void onDataLoaded(PushResult data);
    }

    private volatile Callback callback;
    private volatile String pushId = "";

    public String getPushId() {
        return pushId;
    }

    public void register(final boolean fromHome, Callback cb) {
        callback = cb;
        final String base = OfficeApp.getInstance().getServerUrl("push");
        final String channel = OfficeApp.getInstance().getChannel();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = NetworkUtil.request(base + "push/splash?home=" + (fromHome ? 1 : 0) + "&channel=" + channel, null);
                    JSONObject o = new JSONObject(text);
                    final SplashData data = new SplashData();
                    data.id = o.getString("id");
                    data.extra = o.getString("image");
                    data.clickUrl = o.optString("url", null);
                    pushId = data.id;
                    EventBus.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            Callback c = callback;
                            if (c != null) c.onDataLoaded(data);
                        }
                    });
                } catch (Exception e) {
                    // no splash today
                }
            }
        }).start();
    }

    /** Stops delivering to the registered callback. */
    public void unregister(T data) {
        callback = null;
    }

    public void reportShown(final T data) {
        final String url = OfficeApp.getInstance().getServerUrl("push") + "push/splash_shown?id=" + data.id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtil.request(url, null);
                } catch (IOException e) {
                    // the count is lost
                }
            }
        }).start();
    }
}

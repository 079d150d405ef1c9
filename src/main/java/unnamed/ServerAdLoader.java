/*
 * AdLoader for server-supplied CommonBeans of one ad type, cached in shared preferences. loadAds
 * uses the stored list when it is non-empty and under 30 minutes old; otherwise it fetches on a
 * background task and stores the result with a new timestamp. getAd only peeks at the first
 * in-memory bean, while popCachedAd removes beans from the stored list.
 */
package unnamed;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

import java.util.ArrayList;

public final class ServerAdLoader implements AdLoader<CommonBean> {

    int adType;

    ArrayList<CommonBean> cachedAds;

    AdDataLoader adApi = new AdDataLoader();

    public ServerAdLoader(int adType) {
        this.adType = adType;
    }

    @Override
    public void loadAds(final AdLoadListener listener) {
        // read cached ads
        ArrayList list = PreferenceManager.getInstance(PreferenceManager.PrefScope.SP).getList("serverads", getKey());
        // The timestamp key has no ad type in it, so a fetch for one type also resets the age
        // checked for every other type.
        long time = PreferenceManager.getInstance(PreferenceManager.PrefScope.SP).getLong(PrefKey.SERVER_AD_CACHED_TIME, 0L);
        // 30 * 60 * 1000 = 1,800,000 ms, so a list saved at minute 0 is reused at minute 29 and
        // refetched at minute 31.
        if (list == null || list.size() == 0 || System.currentTimeMillis() - time > 30 * 60 * 1000) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<CommonBean> fresh = null;
                    try {
                        // A new list is fetched each time. If the fetch fails, cachedAds is left
                        // as it was and the listener is not called.
                        fresh = adApi.loadCommonBeans(adType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (fresh != null) {
                        cachedAds = fresh;
                        listener.onAdLoaded();

                        // put into spref
                        PreferenceManager.getInstance(PreferenceManager.PrefScope.SP).putList("serverads", getKey(), cachedAds);
                        PreferenceManager.getInstance(PreferenceManager.PrefScope.SP).putLong(PrefKey.SERVER_AD_CACHED_TIME, System.currentTimeMillis());
                    } else {
                        AdLoadListener callback = listener;
                    }
                }
            });
        } else {
            // On this path the listener runs at once on the caller's thread, not from the
            // background task.
            cachedAds = list;
            listener.onAdLoaded();
        }

    }

    @Override
    public CommonBean getAd() {
        if (cachedAds != null) {
            if (cachedAds.size() > 0) {
                // The bean is not removed, so repeated calls keep returning the same ad.
                return cachedAds.get(0);
            }
        }
        return null;
    }

    public CommonBean popCachedAd() {
        CommonBean bean = null;

        ArrayList list = PreferenceManager.getInstance(PreferenceManager.PrefScope.SP).getList("serverads", getKey());
        if (list != null) {
            if (list.size() > 0) {
                // Only the stored copy shrinks; cachedAds in memory keeps its beans.
                bean = (CommonBean) list.remove(0);

                // put into spref
                PreferenceManager.getInstance(PreferenceManager.PrefScope.SP).putList("serverads", getKey(), list);
            }
        }
        return bean;
    }

    String getKey() {
        return "ads" + adType;
    }
}

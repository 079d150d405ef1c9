/*
 * Builds ad providers by name. A static table maps each AdPosition to a map from an ad-source key
 * to a fully qualified class name, and createAd looks up both levels and instantiates that class
 * by reflection. The instance is built through its constructor taking one Activity, loaded with
 * the application's class loader, and cast to AdProvider. The tables are public and mutable, so
 * other code can add or replace entries at run time.
 */
package unnamed;

import android.app.Activity;

import cn.norvavio.moffice.OfficeApp;

import java.util.HashMap;
import java.util.Map;

public final class AdFactory {

    public enum AdPosition {
        home_big,
        home_small,
        home_banner
    }

    /**
     * Each inner map is the same object as the matching field below, so an entry put into
     * bigAdClasses is found under home_big.
     */
    public static Map<AdPosition, Map<String, String>> adClassesByPosition = new HashMap<AdFactory.AdPosition, Map<String,String>>();

    public static Map<String, String> bigAdClasses = new HashMap<String, String>();
    public static Map<String, String> smallAdClasses = new HashMap<String, String>();
    public static Map<String, String> bannerAdClasses = new HashMap<String, String>();
    
    static {
        adClassesByPosition.put(AdPosition.home_big, bigAdClasses);
        adClassesByPosition.put(AdPosition.home_small, smallAdClasses);
        adClassesByPosition.put(AdPosition.home_banner, bannerAdClasses);

        bigAdClasses.put("server", "cn.norvavio.moffice.common.adframework.internal.server.ServerHomeBigAd");
        smallAdClasses.put("server", "cn.norvavio.moffice.common.adframework.internal.server.ServerHomeSmallAd");
        bigAdClasses.put("shiqu", "cn.norvavio.moffice.common.adframework.internal.shiqu.STHomeBigAd");
        smallAdClasses.put("shiqu", "cn.norvavio.moffice.common.adframework.internal.shiqu.STHomeSmallAd");

        bannerAdClasses.put("server", "cn.norvavio.moffice.common.adframework.internal.server.PopularizeBigTipsAd");
        bannerAdClasses.put("mopub", "cn.norvavio.moffice.common.adframework.internal.mopub.MopubBannerAd");

        bigAdClasses.put("facebook", "cn.norvavio.moffice.common.adframework.internal.facebook.FBHomeBigAd");
        smallAdClasses.put("facebook", "cn.norvavio.moffice.common.adframework.internal.facebook.FBHomeSmallAd");
        bannerAdClasses.put("facebook", "cn.norvavio.moffice.common.adframework.internal.facebook.FBBannerAd");
    }

    public static AdProvider<?> createAd(AdPosition adPosition, String adFrom, Activity mainActivity) {
        Map<String, String> adClass = adClassesByPosition.get(adPosition);
        if (adClass == null) {
            return null;
        }
        
        String klass = adClass.get(adFrom);
        try {
            return (AdProvider<?>) ReflectionUtil.newInstance(OfficeApp.getInstance().getClassLoader(), klass, 
                    new Class<?>[] { Activity.class }, mainActivity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Pairs an AdLoader with an AdViewFactory; createAdView wraps the loader's current ad in an AdView
 * and returns null when the loader has no ad yet.
 */
package unnamed;

public class AdProvider<T> {

    public AdLoader<T> adLoader;
    AdViewFactory<T> adViewFactory;

    public AdProvider(AdLoader<T> adLoader, AdViewFactory<T> adViewFactory) {
        this.adLoader = adLoader;
        this.adViewFactory = adViewFactory;
    }

    public final AdView createAdView() {
        AdView adView = null;

        T t = adLoader.getAd();

        if (t != null) {
            adView = adViewFactory.create(t);
        }

        return adView;
    }

}

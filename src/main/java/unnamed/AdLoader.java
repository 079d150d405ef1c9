/*
 * Ad source: loadAds fills it and notifies; getAd returns one ad or null.
 */
package unnamed;

public interface AdLoader<T> {

    public abstract void loadAds(AdLoadListener adLoadListener);

    public abstract T getAd();

}

/*
 * Signal from AdLoader.loadAds that a list is ready for getAd.
 */
package unnamed;

public interface AdLoadListener {
    public void onAdLoaded();
}

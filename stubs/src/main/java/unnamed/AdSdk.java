// Stand-in for the ad SDK's impression hook, which no registry serves. Plain: it takes the call and reports nothing.
package unnamed;

public final class AdSdk {
    private AdSdk() {
    }

    public static void onImpression() {
    }
}

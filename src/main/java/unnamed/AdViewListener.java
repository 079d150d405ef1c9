/*
 * Events an ad view reports when it is clicked or shown.
 */
package unnamed;

import android.view.View;

public interface AdViewListener {
    public void onAdClicked(View adView);

    public void onAdShown(View adView);
}

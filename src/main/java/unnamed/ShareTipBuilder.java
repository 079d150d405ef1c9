/*
 * Chainable builder: init and setPeopleCount return the builder.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ShareTipBuilder {
    ShareTipBuilder init(boolean enable, boolean highlight, String text, Bitmap bitmap);

    ShareTipBuilder setPeopleCount(int count);
}

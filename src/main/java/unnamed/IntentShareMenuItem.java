/*
 * Share menu entry that launches a prepared Intent when performShare runs; the text, icon,
 * alignment and listener go to the base text share item.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import cn.norvavio.moffice.R;

public final class IntentShareMenuItem extends TextShareMenuItem {
    private final Intent intent;
    private final Context ctx;

    public IntentShareMenuItem(final Context ctx, final String text,
            Drawable iconDrawable, byte iconAlign, Intent intent,
            ShareMenuItem.ShareItemListener listener) {
        super(text, iconDrawable, iconAlign, listener);
        this.ctx = ctx;
        this.intent = intent;
    }

    private boolean startIntent() {
        try {
            final PackageManager packageManager = ctx.getPackageManager();
            // resolveActivity checks that some installed activity can handle the intent; if none
            // can, an error toast is shown instead of starting it.
            if (intent.resolveActivity(packageManager) != null) {
                ctx.startActivity(intent);
            } else {
                ToastUtil.show(ctx, R.string.public_error, Toast.LENGTH_SHORT);
            }
            
        } catch (Exception err) {
            // ignored
        }
        // Always reports the share as handled, whether the intent started, failed or had no
        // handler.
        return true;
    }

    @Override
    protected final boolean performShare(Object source) {
        return startIntent();
    }

}

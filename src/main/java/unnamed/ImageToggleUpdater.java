/*
 * Keeps a view-mode toggle in step with the checked flag inherited from ImageToggleState. Only
 * onEnabledChanged does any work. It reads the checked flag, picks the cancel or the edit icon,
 * and posts the view changes to the SlideView so they run later from that view's queue. refresh
 * and onStart are empty.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;
import android.widget.ImageView;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class ImageToggleUpdater extends ImageToggleState {

    private View primaryView;
    private ImageView imageView;
    private SlideView slideView;

    public ImageToggleUpdater(final SlideView slideView, final View primaryView, final ImageView imageView) {
        this.slideView = slideView;
        this.primaryView = primaryView;
        this.imageView = imageView;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        super.onEnabledChanged(enabled);
        // Read once on the calling thread and captured, so the posted runnable applies the value
        // seen now even if the flag changes before it runs. The enabled argument itself only
        // reaches super.
        final boolean checked = isChecked();
        
        Runnable updateRunnable;
        // Both branches enable or disable the two views the same way and differ only in the icon:
        // checked shows the cancel image, unchecked shows the edit image.
        if (checked) {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(checked);
                    imageView.setEnabled(checked);
                    imageView.setImageResource(R.drawable.public_viewmode_cancel);
                }
            };
        } else {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(checked);
                    imageView.setEnabled(checked);
                    imageView.setImageResource(R.drawable.public_viewmode_edit);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }

    @Override
    public void onStart() {
    }
}

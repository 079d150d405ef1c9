package cn.norvavio.moffice;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (ViewFlipper) run the framework's own code under Robolectric: its shown child
 * is reset when its children are removed and kept in range, as on a device (Robolectric's shadow
 * kept an index past the end, so a file list refilled after going up showed no list).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}

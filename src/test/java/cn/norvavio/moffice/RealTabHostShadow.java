package cn.norvavio.moffice;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run the framework's own code under Robolectric (tab strip, tab switching), in
 * place of Robolectric's bookkeeping shadow, so the document manager shows its real tabs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** Tab specs keep their own indicator and content, as on a device. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}

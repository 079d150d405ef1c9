/*
 * Shows the home "more" popup twice on a plain activity and reads it back through Robolectric's
 * latest popup window. It checks which rows are visible, which activity each tapped row starts,
 * and the statistics count that the "Me" row adds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.shareplaydisable.SharePlayDisableActivity;
import cn.norvavio.moffice.main.user.UserActivity;

/** The home "more" popup: rows by what this build has; "Me" opens the account screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellMorePopupTest {
    @Test
    public void rowsFollowTheBuildAndMeOpensTheAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare view serves as both the content and the popup's anchor, so the popup has an
        // attached view to show against.
        View anchor = new View(activity);
        activity.setContentView(anchor);

        SharePlayMenu.show2(activity, anchor, null);
        // The popup is read back as the application's latest popup window.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView();
        assertEquals("no share play service here", View.GONE, root.findViewById(R.id.play_share_ppt_layout).getVisibility());
        assertEquals("QR scanning is for the Chinese interface", View.GONE, root.findViewById(R.id.qrcode_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.help_and_feedback_layout).getVisibility());

        // The share play row is hidden, but performClick still fires it, and it must start
        // SharePlayDisableActivity.
        root.findViewById(R.id.play_share_ppt_layout).performClick();
        assertEquals(SharePlayDisableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second popup is shown and its "Me" row is clicked. getLatestPopupWindow now returns
        // this newer popup.
        SharePlayMenu.show2(activity, anchor, null);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.me_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
        // Exactly one "public_more_me" count is expected, so the tap must be recorded once.
        assertEquals(1, cn.norvavio.moffice.OfficeApp.getInstance().getStatistics().getCount("public_more_me"));
    }
}

/*
 * Tests the page-setup activity. It receives a PageSetup in the pagesetup extra, recognises a
 * preset paper size, and returns the setup on Done or no result on Close. start builds the
 * activity with that extra and idles the looper before the test reads its fields. The last test
 * picks a size from the popup list, then takes the activity through pause, stop, restart, start
 * and resume, and checks that Done still returns the chosen size.
 */
package cn.norvavio.moffice.writer.pagesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import cn.norvavio.moffice.R;

import unnamed.PageSetup;

@RunWith(RobolectricTestRunner.class)
public class WriterPageSettingTest {
    private PageSetting start(PageSetup setup) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PageSetting.class);
        i.putExtra("pagesetup", setup);
        PageSetting p = Robolectric.buildActivity(PageSetting.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    @Test
    public void doneReturnsThePageSetup() {
        // 595.3 by 841.9 points matches the A4 preset within the activity's tolerance, so
        // pageSizeType is A4.
        PageSetting p = start(new PageSetup(595.3F, 841.9F, 90, 90, 72, 72));
        // A4 is recognised among the preset sizes
        assertEquals(unnamed.PageSizes.PageType.A4, p.pageSizeType);
        p.findViewById(R.id.pageSetting_finish).performClick();
        ShadowActivity sa = Shadows.shadowOf(p);
        assertTrue(p.isFinishing());
        // Done finishes with result code 1 and puts the setup back under pagesetup. Sizes are
        // compared within 1 point because they can be rounded on the way.
        assertEquals(1, sa.getResultCode());
        PageSetup r = (PageSetup) sa.getResultIntent().getSerializableExtra("pagesetup");
        assertEquals(595.3F, r.getWidth(), 1.0F);
        assertEquals(841.9F, r.getHeight(), 1.0F);
        assertEquals(90F, r.getLeftMargin(), 1.0F);
        assertEquals(72F, r.getBottomMargin(), 1.0F);
    }

    @Test
    public void customSizeAndCloseReturnsNothing() {
        PageSetting p = start(new PageSetup(300, 400, 20, 20, 20, 20));
        // a size that matches no preset is custom
        assertEquals(null, p.pageSizeType);
        p.findViewById(R.id.pageSetting_close).performClick();
        assertTrue(p.isFinishing());
        assertEquals(0, Shadows.shadowOf(p).getResultCode());
    }

    @Test
    public void chosenSizeOutlivesLeavingAndComingBack() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PageSetting.class);
        i.putExtra("pagesetup", new PageSetup(595.3F, 841.9F, 90, 90, 72, 72));
        org.robolectric.android.controller.ActivityController<PageSetting> c = Robolectric.buildActivity(PageSetting.class, i).setup();
        PageSetting p = c.get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The setting button opens a popup whose list rows follow PageType order, so the A5
        // ordinal is the row clicked.
        p.findViewById(R.id.pageSetting_setting).performClick();
        android.widget.ListView sizes = (android.widget.ListView) Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.pageSetting_listView);
        Shadows.shadowOf(sizes).performItemClick(unnamed.PageSizes.PageType.A5.ordinal());
        // the user switches to another app and back, then taps Done
        c.pause().stop().restart().start().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        p.findViewById(R.id.pageSetting_finish).performClick();
        PageSetup r = (PageSetup) Shadows.shadowOf(p).getResultIntent().getSerializableExtra("pagesetup");
        // A5 is expected as 419.6 by 595.3. The left margin becomes 54, not the 90 passed in, so
        // choosing the preset also changed the margins.
        assertEquals(419.6F, r.getWidth(), 1.0F);
        assertEquals(595.3F, r.getHeight(), 1.0F);
        assertEquals(54F, r.getLeftMargin(), 1.0F);
    }
}

package cn.norvavio.moffice.documentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.norvavio.moffice.OfficeApp;

/** A1 and D1: the launcher starts the document manager, which shows its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class CoreDocumentManagerTest {

    @Test
    public void launcherStartsHomeWithFiveTabs() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.norvavio.moffice");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String launcher = null;
        for (ResolveInfo r : launchers) {
            if (r.activityInfo.name.endsWith("DocumentManager")) launcher = r.activityInfo.name;
        }
        assertEquals(DocumentManager.class.getName(), launcher);

        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(RuntimeEnvironment.getApplication() instanceof OfficeApp);
        TabWidget tabs = dm.tabHost.getTabWidget();
        assertEquals(5, tabs.getTabCount());
        assertEquals("TAB_HISTORY", dm.getCurrentTabTag());
        for (String tag : new String[] {"TAB_MYDOCUMENT", "TAB_FOLDERS", "TAB_STORAGE", "TAB_STAR", "TAB_HISTORY"}) {
            dm.setCurrentTab(tag);
            ShadowLooper.idleMainLooper();
            assertEquals(tag, dm.getCurrentTabTag());
        }
    }
}

/*
 * Checks that each launcher trampoline, created with a launcher intent that carries FILEPATH,
 * starts its editor with the same FILEPATH and marks itself finishing. assertLaunches only calls
 * create, so both the start and the finish must happen during creation. Editors are compared by
 * class name.
 */
package cn.norvavio.moffice.documentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.norvavio.moffice.OfficeApp;

/** Each launcher trampoline starts its app's activity and closes. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartActivitiesTest {

    private static void assertLaunches(Class<? extends Activity> trampoline, String editor) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("FILEPATH", "/x.pdf");
        Activity a = Robolectric.buildActivity(trampoline, launch).create().get();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(editor, next.getComponent().getClassName());
        assertEquals("/x.pdf", next.getStringExtra("FILEPATH"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void trampolinesStartTheirApps() {
        // Confirms that the runner built OfficeApp as the application before any trampoline is
        // created.
        assertTrue(org.robolectric.RuntimeEnvironment.getApplication() instanceof OfficeApp);
        assertLaunches(StartPDFActivity.class, "cn.norvavio.moffice.pdf.PDFReader");
        assertLaunches(StartPresentationActivity.class, "cn.norvavio.moffice.presentation.Presentation");
        assertLaunches(StartSpreadsheetActivity.class, "cn.norvavio.moffice.spreadsheet.Spreadsheet");
    }
}

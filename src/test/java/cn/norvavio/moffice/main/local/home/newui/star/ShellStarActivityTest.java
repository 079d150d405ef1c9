package cn.norvavio.moffice.main.local.home.newui.star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import unnamed.StarHistoryManager;

/** N3: the star screen lists the starred documents, filters them, opens one, and adds cloud stars when the account is on. */
@RunWith(RobolectricTestRunner.class)
public class ShellStarActivityTest {
    private final OfficeApp app = OfficeApp.getInstance();

    private File doc(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        f.createNewFile();
        return f;
    }

    @Test
    public void listsFiltersAndOpensStarredDocuments() throws Exception {
        StarHistoryManager stars = StarHistoryManager.getInstance(app);
        stars.addStar(doc("plan.docx"));
        stars.addStar(doc("budget.xlsx"));
        ActivityController<StarActivity> c = Robolectric.buildActivity(StarActivity.class).setup();
        StarActivity a = c.get();
        ListView list = a.findViewById(R.id.shell_star_list);
        assertEquals(2, list.getAdapter().getCount());

        a.findViewById(R.id.shell_title_search).performClick();
        ((EditText) a.findViewById(R.id.shell_title_search_field)).setText("bud");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("cn.norvavio.moffice.spreadsheet.Spreadsheet", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        stars.removeStar(new File(app.getFilesDir(), "plan.docx"));
        a.findViewById(R.id.shell_title_search).performClick(); // closes the search, showing all
        c.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void cloudStarsJoinInChineseModeWithTheAccountOn() throws Exception {
        File cached = doc("shared.pptx");
        StarHistoryManager.getInstance(app).addStar(doc("local.txt"));
        app.getPrefs().edit().putBoolean("cloud_account", true)
                .putString("roaming_account_server", "https://account.cloud.example")
                .putString("roaming_stars", cached.getPath()).commit();
        StarActivity a = Robolectric.buildActivity(StarActivity.class).setup().get();
        android.widget.ListAdapter items = ((ListView) a.findViewById(R.id.shell_star_list)).getAdapter();
        java.util.List<Object> names = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) names.add(items.getItem(i));
        assertEquals("local stars first, then the cloud's", names.size() - 1, names.indexOf("shared.pptx"));
        assertEquals(true, names.contains("local.txt"));
    }
}

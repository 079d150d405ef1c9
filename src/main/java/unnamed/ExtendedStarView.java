package unnamed;

import android.app.Activity;

import java.util.List;

import cn.norvavio.moffice.OfficeApp;

/**
 * The starred documents with the cloud account on: this device's stars, then the starred cloud
 * files already downloaded to the cloud cache (the setting roaming_stars lists their paths, one a line).
 */
public class ExtendedStarView extends DefaultStarView {
    public ExtendedStarView(Activity activity) {
        super(activity);
    }

    @Override
    protected void loadPaths(List<String> out) {
        super.loadPaths(out);
        String roaming = OfficeApp.getInstance().getPrefs().getString("roaming_stars", "");
        for (String p : roaming.split("\n")) {
            if (!p.isEmpty() && new java.io.File(p).exists() && !out.contains(p)) out.add(p);
        }
    }
}

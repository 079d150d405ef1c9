/*
 * Reads the four template files from the application's assets, using the names that
 * TemplateSourceBuilder copied into the inherited fields. Each open method catches any error,
 * prints its stack trace and returns null instead of a stream.
 */
package unnamed;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;
import java.io.InputStream;

public final class AssetTemplateSource extends TemplateSource
{

    @Override
    public final InputStream openBlank() {
        InputStream input;
        try {
            // PresentationSession.copyTemplates closes each stream it gets from here after copying
            // it.
            input = OfficeApp.getInstance().getAssets().open(this.blankName);
        } catch (Exception e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    @Override
    public final InputStream openSlideLayouts() {
        InputStream input;
        try {
            input = OfficeApp.getInstance().getAssets().open(this.slideLayoutsName);
        } catch (Exception e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    @Override
    public final InputStream openNoteMasters() {
        File noteMasters = new File(this.noteMastersName);
        InputStream input;
        try {
            input = OfficeApp.getInstance().getAssets().open(this.noteMastersName);
        } catch (Exception e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }

    @Override
    public final InputStream openThemeNote() {
        InputStream input;
        try {
            input = OfficeApp.getInstance().getAssets().open(this.themeNoteName);
        } catch (Exception e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }
}

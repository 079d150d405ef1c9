/*
 * Builds a dialog naming a template file, with a delete button and a cancel button that only
 * closes it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** What can be done with a template file: delete it (then changed runs). */
public class TemplateActionDialog extends CustomDialog {
    TemplateActionDialog(Activity activity) {
        super(activity);
    }

    public static TemplateActionDialog create(Activity activity, final String filePath, AppConfig.AppType appType, final Runnable changed) {
        TemplateActionDialog d = new TemplateActionDialog(activity);
        // Only the file's own name, without its folder, is shown.
        d.setMessage(new File(filePath).getName());
        d.setPositiveButton(R.string.shell2_template_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // File.delete returns false when nothing was removed, so changed runs only after a
                // real delete, and a null changed is allowed.
                if (new File(filePath).delete() && changed != null) changed.run();
            }
        });
        d.setNegativeButton(R.string.public_cancel, null);
        return d;
    }
}

/*
 * Receives file browser callbacks for the share helper. A chosen file path is stored in the
 * helper's static selectedPath and opened in the helper's context as the app provider's content
 * URI, which the opening app is granted to read. The helper's dialog is then closed.
 */
package cn.norvavio.moffice.presentation.ui.views;


import java.io.File;

import cn.norvavio.moffice.common.livespace.filebrowser.FileBrowserListener;
import cn.norvavio.moffice.provider.MofficeProvider;

final class ShareFileBrowserListener extends FileBrowserListener {
	final ActionHelper.ShareDialogHelper helper;

    ShareFileBrowserListener(ActionHelper.ShareDialogHelper shareDialogHelper) {
        this.helper = shareDialogHelper;
    }

    @Override
    public void onFileSelected(String path) {
        ActionHelper.ShareDialogHelper.selectedPath = path;
        ActionHelper.ShareDialogHelper.openFile(MofficeProvider.getFileUri(new File(path)), this.helper.context);
        this.helper.dialog.dismiss();
    }

    @Override
    public void onPathChanged(String uri) {
        // The dialog closes only when the browser reports the ".default" path; other path changes
        // leave it open.
        if (uri.equals(".default")) {
            this.helper.dialog.dismiss();
        }
    }
}

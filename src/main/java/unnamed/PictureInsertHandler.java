/*
 * Inserts pictures into the spreadsheet: on a background task the given file is used in place if
 * already under the app's temp directory, otherwise copied there, and its path is posted in an
 * Object_adding message.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.spreadsheet.baseframe.AutoDestroy;

public final class PictureInsertHandler implements AutoDestroy.Destroyable, PictureInsertProvider
{
    private SheetRef sheet;
    private Context mContext;
    
    public PictureInsertHandler(SheetRef sheet, Context mContext) {
		this.sheet = sheet;
		this.mContext = mContext;
    }
    
    @Override
    public final PictureInsertProvider.InsertType getInsertType() {
        return PictureInsertProvider.InsertType.InsertPicDataID_spreadsheet;
    }
    
    @Override
    public final void insertPicture(final String path) {
        // A null path is ignored.
        if (path == null) {
            return;
        }
        ThreadRunner.execute(TaskWrapper.wrap(new Runnable() {
            @Override
            public final void run() {
                final String tempDirectory = OfficeApp.getInstance().getPathStorage().getTempDirectory();
                String s;
                if (path.startsWith(tempDirectory)) {
                    s = path;
                }
                else {
                    s = PathUtil.copyToDirectory(tempDirectory, path);
                }
                // A failed copy returning null posts nothing.
                if (s != null) {
                    AppMessenger.getInstance().sendMessage(AppMessenger.MessageType.Object_adding, new Object[] { 0, s });
                }
            }
        }));
    }
    
    @Override
    public final void onDestroy() {
        // Only the sheet reference is released.
        this.sheet = null;
    }
}

package cn.norvavio.moffice.common.beans;

/**
 * A "save to file" dialog offering one file type at a time: a SaveFileDialog proposing the
 * provider's names, with the type the FileTypeProvider names as the suffix.
 */
public class SaveAsDialog {

  public interface FileNameProvider {
    String getCurrentName();

    String getDefaultName();

    boolean isNewFile();
  }

  /** The suffix to save with, read each time the dialog is shown. */
  public interface FileTypeProvider {
    String getFileType();
  }

  public interface OnSaveListener {
    /** done closes the dialog once the file is written. */
    void onSave(String path, Runnable done);
  }

  private final ActivityController activity;
  private final FileNameProvider names;
  private final String[] fileTypes;
  private FileTypeProvider typeProvider;
  private OnSaveListener saveListener;
  private SaveFileDialog dialog;

  public SaveAsDialog(ActivityController activity, FileNameProvider names, String[] fileTypes) {
    this.activity = activity;
    this.names = names;
    this.fileTypes = fileTypes;
  }

  public boolean isShowing() {
    return dialog != null && dialog.isShowing();
  }

  public void setFileTypeProvider(FileTypeProvider p) {
    typeProvider = p;
  }

  public void setOnSaveListener(OnSaveListener l) {
    saveListener = l;
  }

  public void show() {
    String type = typeProvider == null ? null : typeProvider.getFileType();
    dialog = new SaveFileDialog(activity, new SaveFileDialog.FileNameProvider() {
      public String getDefaultPath() {
        return names.getCurrentName();
      }

      public boolean useDefaultName() {
        return names.isNewFile();
      }

      public String getDefaultName() {
        return names.getDefaultName();
      }
    }, type != null ? new String[] { type } : fileTypes);
    dialog.setOnSaveListener(new SaveFileDialog.OnSaveListener() {
      public void onSave(String path, Runnable callBack) {
        if (saveListener != null) saveListener.onSave(path, callBack);
      }
    });
    dialog.show();
  }
}

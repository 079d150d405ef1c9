package cn.norvavio.moffice.common.beans;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.Spreadsheet;

/**
 * The spreadsheet's "save as" dialog: a SaveFileDialog proposing the open book's folder and name,
 * with the book's current format first among the offered suffixes.
 */
public class SaveDialog {

  /** The open document. */
  public interface Source {
    String getFileName();

    String getFilePath();

    boolean isNewFile();
  }

  /** The format to offer first, such as "XLSX". */
  public interface FormatProvider {
    String getFormat();
  }

  public interface SaveHandler {
    /** done closes the dialog once the file is written. */
    void save(String path, Runnable done);
  }

  private final Spreadsheet spreadsheet;
  private final Source source;
  private final String[] suffixes;
  private View.OnClickListener encryptListener;
  private FormatProvider formatProvider;
  private SaveHandler saveHandler;
  private SaveFileDialog dialog;

  public SaveDialog(Spreadsheet spreadsheet, Source source, String[] suffixes) {
    this.spreadsheet = spreadsheet;
    this.source = source;
    this.suffixes = suffixes;
  }

  public boolean isShowing() {
    return dialog != null && dialog.isShowing();
  }

  public void setEncryptListener(View.OnClickListener l) {
    encryptListener = l;
  }

  public void setFormatProvider(FormatProvider p) {
    formatProvider = p;
  }

  public void setSaveHandler(SaveHandler h) {
    saveHandler = h;
  }

  public void show() {
    java.util.ArrayList<String> order = new java.util.ArrayList<String>(java.util.Arrays.asList(suffixes));
    String first = formatProvider == null ? null : formatProvider.getFormat();
    if (first != null) {
      order.remove(first.toLowerCase());
      order.add(0, first.toLowerCase());
    }
    dialog = new SaveFileDialog(spreadsheet, new SaveFileDialog.FileNameProvider() {
      public String getDefaultPath() {
        return source.getFilePath();
      }

      public boolean useDefaultName() {
        return source.isNewFile();
      }

      public String getDefaultName() {
        return new java.io.File(source.getFileName()).getName(); // the spreadsheet gives its file key, a path
      }
    }, order.toArray(new String[0]));
    dialog.setOnEncryptClickListener(encryptListener);
    dialog.setOnSaveListener(new SaveFileDialog.OnSaveListener() {
      public void onSave(String path, Runnable callBack) {
        if (saveHandler != null) saveHandler.save(path, callBack);
      }
    });
    dialog.show();
  }
}

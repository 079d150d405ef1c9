package unnamed;

import java.io.File;

/**
 * Opens a workbook file (or makes a new one where no file is yet) off the UI thread and reports to a DocumentLoadListener: a protected
 * file asks requestPassword (a cancelled answer, null, aborts), a wrong or empty password or an
 * unreadable file goes to onLoadError, a good one to onWorkbookOpened then onWorkbookReady, after
 * which the workbook tells its listeners the load is complete.
 */
public class LoadThread extends Thread {
  private final WorkbookController controller;
  private final String path;
  private volatile DocumentLoadListener listener;

  public LoadThread(WorkbookController controller, String path, DocumentLoadListener listener) {
    super("et-load");
    this.controller = controller;
    this.path = path;
    this.listener = listener;
  }

  @Override
  public void run() {
    DocumentLoadListener l = listener;
    String password = null;
    try {
      org.apache.poi.ss.usermodel.Workbook wb;
      while (true) {
        try {
          wb = new File(path).exists() ? WorkbookFiles.read(new File(path), password) : blank(path);
          break;
        } catch (PasswordErrorException e) {
          if (password != null) throw e;
          password = l.requestPassword();
          if (password == null) {
            l.onLoadAborted();
            return;
          }
        }
      }
      Workbook book = new Workbook(wb);
      book.getEncryption().setPassword(password);
      if (controller.getEngine() == null) return;
      controller.getEngine().add(book);
      if (listener == null) return;
      l.onWorkbookOpened(book);
      l.onWorkbookReady(book);
      book.fireLoaded();
    } catch (Throwable t) {
      if (listener != null) l.onLoadError(t);
    }
  }

  /** A new workbook (the file does not exist yet): one empty sheet, .xls or .xlsx by the name. */
  private static org.apache.poi.ss.usermodel.Workbook blank(String path) {
    org.apache.poi.ss.usermodel.Workbook wb = path.toLowerCase().endsWith(".xls")
        ? new org.apache.poi.hssf.usermodel.HSSFWorkbook() : new org.apache.poi.xssf.usermodel.XSSFWorkbook();
    wb.createSheet("Sheet1");
    return wb;
  }

  /** Stops reporting; a load in progress finishes without touching the screen. */
  public void onDestroy() { listener = null; }
}

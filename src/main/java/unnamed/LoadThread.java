package unnamed;

import java.io.File;

/**
 * Opens a workbook file off the UI thread and reports to a DocumentLoadListener: a protected
 * file asks requestPassword (an empty or cancelled answer aborts), a wrong password or an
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
          wb = WorkbookFiles.read(new File(path), password);
          break;
        } catch (PasswordErrorException e) {
          if (password != null) throw e;
          password = l.requestPassword();
          if (password == null || password.length() == 0) {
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

  /** Stops reporting; a load in progress finishes without touching the screen. */
  public void onDestroy() { listener = null; }
}

package unnamed;

/** What LoadThread reports while it opens a workbook. */
public interface DocumentLoadListener {
  void onLoadAborted();
  void onLoadError(Throwable error);
  void onWorkbookOpened(Workbook book);
  void onWorkbookReady(Workbook book);
  String requestPassword();
}

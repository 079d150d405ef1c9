// GEN
package unnamed;

public interface DocumentLoadListener {
  default void onLoadAborted() { }
  default void onLoadError(Throwable a0) { }
  default void onWorkbookOpened(unnamed.Workbook a0) { }
  default void onWorkbookReady(unnamed.Workbook a0) { }
  default String requestPassword() { return null; }
}

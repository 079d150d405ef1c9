package cn.norvavio.moffice;

/** After a file is written from a document screen: the document manager reloads its lists when shown again. */
public final class AppRefresher {
  private AppRefresher() { }

  public static void refresh() {
    OfficeApp.getInstance().setNeedRefresh(true);
  }
}

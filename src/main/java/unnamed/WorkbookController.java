package unnamed;

import android.app.Activity;

/** Ties one spreadsheet screen to its engine. */
public class WorkbookController {
  /** Locale of number and date formats, chosen from the UI language. */
  public static LocaleCode localeCode = LocaleCode.CODE_01;
  /** Template a new workbook is made from, relative to the app's files. */
  public static String defaultFileName;
  private WorkbookEngine engine = new WorkbookEngine();
  private Activity activity;

  public void bindActivity(Activity activity) { this.activity = activity; }

  public Activity getActivity() { return activity; }

  public WorkbookEngine getEngine() { return engine; }

  public void shutdown() { engine = null; activity = null; }
}

package unnamed;

import android.content.Context;

/** Application context for code that has no other way to reach it. */
public final class AppContext {
	public static Context context;

	private static final AppContext INSTANCE = new AppContext();

	public static AppContext getInstance() {
		return INSTANCE;
	}

	/** The workbook on the spreadsheet screen. */
	public Workbook getWorkbook() {
		return cn.norvavio.moffice.spreadsheet.EditModeController.getInstance().getWorkbook();
	}
}

package unnamed;

/** The grid's cell input handler as the layout manager casts it. */
public interface InputCallback extends cn.norvavio.moffice.spreadsheet.view.InputCallback {
}

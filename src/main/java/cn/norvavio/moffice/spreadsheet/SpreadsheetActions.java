/*
 * Supplies the Command objects that the spreadsheet screen binds to its toolbar, panel and popup
 * buttons. Each public Command field is filled in an instance initializer, and its execute(View)
 * usually reads the active sheet from the spreadsheet's book, makes its change inside the book's
 * Transaction (start, then commit or rollback), and reports failures with a MessageToast. Views
 * come from static SpreadsheetLayoutManager fields, and slow work goes through
 * MessageToast.runWithProgress or posted Runnables. Shared state includes the static selectedViews
 * list of open panels, the reused savePopup and dialog fields, and the authorNameVisible flag read
 * by the comment commands. Private helpers near the end pair number-format batches with
 * transactions, scroll the active cell into view, and show the password dialog.
 */
package cn.norvavio.moffice.spreadsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.DocumentType;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.SaveDialog;
import cn.norvavio.moffice.spreadsheet.baseframe.EvBaseViewerActivity;
import cn.norvavio.moffice.spreadsheet.ui.SlideAnimator;
import cn.norvavio.moffice.spreadsheet.ui.common.ArrowPopup;
import cn.norvavio.moffice.spreadsheet.ui.common.DialogFactory;
import cn.norvavio.moffice.spreadsheet.view.CellBounds;
import cn.norvavio.moffice.spreadsheet.view.GridLayout;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.HyperlinkDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AutoFillTool;
import unnamed.AutoFit;
import unnamed.CellDeleter;
import unnamed.CellInserter;
import unnamed.CellOverflowException;
import unnamed.CellRange;
import unnamed.CommentCommand;
import unnamed.DeviceUtil;
import unnamed.DialogBuilder;
import unnamed.FileUtils;
import unnamed.Fill;
import unnamed.FillHelper;
import unnamed.FilterTool;
import unnamed.FontStylePanel;
import unnamed.FormulaRefUtil;
import unnamed.GridRenderer;
import unnamed.HyperlinkHandler;
import unnamed.MergedCellException;
import unnamed.PartialRangeException;
import unnamed.PasswordDialog;
import unnamed.PasswordSetting;
import unnamed.PathUtil;
import unnamed.Purchase;
import unnamed.QuickPanel;
import unnamed.RangeOverlapException;
import unnamed.ResourceLookupFactory;
import unnamed.SelectionController;
import unnamed.SheetEditor;
import unnamed.SheetProtectHandler;
import unnamed.SheetProtection;
import unnamed.SheetSelection;
import unnamed.StyleMask;
import unnamed.TaskControl;
import unnamed.Transaction;
import unnamed.ViewRefresher;
import unnamed.Worksheet;

public final class SpreadsheetActions {

	/**
	 * Buttons whose slide-out panels are open, oldest first. The panel toggles add and remove
	 * entries while holding this list's lock, and opening a third panel clicks the oldest one
	 * closed, so at most two panels stay open at a time.
	 */
	public static LinkedList<View> selectedViews = new LinkedList<View>();
	/**
	 * Passed to every SaveDialog built below. It holds the lower-cased names of the two
	 * spreadsheet DocumentType values.
	 */
	private final static String[] suffixes = new String[] { DocumentType.SPREADSHEET.toString().toLowerCase(),
			DocumentType.SPREADSHEET_ALT.toString().toLowerCase() };
	/**
	 * Built lazily on the first save-as and kept for reuse. Its encrypt, save and format listeners
	 * are attached again each time it is shown, so they always capture the current state.
	 */
	private SaveDialog savePopup;
	/**
	 * The dialog that showSheetChooser showed last. It is checked so that a second dialog does not
	 * open while this one is on screen.
	 */
	private Dialog dialog;

	public Spreadsheet spreadsheet;

	public SpreadsheetActions(Spreadsheet spreadSheet) {
		spreadsheet = spreadSheet;
	}

	/**
	 * Lets SaveDialog ask about the open document. Each getter reads GlobalState when it is
	 * called, not when the dialog is built, so a path or name that changes after a save is still
	 * reported correctly.
	 */
	private SaveDialog.Source menuCallbacks = new SaveDialog.Source() {

		@Override
		public boolean isNewFile() {
			return GlobalState.openSource.equals(GlobalState.FileSource.NewFile);
		}

		@Override
		public String getFilePath() {
			return GlobalState.packageName;
		}

		@Override
		public String getFileName() {
			return GlobalState.fileKey;
		}

	};

	public EvBaseViewerActivity.Command saveListener;
	{
		// Saves in place when it can and otherwise falls back to save-as. New files, formats other
		// than 0 or 1, and files missing from disk all go to the save-as button. A path that is
		// missing and where OfficeApp forbids save-as only gets a toast.
		saveListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {

				// Any in-cell edit is finished first, so text the user is still typing is written
				// into the book before it is saved.
				if (SpreadsheetLayoutManager.gridView.controller.toolManager.isEditing()) {
					SpreadsheetLayoutManager.gridView.controller.toolManager.finishEditing();
				}

				// A new document has no file on disk yet, so it always goes through save-as.
				if (!GlobalState.openSource.equals(GlobalState.FileSource.NewFile)) {
					// The format codes follow the save-as handler below: 0 is what saveToPath uses
					// for an "XLS" extension and 1 for any other, and the format provider reports
					// 1 as "XLSX".
					if (spreadsheet.getBook().getFormat() == 1 || spreadsheet.getBook().getFormat() == 0) {
						File file = new File(GlobalState.packageName);
						// The file at GlobalState.packageName can be gone since it was opened.
						// Writing there again is then treated like a save-as.
						if (!file.exists()) {
							if (!OfficeApp.isSaveAsAllowed()) {
								Toast.makeText(spreadsheet, 2131100030, Toast.LENGTH_SHORT).show();
							}
							else {
								spreadsheet.onClick(SpreadsheetLayoutManager.saveAsButton);
							}
						}
						else {
							// When OfficeApp says a purchase is needed and "pay_s" is not owned,
							// the purchase screen is shown on the UI thread instead of saving.
							// After it finishes, the save button is clicked again only if the
							// purchase now exists, so the whole flow, including finishing the
							// edit, runs again.
							if (OfficeApp.getInstance().needsPurchase() && !OfficeApp.getInstance().isPurchased("pay_s")) {
								MessageToast.post(new Runnable() {

									@Override
									public void run() {
										OfficeApp.getInstance().showPurchase(spreadsheet, new Purchase.Listener() {

											@Override
											public void onFinished() {
												if (OfficeApp.getInstance().isPurchased("pay_s")) {
													spreadsheet.onClick(SpreadsheetLayoutManager.saveButton);
												}
											}
										});
									}
								});

							}
							else {
								// The save runs behind the progress indicator. saveAs returning
								// false only produces a short toast, and the book state is left
								// untouched.
								MessageToast.runWithProgress(new Runnable() {

									@Override
									public void run() {
										// The grid first jumps straight to the position its
										// current scroll is heading for, so the save does not run
										// while the view is still moving.
										Point pos = new Point();
										SpreadsheetLayoutManager.gridView.getScrollTarget(pos);
										SpreadsheetLayoutManager.gridView.scrollTo(pos.x, pos.y);
										if (spreadsheet.saveAs(GlobalState.packageName)) {
											// This in-place save sets keepOpen to false before
											// confirmClose. The save-as path sets it to true
											// instead.
											spreadsheet.keepOpen = false;
											spreadsheet.getBook().getSettings().flush();

											// Thumbnail failures are only logged, so a successful
											// save still goes on to confirmClose and the refresh.
											try {
												spreadsheet.saveThumbnail();
											} catch (Exception e) {
												e.printStackTrace();
											}
											spreadsheet.confirmClose();
											ViewRefresher.getInstance().refresh();
										}
										else {
											MessageToast.show(2131100614, Toast.LENGTH_SHORT);
										}
									}
								});

							}
						}
					}
					else {
						spreadsheet.onClick(SpreadsheetLayoutManager.saveAsButton);
					}
				}
				else {
					spreadsheet.onClick(SpreadsheetLayoutManager.saveAsButton);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command saveAsListener;
	{
		// Shows the reusable SaveDialog, after the same "pay_s" purchase check as in-place save.
		// On a successful purchase the save-as button is clicked again, so this command runs from
		// the top.
		saveAsListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				if (SpreadsheetLayoutManager.gridView.controller.toolManager.isEditing()) {
					SpreadsheetLayoutManager.gridView.controller.toolManager.finishEditing();
				}

				if (OfficeApp.getInstance().needsPurchase() && !OfficeApp.getInstance().isPurchased("pay_s")) {
					MessageToast.post(new Runnable() {

						@Override
						public void run() {
							OfficeApp.getInstance().showPurchase(spreadsheet, new Purchase.Listener() {

								@Override
								public void onFinished() {
									if (OfficeApp.getInstance().isPurchased("pay_s")) {
										spreadsheet.onClick(SpreadsheetLayoutManager.saveAsButton);
									}
								}
							});
						}
					});
				}
				else {
					MessageToast.post(new Runnable() {

						@Override
						public void run() {
							// The dialog is shown only when it is not already visible. A repeated
							// tap while it is open does nothing.
							if (savePopup == null || !savePopup.isShowing()) {
								if (savePopup == null) {
									savePopup = new SaveDialog(spreadsheet, menuCallbacks, suffixes);
								}
								savePopup.setEncryptListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The encrypt button opens the password dialog. A null
										// result leaves the password unchanged. An empty string
										// clears the book's encryption password and sets
										// GlobalState.loadFinished to false. Any other string
										// becomes the password and sets loadFinished to true.
										showSheetChooser(new PasswordSetting.Callback() {

											@Override
											public void onPasswordSet(String name) {
												if (name != null) {
													if (name.length() == 0) {
														spreadsheet.getBook().getEncryption().setPassword(null);
														GlobalState.loadFinished = false;
													}
													else {
														spreadsheet.getBook().getEncryption().setPassword(name);
														GlobalState.loadFinished = true;
													}
												}
											}
										});
									}
								});
								savePopup.setSaveHandler(new SaveDialog.SaveHandler() {

									@Override
									public void save(final String outPath, final Runnable runnable) {
										MessageToast.runWithProgress(new Runnable() {

											@Override
											public void run() {
												// Timing lines are appended only when the log file
												// already exists. This code never creates it.
												File mFile = new File(OfficeApp.getInstance().getLogDirectory() + "spreadsheet_timer.log");
												if (mFile.exists()) {
													mFile.getPath();
													FileUtils.appendText(mFile.getPath(), "OPT : SAVEFILE START;" + " FILENAME : " + PathUtil.getFileName(outPath) + "; TIME:"
															+ String.valueOf(System.currentTimeMillis()) + "\n", true);
												}
												// Both flags are read before saveToPath runs, and
												// the posted success runnable uses these captured
												// values rather than the book's state after the
												// save.
												final boolean isempty = spreadsheet.getBook().isModified();
												final boolean isnew = GlobalState.openSource.equals(GlobalState.FileSource.NewFile);
												Point pos = new Point();
												SpreadsheetLayoutManager.gridView.getScrollTarget(pos);
												SpreadsheetLayoutManager.gridView.scrollTo(pos.x, pos.y);
												// The format code comes from the extension of the
												// chosen path, not from the book. For example
												// "a.xls" gives "XLS" and code 0, while "a.xlsx" or
												// any other extension gives code 1.
												String type = PathUtil.getExtension(outPath).toUpperCase();
												if (spreadsheet.saveToPath(outPath, type.equals("XLS") ? 0 : 1)) {
													spreadsheet.getBook().getSettings().flush();
													MessageToast.post(new Runnable() {

														@Override
														public void run() {
															// The grid scrolls back to the origin only for a new
															// file whose book was not reported as modified
															// before the save.
															if (!isempty && isnew) {
																SpreadsheetLayoutManager.gridView.scrollTo(0, 0);
															}
															try {
																spreadsheet.saveThumbnail();
															} catch (Exception e) {
																e.printStackTrace();
															}
															// The saved path is added to the recent files before
															// keepOpen is set to true and confirmClose runs.
															OfficeApp.getInstance().addRecentFile(outPath);
															spreadsheet.keepOpen = true;
															spreadsheet.confirmClose();
															ViewRefresher.getInstance().refresh();
															if (runnable != null) {
																runnable.run();
															}
														}
													});
												}
												else {
													MessageToast.show(2131100614, Toast.LENGTH_SHORT);
												}
												// The end entry names the file by
												// GlobalState.fileKey, while the start entry uses
												// the file-name part of outPath.
												if (mFile.exists()) {
													mFile.getPath();
													FileUtils.appendText(mFile.getPath(), "OPT : SAVEFILE END;" + " FILENAME : " + GlobalState.fileKey + "; TIME:"
															+ String.valueOf(System.currentTimeMillis()) + "\n", true);
												}
											}
										});
									}
								});
								savePopup.setFormatProvider(new SaveDialog.FormatProvider() {

									@Override
									public String getFormat() {
										// Read each time the dialog asks. Book format 1 is offered
										// as "XLSX" and every other value as "XLS".
										return spreadsheet.getBook().getFormat() == 1 ? "XLSX" : "XLS";
									}
								});
								savePopup.show();
							}
						}
					});
				}
			}
		};
	}

	public EvBaseViewerActivity.Command undoListener;
	{
		// Undoes the last book change behind the progress indicator, then tells the tool manager's
		// history so its state matches the book. An OutOfMemoryError is caught and shown as a long
		// toast instead of ending the app.
		undoListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Analytics.track("et_undo");
				MessageToast.runWithProgress(new Runnable() {

					@Override
					public void run() {
						try {
							spreadsheet.getBook().undo();
							SpreadsheetLayoutManager.gridView.controller.toolManager.getHistory().onUndo();
						} catch (OutOfMemoryError e) {
							MessageToast.show(2131100341, Toast.LENGTH_LONG);
						}
					}
				});

			}
		};
	}

	public EvBaseViewerActivity.Command redoListener;
	{
		// Mirrors the undo command: the book is redone first, then the tool history is told
		// through onRedo, and running out of memory gives the same toast.
		redoListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Analytics.track("et_redo");
				MessageToast.runWithProgress(new Runnable() {

					@Override
					public void run() {
						try {
							spreadsheet.getBook().redo();
							SpreadsheetLayoutManager.gridView.controller.toolManager.getHistory().onRedo();
						} catch (OutOfMemoryError e) {
							MessageToast.show(2131100341, Toast.LENGTH_LONG);
						}
					}
				});

			}
		};
	}

	public EvBaseViewerActivity.Command searchListener;
	{
		// Switches the layout manager to its mode 3.
		searchListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Analytics.track("et_search");
				SpreadsheetLayoutManager.getInstance().switchMode(3);
			}
		};
	}

	public EvBaseViewerActivity.Command fullScreenListener;
	{
		// Switches the layout manager to its mode 2.
		fullScreenListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Analytics.track("et_fullScreen");
				SpreadsheetLayoutManager.getInstance().switchMode(2);
			}
		};
	}

	public EvBaseViewerActivity.Command filterListener;
	{
		// Toggles the auto filter on the active sheet. When adding it fails because of a
		// RangeOverlapException, a toast is shown and no filter is added.
		filterListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Worksheet worksheet = spreadsheet.getBook().getSheet(spreadsheet.getBook().getActiveSheetIndex());
				if (worksheet.getEditor().hasAutoFilter()) {
					try {
						worksheet.getEditor().removeAutoFilter();
					} catch (OutOfMemoryError e) {
						MessageToast.show(2131100341, Toast.LENGTH_LONG);
					}
				}
				else {
					try {
						worksheet.getEditor().addAutoFilter();
					} catch (RangeOverlapException e) {
						MessageToast.show(2131100301, Toast.LENGTH_LONG);
					} catch (OutOfMemoryError e) {
						MessageToast.show(2131100341, Toast.LENGTH_LONG);
					}
				}
				// The button's pressed state is set from the sheet's actual filter state after the
				// attempt, so a failed add or remove leaves the button matching the sheet.
				SpreadsheetLayoutManager.filterButton.setPressed(worksheet.getEditor().hasAutoFilter());
				Analytics.track("et_filter");
			}
		};
	}

	public EvBaseViewerActivity.Command formatResetListener;
	{
		// The reset action lives in NameBoxPopup, which gets this object so it can reach the
		// spreadsheet.
		formatResetListener = new NameBoxPopup(this);
	}

	public EvBaseViewerActivity.Command freezePanesListener;
	{
		// Unfreezes a frozen sheet, or otherwise freezes panes near the top-left of what is on
		// screen. The pending cell edit is committed first. The grid is scrolled so the first
		// mostly visible row and column sit at the top-left, and the freeze then ends at the
		// active cell or at the middle of the visible area.
		freezePanesListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				SpreadsheetLayoutManager.gridView.commitEdit();
				Worksheet worksheet = spreadsheet.getBook().getSheet(spreadsheet.getBook().getActiveSheetIndex());
				if (worksheet.isFrozen()) {
					worksheet.unfreeze();
				}
				else {
					// The active cell is captured before the grid scrolls, because the freeze end
					// is chosen relative to it.
					int sc = worksheet.getSelection().getActiveColumn();
					int sr = worksheet.getSelection().getActiveRow();
					GridRenderer.Frame state = SpreadsheetLayoutManager.gridView.getVisibleFrame();
					CellBounds range = state.cells;
					GridLayout gl = SpreadsheetLayoutManager.gridView.getLayout();
					CellBounds cellRange = new CellBounds(range);
					if (gl.getRowTop(range.startRow) != state.bounds.top) {
						// A partly hidden first row is skipped when more than half of it is above
						// the view. For example, a row top of 200, a next row top of 230 and a
						// view top of 220 give 200 + 30/2 = 215, which is less than 220, so the
						// freeze starts at the next row.
						if ((gl.getRowTop(range.startRow + 1) - gl.getRowTop(range.startRow)) / 2 + gl.getRowTop(range.startRow) < state.bounds.top) {
							cellRange.startRow = range.startRow + 1;
						}
					}
					if (gl.getColumnLeft(range.startColumn) != state.bounds.left) {
						// Same half-hidden test for the first column, using column left edges and
						// the view's left bound.
						if ((gl.getColumnLeft(range.startColumn + 1) - gl.getColumnLeft(range.startColumn)) / 2 + gl.getColumnLeft(range.startColumn) < state.bounds.left) {
							cellRange.startColumn = range.startColumn + 1;
						}
					}
					// Column-left and row-top positions are absolute layout coordinates.
					// Subtracting the layout origin turns them into the scroll offsets scrollTo
					// expects.
					SpreadsheetLayoutManager.gridView.scrollTo(gl.getColumnLeft(cellRange.startColumn) - gl.getOriginX(), gl.getRowTop(cellRange.startRow)
							- gl.getOriginY());

					// The visible cells are read again after the scroll, because the range before
					// the scroll can differ by one row or column.
					range = SpreadsheetLayoutManager.gridView.getVisibleFrame().cells;
					// With only one cell visible there is nothing to freeze. The method returns
					// here before the freeze button's state is updated.
					if (range.startColumn == range.endColumn && range.startRow == range.endRow) {
						return;
					}
					// The active cell sets the freeze end only when it is inside the visible range
					// and is not a top-left position that would leave an empty pane.
					if (sc >= range.startColumn && sc <= range.endColumn && sr >= range.startRow && sr <= range.endRow
							&& (sc != range.startColumn || range.endColumn != range.startColumn)
							&& (sr != range.startRow || range.endRow != range.startRow)
							&& (sr != range.startRow || range.startColumn != sc)) {
						// A selection spanning columns 0 to 255 whose active column is the first
						// visible one freezes only rows, through the active row, one column wide.
						if (worksheet.getSelection().getRange().first.column == 0 && worksheet.getSelection().getRange().last.column == 255
								&& range.startColumn == sc) {
							range.endRow = sr;
							range.endColumn = range.startColumn;
						}
						else if (worksheet.getSelection().getRange().first.row == 0 && worksheet.getSelection().getRange().last.row == 65535
								&& range.startRow == sr) {
							range.endColumn = sc;
							range.endRow = range.startRow;
						}
						else {
							range.endColumn = sc;
							range.endRow = sr;
						}
					}
					else {
						// Otherwise the freeze covers half the visible block, rounded up. With
						// columns 10 to 19 and rows 100 to 129 visible, endColumn is 10 + 10/2 =
						// 15 and endRow is 100 + 30/2 = 115.
						range.endColumn = range.startColumn + (range.endColumn - range.startColumn + 1) / 2;
						range.endRow = range.startRow + (range.endRow - range.startRow + 1) / 2;
					}
					try {
						worksheet.freeze(range.startRow, range.startColumn, range.endRow, range.endColumn);
					} catch (OutOfMemoryError e) {
						MessageToast.show(2131100341, Toast.LENGTH_LONG);
					}
				}
				// Reflects the sheet's real frozen state, so a freeze that failed with
				// OutOfMemoryError leaves the button unpressed.
				SpreadsheetLayoutManager.freezeButton.setPressed(worksheet.isFrozen());
				Analytics.track("et_freeze");
			}
		};
	}

	public EvBaseViewerActivity.Command sortAscendingListener;
	{
		// Sorts the active sheet's selection in ascending order inside one transaction, behind the
		// progress indicator. The edit is committed first so the value being typed is sorted with
		// the rest. On success the QuickPanel is cleared.
		sortAscendingListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				MessageToast.runWithProgress(new Runnable() {

					@Override
					public void run() {
						SpreadsheetLayoutManager.gridView.commitEdit();
						try {
							spreadsheet.getBook().getTransaction().start();
							spreadsheet.getBook().getSheet(spreadsheet.getBook().getActiveSheetIndex()).getEditor().getSorter().sort(true);
							spreadsheet.getBook().getTransaction().commit();
							QuickPanel.getInstance().clear();
						} catch (CellOverflowException e) {
							MessageToast.show(2131100309, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (PartialRangeException e) {
							MessageToast.show(2131100308, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (RangeOverlapException e) {
							MessageToast.show(2131100340, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (OutOfMemoryError e) {
							MessageToast.show(2131100341, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (TaskControl.Interrupted e) {
							MessageToast.show(2131100345, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().commit();
						} catch (MergedCellException e) {
							MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							spreadsheet.getBook().getTransaction().rollback();
						}
					}
				});
				Analytics.track("et_sort");
			}
		};
	}

	public EvBaseViewerActivity.Command sortDescendingListener;
	{
		// Same flow as the ascending sort but calls sort(false). Both commands repeat the same
		// exception handling, so a change to one should be made to the other.
		sortDescendingListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				MessageToast.runWithProgress(new Runnable() {

					@Override
					public void run() {
						SpreadsheetLayoutManager.gridView.commitEdit();
						try {
							spreadsheet.getBook().getTransaction().start();
							spreadsheet.getBook().getSheet(spreadsheet.getBook().getActiveSheetIndex()).getEditor().getSorter().sort(false);
							spreadsheet.getBook().getTransaction().commit();
							QuickPanel.getInstance().clear();
						} catch (CellOverflowException e) {
							MessageToast.show(2131100309, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (PartialRangeException e) {
							MessageToast.show(2131100308, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (RangeOverlapException e) {
							MessageToast.show(2131100340, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (OutOfMemoryError e) {
							MessageToast.show(2131100341, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().rollback();
						} catch (TaskControl.Interrupted e) {
							MessageToast.show(2131100345, Toast.LENGTH_LONG);
							spreadsheet.getBook().getTransaction().commit();
						} catch (MergedCellException e) {
							MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							spreadsheet.getBook().getTransaction().rollback();
						}
					}
				});
				Analytics.track("et_sort");
			}
		};
	}

	public EvBaseViewerActivity.Command hideHeaderListener;
	{
		// Shows or hides the row and column headers, with a short animation when hiding. It does
		// nothing when the sheet has no headers or when display mode 3 shows that a hide animation
		// is still running. Mode 0 goes to 3, and any other mode, such as the 1 left when the
		// animation ends, goes back to 0.
		hideHeaderListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				final Worksheet worksheet = spreadsheet.getBook().getSheet(spreadsheet.getBook().getActiveSheetIndex());
				final GridSurfaceView gridView = SpreadsheetLayoutManager.gridView;
				final GridLayout gridLayout = gridView.getLayout();
				if (!worksheet.hasHeaders() || gridLayout.displayMode == 3) {
					return;
				}
				gridLayout.displayMode = gridLayout.displayMode == 0 ? 3 : 0;
				int scrollableWidth = gridLayout.getHeaderWidth();
				int scrollableHeight = gridLayout.getHeaderHeight();
				GridRenderer renderer = gridView.controller.renderer;
				// headerOffset is the renderer's own Point, so changing it here changes what the
				// renderer draws.
				final Point point = renderer.headerOffset;

				// While restoring, zoomRatio is reset to 0, the header offset is set back to the
				// full header size, and an unfrozen sheet scrolls by the part of the header not
				// yet shown, so the cells keep their place on screen.
				if (gridLayout.displayMode == 0) {
					gridLayout.zoomRatio = 0;
					// For example, a header width of 40 with point.x at 10 gives a scroll of 30.
					// With point.x at 0 or below the scroll is the full 40.
					int xoffset = point.x > 0 ? scrollableWidth - point.x : scrollableWidth;
					int yoffset = point.y > 0 ? scrollableHeight - point.y : scrollableHeight;
					if (gridLayout.hasHeaders()) {
						point.x = scrollableWidth;
						point.y = scrollableHeight;
					}
					else {
						point.set(0, 0);
					}
					renderer.refresh();
					if (!gridLayout.sheetModel.isFrozen()) {
						gridView.scrollBy(xoffset, yoffset);
					}
					else {
						gridView.scrollBy(0, 0);
					}
				}

				// While hiding, the scroll position (or the frozen edge for frozen sheets), capped
				// at the header size, is taken from the header offset, and the grid scrolls back
				// by the same amount. For example, scrollX 25 with a header width of 40 moves both
				// the header and the view by 25.
				if (gridLayout.displayMode == 3) {
					gridLayout.dirty = true;
					int x = worksheet.isFrozen() ? gridLayout.frozenLeft : gridLayout.scrollX;
					int y = worksheet.isFrozen() ? gridLayout.frozenTop : gridLayout.scrollY;

					if (x >= scrollableWidth) {
						x = scrollableWidth;
					}
					if (y >= scrollableHeight) {
						y = scrollableHeight;
					}
					point.x -= x;
					point.y -= y;
					renderer.refresh();
					gridView.scrollBy(-x, -y);
				}

				if (gridLayout.displayMode == 3) {
					// Animates the header fade over a few frames.
					Runnable r = new Runnable() {

						// The animation posts itself once per frame. Steps 1 to 3 set zoomRatio to
						// 1/3, 2/3 and 1, and the next run sets mode 1 with zoomRatio 1 and stops,
						// which clears the mode-3 guard above.
						private int step = 0;
						private int stepCount = 3;

						@Override
						public void run() {
							if (step >= stepCount) {
								gridLayout.displayMode = 1;
								gridLayout.zoomRatio = 1;
								gridView.redraw();
								return;
							}
							// step starts at 0 and is incremented first, so this branch always
							// runs until the stop check above ends the chain.
							if (++step > 0) {
								gridLayout.zoomRatio = step * 1.0d / stepCount;
								gridView.redraw();
								MessageToast.post(this);
							}
						}

					};
					MessageToast.post(r);
				}
				Analytics.track("et_hideHeader");
			}
		};
	}

	public EvBaseViewerActivity.Command passwordProtectListener;
	{
		passwordProtectListener = new EvBaseViewerActivity.Command() {

			// Protects or unprotects the active sheet. Settings are flushed first. A sheet without
			// a password gets a PasswordDialog handled by SheetProtectHandler. A protected sheet
			// is unprotected directly when passwordType is 0, and otherwise only after the typed
			// password passes verifyPassword.
			@Override
			public void execute(View v) {
				spreadsheet.getBook().getSettings().flush();
				final SheetProtection wprotect = spreadsheet.getBook().getActiveSheet().getProtection();
				if (!wprotect.passwordSet) {
					PasswordDialog dialog = new PasswordDialog(spreadsheet, 2131361842);
					dialog.setCallback(new SheetProtectHandler(spreadsheet.getBook(), dialog));
					dialog.show();
				}
				else {
					final TextView statusText = (TextView) SpreadsheetLayoutManager.protectPanel.findViewById(2131231294);
					// With passwordType 0 the protection is removed at once, without asking, and
					// the book is marked modified and refreshed.
					if (wprotect.passwordType == 0) {
						wprotect.unprotect();
						statusText.setText(2131100447);
						spreadsheet.getBook().setModified(true);
						ViewRefresher.getInstance().refresh();
						return;
					}
					final CustomDialog pwdDialog = new CustomDialog(spreadsheet, CustomDialog.Type.INPUT);
					LayoutInflater factory = (LayoutInflater) spreadsheet.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View dialogView = factory.inflate(2130903155, null);
					pwdDialog.setView(dialogView);

					CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton button, boolean show) {
							// When the box is checked, HideReturnsTransformationMethod shows the
							// typed characters. When it is unchecked, PasswordTransformationMethod
							// masks them.
							TransformationMethod method = show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
							EditText passwordInput = (EditText) dialogView.findViewById(2131231382);
							passwordInput.setTransformationMethod(method);
						}
					};

					((CheckBox) dialogView.findViewById(2131231383)).setOnCheckedChangeListener(changeListener);
					pwdDialog.setTitleWithGravity(2131100450, 3);
					final EditText passwordInput = (EditText) dialogView.findViewById(2131231382);

					View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
						public void onClick(View v) {

							String input = passwordInput.getText().toString();

							// A wrong password shows a toast and leaves the dialog open so the
							// user can try again. Only a match unprotects the sheet and closes it.
							if (wprotect.verifyPassword(input)) {
								wprotect.unprotect();
								spreadsheet.getBook().setModified(true);

								statusText.setText(2131100447);

								DeviceUtil.hideKeyboard(passwordInput);
								pwdDialog.dismiss();
								return;
							}
							else {
								MessageToast.showAt(2131100473, Toast.LENGTH_SHORT, 0);
								return;
							}
						}
					};

					View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
						public void onClick(View v) {
							DeviceUtil.hideKeyboard(passwordInput);
							pwdDialog.dismiss();
						}
					};

					Button confirm = (Button) dialogView.findViewById(2131231384);
					confirm.setOnClickListener(confirmOnClickListener);
					Button cancel = (Button) dialogView.findViewById(2131231385);
					cancel.setOnClickListener(cancelOnClickListener);
					passwordInput.requestFocus();
					// SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard together with the dialog,
					// matching the focus request above.
					pwdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					pwdDialog.show();
				}
			}
		};
	}

	public EvBaseViewerActivity.Command hideToolbarListener;
	{
		// Leaves the current mode for mode 0 and hides the exit-full-screen button. When
		// OfficeApp.shouldDelayModeSwitch is true, both steps run 100 ms later through the grid
		// view's queue instead of at once.
		hideToolbarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				if (OfficeApp.shouldDelayModeSwitch()) {
					Runnable r = new Runnable() {

						@Override
						public void run() {
							SpreadsheetLayoutManager.getInstance().switchMode(0);
							SpreadsheetLayoutManager.exitFullScreenButton.setVisibility(View.GONE);
						}
					};
					SpreadsheetLayoutManager.gridView.postDelayed(r, 100);

				}
				else {
					SpreadsheetLayoutManager.getInstance().switchMode(0);
					SpreadsheetLayoutManager.exitFullScreenButton.setVisibility(View.GONE);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command blankListener;
	{
		// execute does nothing when called.
		blankListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {

			}
		};
	}
	public EvBaseViewerActivity.Command idleListener;
	{
		// execute does nothing when called.
		idleListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {

			}
		};
	}

	public EvBaseViewerActivity.Command toggleTitleBarListener;
	{
		// Slides the toolbar out or in over 300 ms. The height is read before anything changes, so
		// both directions move by the toolbar's current height. The grid may draw during the
		// slide, and setWillNotDraw(true) is restored when the animation ends.
		toggleTitleBarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				final int height = SpreadsheetLayoutManager.toolbarRoot.getHeight();
				if (SpreadsheetLayoutManager.toolbarRoot.getVisibility() == View.VISIBLE) {
					SpreadsheetLayoutManager.gridView.setWillNotDraw(false);
					MessageToast.postDelayed(new Runnable() {

						@Override
						public void run() {
							// To hide, the quick bar animates up by the toolbar height. Its start
							// callback launches a matching animation on the toolbar root and
							// shifts the back board, so both move together.
							Animation a = new TranslateAnimation(0, 0, 0, -height);
							a.setDuration(300);
							a.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation quickBarAnimation) {
									Animation animation = new TranslateAnimation(0, 0, 0, -height);
									animation.setDuration(300);
									SpreadsheetLayoutManager.toolbarRoot.startAnimation(animation);
									SpreadsheetLayoutManager.backBoardView.setShifted(true);

								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									// The visibility change is posted instead of made inside
									// onAnimationEnd, so the view is set to GONE after the
									// animation callbacks return. The app-wide toolbar flag is
									// cleared at the same time.
									SpreadsheetLayoutManager.toolbarRoot.post(new Runnable() {
										public void run() {
											SpreadsheetLayoutManager.toolbarRoot.setVisibility(View.GONE);
											OfficeApp.getInstance().setToolbarVisible(false);
											SpreadsheetLayoutManager.gridView.setWillNotDraw(true);
										}
									});
								}
							});
							SpreadsheetLayoutManager.quickBarLayout.startAnimation(a);
							SpreadsheetLayoutManager.toolbarToggleButton.setPressed(false);
						}
					}, 0);
				}
				else {
					SpreadsheetLayoutManager.gridView.setWillNotDraw(false);
					MessageToast.postDelayed(new Runnable() {

						@Override
						public void run() {
							// To show, the toolbar root is made visible before its animation
							// starts so it can slide in from -height. The quick bar follows from
							// the start callback.
							SpreadsheetLayoutManager.toolbarRoot.setVisibility(View.VISIBLE);
							Animation a = new TranslateAnimation(0, 0, -height, 0);
							a.setDuration(300);
							a.setAnimationListener(new Animation.AnimationListener() {

								public void onAnimationStart(Animation toolbarAnimation) {
									Animation animation = new TranslateAnimation(0, 0, -height, 0);
									animation.setDuration(300);
									SpreadsheetLayoutManager.quickBarLayout.startAnimation(animation);
									SpreadsheetLayoutManager.backBoardView.setShifted(false);
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									OfficeApp.getInstance().setToolbarVisible(true);
									SpreadsheetLayoutManager.gridView.setWillNotDraw(true);
								}
							});
							SpreadsheetLayoutManager.toolbarRoot.startAnimation(a);
							SpreadsheetLayoutManager.toolbarToggleButton.setPressed(true);
						}
					}, 0);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command exportListener;
	{
		// When DeviceUtil.skipSavePrompt is true, only the spreadsheet view is refreshed.
		// Otherwise a writable, modified book gets a three-choice prompt, and any other book goes
		// straight to confirmClose. isActive is set to true for the prompt. The second and third
		// runnables reset it, while the first one clicks the save button and leaves it true.
		exportListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				if (DeviceUtil.skipSavePrompt()) {
					SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
				}
				else {
					spreadsheet.isActive = true;
					if (spreadsheet.getBook() != null && !spreadsheet.getBook().isReadOnly() && spreadsheet.getBook().isModified()) {
						Runnable onSave = new Runnable() {

							@Override
							public void run() {
								spreadsheet.onClick(SpreadsheetLayoutManager.saveButton);
							}
						};
						Runnable onDiscard = new Runnable() {

							@Override
							public void run() {
								spreadsheet.isActive = false;
								SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
							}
						};
						Runnable onCancel = new Runnable() {

							@Override
							public void run() {
								spreadsheet.isActive = false;
							}
						};
						// The three runnables are passed to the factory in this order: save,
						// refresh without saving, and plain dismissal.
						Dialog dialog = DialogFactory.createThreeButtonDialog(SpreadsheetLayoutManager.gridView.getContext(), onSave, onDiscard, onCancel);
						dialog.show();
					}
					else {
						spreadsheet.confirmClose();
					}
				}
			}
		};
	}

	public EvBaseViewerActivity.Command toggleInsertBarListener;
	{
		// Toggles the insert panel with a slide animation and keeps selectedViews within two open
		// panels.
		toggleInsertBarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				final boolean enable = SpreadsheetLayoutManager.insertPanel.getVisibility() == View.GONE;
				SpreadsheetLayoutManager.insertButton.setPressed(enable);
				SpreadsheetLayoutManager.insertPanel.setVisibility(enable ? View.VISIBLE : View.GONE);
				if (enable) {
					SlideAnimator.expand(SpreadsheetLayoutManager.insertTab, SpreadsheetLayoutManager.insertPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				else {
					SlideAnimator.collapse(SpreadsheetLayoutManager.insertTab, SpreadsheetLayoutManager.insertPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				// With two panels already open, opening another posts a click on the oldest. If A
				// and B are open, opening C gives [A, B, C] for a moment, then A's own toggle
				// closes it and removes it, leaving [B, C]. The click is posted, so A's toggle
				// runs after this handler has returned.
				synchronized (selectedViews) {
					if (enable) {
						if (selectedViews.size() >= 2) {
							v.post(new Runnable() {

								@Override
								public void run() {
									spreadsheet.onClick(selectedViews.getFirst());
								}
							});
						}
						selectedViews.add(v);
					}
					else {
						selectedViews.remove(v);
					}
				}
				Analytics.track("et_cell_insert");
			}
		};
	}

	public EvBaseViewerActivity.Command insertRowsListener;
	{
		insertRowsListener = new EvBaseViewerActivity.Command() {

			// Built once per command and reused on every tap. runWithCellVisible either runs it at
			// once or after a scroll.
			Runnable action = new Runnable() {

				@Override
				public void run() {
					// Insertion starts only after runWithCellVisible has made sure the active cell
					// is on screen.
					CellInserter.getInstance().insertRows();
					Analytics.track("et_cell_insert");
				}
			};

			@Override
			public void execute(View v) {
				runWithCellVisible(action);
			}
		};
	}

	public EvBaseViewerActivity.Command insertColumnsListener;
	{
		insertColumnsListener = new EvBaseViewerActivity.Command() {

			Runnable action = new Runnable() {

				@Override
				public void run() {
					CellInserter.getInstance().insertColumns();
					Analytics.track("et_cell_insert");
				}
			};

			@Override
			public void execute(View v) {
				runWithCellVisible(action);
			}
		};
	}

	public EvBaseViewerActivity.Command insertCellsListener;
	{
		insertCellsListener = new EvBaseViewerActivity.Command() {

			Runnable action = new Runnable() {

				@Override
				public void run() {
					// Runs CellInserter's shift-right insertion.
					CellInserter.getInstance().insertShiftRight();
					Analytics.track("et_cell_insert");
				}
			};

			@Override
			public void execute(View v) {
				runWithCellVisible(action);
			}
		};
	}

	public EvBaseViewerActivity.Command insertSheetListener;
	{
		insertSheetListener = new EvBaseViewerActivity.Command() {

			Runnable action = new Runnable() {

				@Override
				public void run() {
					// Despite the field's name, this runs CellInserter's shift-down cell
					// insertion.
					CellInserter.getInstance().insertShiftDown();
					Analytics.track("et_cell_insert");
				}
			};

			@Override
			public void execute(View v) {
				runWithCellVisible(action);
			}
		};
	}

	public EvBaseViewerActivity.Command toggleFormatBarListener;
	{
		// Same panel toggle as the insert bar, including the two-panel limit in selectedViews, but
		// it records no analytics event.
		toggleFormatBarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				boolean enable = SpreadsheetLayoutManager.formatPanel.getVisibility() == View.GONE;
				SpreadsheetLayoutManager.formatButton.setPressed(enable);
				SpreadsheetLayoutManager.formatPanel.setVisibility(enable ? View.VISIBLE : View.GONE);
				if (enable) {
					SlideAnimator.expand(SpreadsheetLayoutManager.formatTab, SpreadsheetLayoutManager.formatPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				else {
					SlideAnimator.collapse(SpreadsheetLayoutManager.formatTab, SpreadsheetLayoutManager.formatPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				synchronized (selectedViews) {
					if (enable) {
						if (selectedViews.size() >= 2) {
							v.post(new Runnable() {

								@Override
								public void run() {
									spreadsheet.onClick(selectedViews.getFirst());
								}
							});
						}
						selectedViews.add(v);
					}
					else {
						selectedViews.remove(v);
					}
				}
			}
		};
	}

	public EvBaseViewerActivity.Command deleteRowsListener;
	{
		// Deletions first ask SheetProtectHandler.canDeleteCells. Refusal only shows a toast, and
		// an allowed delete is run once the active cell is visible. The flag is false for row and
		// shift-up deletes and true for column and shift-left deletes.
		deleteRowsListener = new EvBaseViewerActivity.Command() {

			Runnable action = new Runnable() {

				@Override
				public void run() {
					CellDeleter.getInstance().deleteRows();
					Analytics.track("et_cell_delete");
				}
			};

			@Override
			public void execute(View v) {
				if (!SheetProtectHandler.canDeleteCells(false)) {
					MessageToast.showAt(2131100478, Toast.LENGTH_SHORT, 0);
				}
				else {
					runWithCellVisible(action);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command deleteColumnsListener;
	{
		deleteColumnsListener = new EvBaseViewerActivity.Command() {

			Runnable action = new Runnable() {

				@Override
				public void run() {
					CellDeleter.getInstance().deleteColumns();
					Analytics.track("et_cell_delete");
				}
			};

			@Override
			public void execute(View v) {
				if (!SheetProtectHandler.canDeleteCells(true)) {
					MessageToast.showAt(2131100478, Toast.LENGTH_SHORT, 0);
				}
				else {
					runWithCellVisible(action);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command deleteCellsListener;
	{
		deleteCellsListener = new EvBaseViewerActivity.Command() {

			Runnable action = new Runnable() {

				@Override
				public void run() {
					// Runs CellDeleter's shift-left deletion.
					CellDeleter.getInstance().deleteShiftLeft();
					Analytics.track("et_cell_delete");
				}
			};

			@Override
			public void execute(View v) {
				if (!SheetProtectHandler.canDeleteCells(true)) {
					MessageToast.showAt(2131100478, Toast.LENGTH_SHORT, 0);
				}
				else {
					runWithCellVisible(action);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command deleteSheetListener;
	{
		deleteSheetListener = new EvBaseViewerActivity.Command() {

			Runnable action = new Runnable() {

				@Override
				public void run() {
					// Despite the field's name, this runs CellDeleter's shift-up cell deletion,
					// under the same protection check as row deletion.
					CellDeleter.getInstance().deleteShiftUp();
					Analytics.track("et_cell_delete");
				}
			};

			@Override
			public void execute(View v) {
				if (!SheetProtectHandler.canDeleteCells(false)) {
					MessageToast.showAt(2131100478, Toast.LENGTH_SHORT, 0);
				}
				else {
					runWithCellVisible(action);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command toggleSheetBarListener;
	{
		// Same panel toggle and two-panel limit as the other bars. Here the panel's visibility is
		// set inside each branch before the expand or collapse animation runs.
		toggleSheetBarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				final boolean enable = SpreadsheetLayoutManager.sheetPanel.getVisibility() == View.GONE;
				if (SpreadsheetLayoutManager.sheetPanel.getVisibility() == View.GONE) {
					SpreadsheetLayoutManager.sheetPanel.setVisibility(View.VISIBLE);
					SlideAnimator.expand(SpreadsheetLayoutManager.sheetTab, SpreadsheetLayoutManager.sheetPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				else {
					SpreadsheetLayoutManager.sheetPanel.setVisibility(View.GONE);
					SlideAnimator.collapse(SpreadsheetLayoutManager.sheetTab, SpreadsheetLayoutManager.sheetPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				synchronized (selectedViews) {
					if (enable) {
						if (selectedViews.size() >= 2) {
							v.post(new Runnable() {

								@Override
								public void run() {
									spreadsheet.onClick(selectedViews.getFirst());
								}
							});
						}
						selectedViews.add(v);
					}
					else {
						selectedViews.remove(v);
					}
				}
			}

		};
	}

	public EvBaseViewerActivity.Command currencyFormatListener;
	{
		// Applies number format code 4 to the selection, then widens columns so the new text fits,
		// all in one transaction and worksheet batch. An interruption commits the work done so
		// far. Any other Exception aborts the batch and rolls the transaction back.
		currencyFormatListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Worksheet worksheet = getSheetView();
				try {
					beginNumberFormat(worksheet);
					worksheet.getEditor().setNumberFormat(worksheet.getSelectedRange(), 4);
					AutoFit.fitWidth(SpreadsheetLayoutManager.gridView.getLayout(), worksheet, worksheet.getSelectedRange(), false);
					commitNumberFormat(worksheet);
				} catch (TaskControl.Interrupted e) {
					commitNumberFormat(worksheet);
				} catch (Exception ee) {
					rollbackNumberFormat(worksheet);
				}
				Analytics.track("et_numberFormat");
			}
		};
	}

	public EvBaseViewerActivity.Command percentFormatListener;
	{
		// Same as the currency command but with number format code 5.
		percentFormatListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Worksheet worksheet = getSheetView();
				try {
					beginNumberFormat(worksheet);
					worksheet.getEditor().setNumberFormat(worksheet.getSelectedRange(), 5);
					AutoFit.fitWidth(SpreadsheetLayoutManager.gridView.getLayout(), worksheet, worksheet.getSelectedRange(), false);
					commitNumberFormat(worksheet);
				} catch (TaskControl.Interrupted e) {
					commitNumberFormat(worksheet);
				} catch (Exception ee) {
					rollbackNumberFormat(worksheet);
				}
				Analytics.track("et_numberFormat");
			}
		};
	}

	public EvBaseViewerActivity.Command dateFormatListener;
	{
		// Same as the currency command but with number format code 3.
		dateFormatListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Worksheet worksheet = getSheetView();
				try {
					beginNumberFormat(worksheet);
					worksheet.getEditor().setNumberFormat(worksheet.getSelectedRange(), 3);
					AutoFit.fitWidth(SpreadsheetLayoutManager.gridView.getLayout(), worksheet, worksheet.getSelectedRange(), false);
					commitNumberFormat(worksheet);
				} catch (TaskControl.Interrupted e) {
					commitNumberFormat(worksheet);
				} catch (Exception ee) {
					rollbackNumberFormat(worksheet);
				}
				Analytics.track("et_numberFormat");
			}
		};
	}

	public EvBaseViewerActivity.Command decimalFormatListener;
	{
		// Calls changeDecimals(1) on the sheet editor, then re-fits column widths, inside the same
		// batch and transaction pairing as the format commands.
		decimalFormatListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Worksheet worksheet = getSheetView();
				try {
					beginNumberFormat(worksheet);
					SheetEditor cellAttrs = worksheet.getEditor();
					worksheet.getSelectedRange();
					cellAttrs.changeDecimals(1);
					AutoFit.fitWidth(SpreadsheetLayoutManager.gridView.getLayout(), worksheet, worksheet.getSelectedRange(), false);
					commitNumberFormat(worksheet);
				} catch (TaskControl.Interrupted e) {
					commitNumberFormat(worksheet);
				} catch (Exception ee) {
					rollbackNumberFormat(worksheet);
				}
				Analytics.track("et_numberFormat");
			}
		};
	}

	public EvBaseViewerActivity.Command clearNumberFormatListener;
	{
		// Calls changeDecimals(-1) in a plain transaction, with no worksheet batch and no column
		// auto-fit, unlike the command that calls changeDecimals(1). An interruption still
		// commits.
		clearNumberFormatListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				final Transaction nextTransaction = spreadsheet.getBook().getTransaction();

				try {
					nextTransaction.start();

					final Worksheet worksheet = getSheetView();
					final SheetEditor cellAttrs = worksheet.getEditor();
					worksheet.getSelectedRange();
					cellAttrs.changeDecimals(-1);

					nextTransaction.commit();
				} catch (final TaskControl.Interrupted activeExcept) {
					nextTransaction.commit();
				} catch (final Exception except) {
					nextTransaction.rollback();
				}
				Analytics.track("et_numberFormat");
			}
		};
	}

	/**
	 * Every number-format command reads the sheet through here, so they all act on the book's
	 * active sheet at the time of the tap.
	 */
	private Worksheet getSheetView() {
		return spreadsheet.getBook().getActiveSheet();
	}

	public EvBaseViewerActivity.Command alignmentListener;
	{
		// Shows a 3 by 3 grid of alignment icons, with the active cell's current alignment
		// highlighted. A tap applies that alignment to the whole selection.
		alignmentListener = new EvBaseViewerActivity.Command() {

			// Normal and highlighted icons are parallel arrays, and grid position i uses entry i
			// of both.
			public final int[] iconResIds = { 2130837712, 2130837714, 2130837716, 2130837718, 2130837720, 2130837722, 2130837724,
					2130837726, 2130837728 };

			public final int[] selectedIconResIds = { 2130837713, 2130837715, 2130837717, 2130837719, 2130837721, 2130837723,
					2130837725, 2130837727, 2130837729 };

			// Shared between execute, which sets it, and the adapter's getView, which reads it. -1
			// means no icon is highlighted.
			public int pos = -1;

			@Override
			public void execute(View v) {
				final ArrowPopup grid_view;
				LayoutInflater inflater = LayoutInflater.from(spreadsheet);
				LinearLayout popupView = (LinearLayout) inflater.inflate(2130903109, null);

				List<Map<String, Integer>> data_list = new ArrayList<Map<String, Integer>>();
				for (int i = 0; i < iconResIds.length; i++) {
					// The "img" key must match the adapter's from-array below, which binds it to
					// the item's image view.
					Map map = new HashMap<String, Integer>();
					map.put("img", iconResIds[i]);
					data_list.add(map);
				}
				Worksheet worksheet = spreadsheet.getBook().getActiveSheet();
				SheetSelection selection = worksheet.getSelection();
				CellInfo info = worksheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn());
				short currentHAlign = info.getHorizontalAlignment();
				short currentVAlign = info.getVerticalAlignment();
				pos = -1;
				// Only horizontal values 1 to 3 map to a cell, at position 3 * vertical +
				// horizontal - 1. For example, horizontal 2 with vertical 1 gives position 4. Any
				// other horizontal value, such as 0, leaves nothing highlighted.
				if (currentHAlign > 0 && currentHAlign <= 3) {
					pos = 3 * currentVAlign + currentHAlign - 1;
				}

				SimpleAdapter sim_adapter = new SimpleAdapter(spreadsheet, data_list, 2130903110, new String[] { "img" }, new int[] { 2131230980 }) {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						ImageView imageView = (ImageView) super.getView(position, convertView, parent);
						if (position == pos) {
							imageView.setImageResource(selectedIconResIds[position]);
						}
						return imageView;
					}
				};

				GridView gview = (GridView) popupView.findViewById(2131230979);

				gview.setAdapter(sim_adapter);
				grid_view = new ArrowPopup(v, popupView);
				gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The reverse of the highlight formula. Position 4 gives row 1 and column
						// 1, which is stored as vertical 1 and horizontal 2.
						int rowIndex = position / 3;
						int columnIndex = position % 3;
						Worksheet worksheet = spreadsheet.getBook().getActiveSheet();
						SheetSelection selection = worksheet.getSelection();
						// Only the two alignment flags are marked, so applyStyle changes alignment
						// and leaves the cells' other style attributes alone.
						StyleMask flags = new StyleMask();
						flags.markHorizontalAlignment(true);
						flags.markVerticalAlignment(true);
						CellInfo info = CellInfo.create();
						info.setHorizontalAlignment((short) (columnIndex + 1));
						info.setVerticalAlignment((short) rowIndex);
						Transaction transaction = spreadsheet.getBook().getTransaction();
						try {
							transaction.start();
							worksheet.applyStyle(selection.getRange(), info, flags);
							transaction.commit();
						} catch (Exception e) {
							transaction.rollback();
						}
						grid_view.dismiss();
					}
				});
				grid_view.showPopup(true);
				Analytics.track("et_align");
			}
		};
	}

	public EvBaseViewerActivity.Command toggleFontBarListener;
	{
		// Same panel toggle and two-panel limit as the other bars.
		toggleFontBarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				boolean enable = SpreadsheetLayoutManager.fontPanel.getVisibility() == View.GONE;
				SpreadsheetLayoutManager.fontPanel.setVisibility(SpreadsheetLayoutManager.fontPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				if (enable) {
					SlideAnimator.expand(SpreadsheetLayoutManager.fontTab, SpreadsheetLayoutManager.fontPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				else {
					SlideAnimator.collapse(SpreadsheetLayoutManager.fontTab, SpreadsheetLayoutManager.fontPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				synchronized (selectedViews) {
					if (enable) {
						if (selectedViews.size() >= 2) {
							v.post(new Runnable() {

								@Override
								public void run() {
									spreadsheet.onClick(selectedViews.getFirst());
								}
							});
						}
						selectedViews.add(v);
					}
					else {
						selectedViews.remove(v);
					}
				}
			}
		};
	}

	public EvBaseViewerActivity.Command fontAttrListener;
	{
		fontAttrListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {

				// Opens the shared FontStylePanel anchored on the tapped button.
				FontStylePanel.getInstance().show(v);
				Analytics.track("et_fontAttr");

			}
		};
	}

	public EvBaseViewerActivity.Command borderStyleListener;
	{
		// Shows a grid of eight border presets. The tap dismisses the popup, then runs the
		// matching setBorder calls on the selection in one transaction, rolling back on any
		// Exception. Positions outside 0 to 7 do nothing.
		borderStyleListener = new EvBaseViewerActivity.Command() {

			public final int[] iconResIds = { 2130837818, 2130837819, 2130837820, 2130837821, 2130837822, 2130837823, 2130837824,
					2130837825 };

			@Override
			public void execute(View v) {
				final ArrowPopup grid_view;
				LayoutInflater inflater = LayoutInflater.from(spreadsheet);
				LinearLayout popupView = (LinearLayout) inflater.inflate(2130903133, null);
				List<Map<String, Integer>> data_list = new ArrayList<Map<String, Integer>>();
				for (int i = 0; i < iconResIds.length; i++) {
					Map map = new HashMap<String, Integer>();
					map.put("img", iconResIds[i]);
					data_list.add(map);
				}
				SimpleAdapter sim_adapter = new SimpleAdapter(spreadsheet, data_list, 2130903134, new String[] { "img" }, new int[] { 2131231104 }) {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						ImageView imageView = (ImageView) super.getView(position, convertView, parent);
						return imageView;
					}
				};
				GridView gview = (GridView) popupView.findViewById(2131231103);
				gview.setAdapter(sim_adapter);
				grid_view = new ArrowPopup(v, popupView);
				gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Worksheet mSheet = spreadsheet.getBook().getActiveSheet();
						SheetEditor cellAttrs = mSheet.getEditor();
						SheetSelection selection = mSheet.getSelection();
						Transaction transaction = spreadsheet.getBook().getTransaction();
						grid_view.dismiss();
						// Each preset is a fixed list of (edge code, style) calls. Preset 4 sets
						// edges 2, 3, 0 and 1 with style 1, preset 6 sets the same four edges with
						// style 5, and preset 7 sets style 0 on edge codes 0 through 7.
						switch (position) {
						case 0:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 2, (short) 1, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						case 1:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 3, (short) 1, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						case 2:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 0, (short) 1, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						case 3:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 1, (short) 1, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						case 4:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 2, (short) 1, 0);
								cellAttrs.setBorder(selection.getRange(), 3, (short) 1, 0);
								cellAttrs.setBorder(selection.getRange(), 0, (short) 1, 0);
								cellAttrs.setBorder(selection.getRange(), 1, (short) 1, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						case 5:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 8, (short) 1, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						case 6:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 2, (short) 5, 0);
								cellAttrs.setBorder(selection.getRange(), 3, (short) 5, 0);
								cellAttrs.setBorder(selection.getRange(), 0, (short) 5, 0);
								cellAttrs.setBorder(selection.getRange(), 1, (short) 5, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						case 7:
							try {
								transaction.start();
								cellAttrs.setBorder(selection.getRange(), 2, (short) 0, 0);
								cellAttrs.setBorder(selection.getRange(), 3, (short) 0, 0);
								cellAttrs.setBorder(selection.getRange(), 0, (short) 0, 0);
								cellAttrs.setBorder(selection.getRange(), 1, (short) 0, 0);
								cellAttrs.setBorder(selection.getRange(), 5, (short) 0, 0);
								cellAttrs.setBorder(selection.getRange(), 4, (short) 0, 0);
								cellAttrs.setBorder(selection.getRange(), 7, (short) 0, 0);
								cellAttrs.setBorder(selection.getRange(), 6, (short) 0, 0);
								transaction.commit();
							} catch (Exception e) {
								transaction.rollback();
							}
							break;
						default:
							break;
						}
					}
				});
				grid_view.showPopup(true);
			}
		};
	}

	public EvBaseViewerActivity.Command autoNewlineListener;
	{
		// Flips text wrapping based on the active cell alone. If that cell wraps, the whole
		// selection is set not to wrap, and the reverse. Row heights are then re-fitted in the
		// same transaction.
		autoNewlineListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Worksheet mSheet = spreadsheet.getBook().getActiveSheet();
				SheetSelection selection = mSheet.getSelection();
				CellInfo c = mSheet.getCellStyle(selection.getActiveRow(), selection.getActiveColumn());
				boolean isAutoWrap = !c.isWrapText();
				CellInfo.create();
				new StyleMask();
				c = CellInfo.create();
				// Only the wrap flag is marked, so the fresh CellInfo changes nothing but
				// wrapping.
				StyleMask flags = new StyleMask();
				flags.markWrapText(true);
				c.setWrapText(isAutoWrap);
				Transaction transaction = spreadsheet.getBook().getTransaction();
				try {
					transaction.start();
					mSheet.applyStyle(selection.getRange(), c, flags);
					CellRange r = mSheet.getSelectedRange();
					AutoFit.fitHeight(SpreadsheetLayoutManager.gridView.getLayout(), mSheet, r, true);
					transaction.commit();
				} catch (Exception e) {
					transaction.rollback();
				}
				Analytics.track("et_autoNewline");

			}
		};
	}

	public EvBaseViewerActivity.Command borderListener;
	{
		// Shows a popup with five range actions. The sheet, editor, selected range and transaction
		// are captured when the popup opens, so the buttons act on that range even if the
		// selection changes while it is showing.
		borderListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				LayoutInflater inflater = LayoutInflater.from(spreadsheet);
				LinearLayout popupView = (LinearLayout) inflater.inflate(2130903119, null);
				final ArrowPopup popup = new ArrowPopup(v, popupView);
				Button addBorder = (Button) popupView.findViewById(2131231027);
				Button deleteBorder = (Button) popupView.findViewById(2131231028);

				Button insertHorizontal = (Button) popupView.findViewById(2131231029);

				Button keepOneRow = (Button) popupView.findViewById(2131231030);
				Button keepOneColumn = (Button) popupView.findViewById(2131231031);

				final Worksheet worksheetRef = spreadsheet.getBook().getActiveSheet();
				final SheetEditor cellAttrs = worksheetRef.getEditor();
				final CellRange range = worksheetRef.getSelectedRange();
				final Transaction transaction = spreadsheet.getBook().getTransaction();
				addBorder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each of the first three actions is checked by FormulaRefUtil first. A
						// refusal shows a toast and closes the popup without starting a
						// transaction.
						if (!FormulaRefUtil.canAddBorders(worksheetRef, range)) {
							MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							popup.dismiss();
						}
						else {
							try {
								transaction.start();
								// Row heights are re-fitted inside the same transaction, so a
								// rollback also undoes the height change.
								cellAttrs.addBorders(range);
								CellRange r = worksheetRef.getSelectedRange();
								AutoFit.fitHeight(SpreadsheetLayoutManager.gridView.getLayout(), worksheetRef, r, true);
								transaction.commit();
							} catch (MergedCellException e) {
								transaction.rollback();
								MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							} catch (CellOverflowException e) {
								transaction.rollback();
								MessageToast.showAt(2131100442, Toast.LENGTH_SHORT, 0);
							} catch (Exception e) {
								transaction.rollback();
							}
							popup.dismiss();
						}
					}
				});

				deleteBorder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!FormulaRefUtil.canDeleteBorders(worksheetRef, range)) {
							MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							popup.dismiss();
						}
						else {
							try {
								transaction.start();
								cellAttrs.deleteBorders(range);
								CellRange r = worksheetRef.getSelectedRange();
								AutoFit.fitHeight(SpreadsheetLayoutManager.gridView.getLayout(), worksheetRef, r, true);
								transaction.commit();
							} catch (MergedCellException e) {
								transaction.rollback();
								MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							} catch (Exception e) {
								transaction.rollback();
							}
							popup.dismiss();
						}
					}
				});
				insertHorizontal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!FormulaRefUtil.canInsertHorizontal(worksheetRef, range)) {
							MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							popup.dismiss();
						}
						else {
							try {
								transaction.start();
								cellAttrs.insertHorizontal(range);
								CellRange r = worksheetRef.getSelectedRange();
								AutoFit.fitHeight(SpreadsheetLayoutManager.gridView.getLayout(), worksheetRef, r, true);
								transaction.commit();
							} catch (MergedCellException e) {
								transaction.rollback();
								MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							} catch (CellOverflowException e) {
								transaction.rollback();
								MessageToast.showAt(2131100442, Toast.LENGTH_SHORT, 0);
							} catch (Exception e) {
								transaction.rollback();
							}
							popup.dismiss();
						}
					}
				});
				keepOneRow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When canKeepOneRow refuses, the popup just closes, with no toast.
						if (worksheetRef.canKeepOneRow(range)) {
							try {
								transaction.start();
								cellAttrs.keepOneRow(range);
								transaction.commit();
							} catch (MergedCellException e) {
								transaction.rollback();
								MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							} catch (Exception e) {
								transaction.rollback();
							}
						}
						popup.dismiss();
					}
				});
				keepOneColumn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (worksheetRef.canKeepOneColumn(range)) {
							try {
								transaction.start();
								cellAttrs.keepOneColumn(range);
								transaction.commit();
							} catch (MergedCellException e) {
								transaction.rollback();
								MessageToast.showAt(2131100474, Toast.LENGTH_LONG, 0);
							} catch (Exception e) {
								transaction.rollback();
							}
						}
						popup.dismiss();
					}
				});

				popup.showPopup(true);
			}
		};
	}

	public EvBaseViewerActivity.Command sheetNameListener;
	{
		// Opens the password dialog with the same callback as the save dialog's encrypt button:
		// null keeps the book's encryption password, an empty string clears it, and any other
		// value becomes the new password.
		sheetNameListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				showSheetChooser(new PasswordSetting.Callback() {

					@Override
					public void onPasswordSet(String name) {
						if (name != null) {
							if (name.length() == 0) {
								spreadsheet.getBook().getEncryption().setPassword(null);
								GlobalState.loadFinished = false;
							}
							else {
								spreadsheet.getBook().getEncryption().setPassword(name);
								GlobalState.loadFinished = true;
							}
						}
					}
				});
			}
		};
	}

	public EvBaseViewerActivity.Command zoomInListener;
	{
		zoomInListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				// Zoom is delegated by sending the QuickPanel its own zoom button as a click.
				QuickPanel.getInstance().onClick(QuickPanel.getInstance().buttons.zoomInButton);
			}
		};
	}

	public EvBaseViewerActivity.Command zoomOutListener;
	{
		zoomOutListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				QuickPanel.getInstance().onClick(QuickPanel.getInstance().buttons.zoomOutButton);
			}
		};
	}

	public EvBaseViewerActivity.Command dropdownListener;
	{
		// Shows a popup of fill actions. Item 0 runs the auto-fill tool, and the other four fill
		// the selection in one direction. When the auto-filter UI is showing, the tap hides it
		// instead and no popup opens. Items whose direction is blocked by a single-row or
		// single-column selection at a sheet edge are greyed out.
		dropdownListener = new EvBaseViewerActivity.Command() {
			ArrowPopup popup = null;

			// Inflated once and reused. The three id arrays are parallel, and index i names the
			// row, its label and its icon for item i.
			LinearLayout popupLayout = null;
			private final int itemIds[] = { 2131231071, 2131231074, 2131231077, 2131231080, 2131231083 };

			private final int textIds[] = { 2131231073, 2131231076, 2131231079, 2131231082, 2131231085 };

			private final int iconIds[] = { 2131231072, 2131231075, 2131231078, 2131231081, 2131231084 };

			private View.OnClickListener itemClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Worksheet worksheet = spreadsheet.getBook().getActiveSheet();
					CellRange range = worksheet.getSelectedRange();

					if (v.getId() == 2131231071) {
						popup.dismiss();
						((AutoFillTool) SpreadsheetLayoutManager.gridView.controller.toolManager.tools[5]).autoFill();
					}
					else {
						// DOWN is the starting value, so an id not listed below still fills down.
						Fill.Direction direct = Fill.Direction.DOWN;
						switch (v.getId()) {
						case 2131231074:
							direct = Fill.Direction.DOWN;
							break;
						case 2131231077:
							// The Fill.Direction constant is named RITGHT in that enum.
							direct = Fill.Direction.RITGHT;
							break;
						case 2131231080:
							direct = Fill.Direction.UP;
							break;
						case 2131231083:
							direct = Fill.Direction.LEFT;
							break;
						default:
							break;
						}
						FillHelper.fill(worksheet, direct);
					}
					popup.dismiss();

				}
			};

			// A disabled item gets grey text, a disabled icon and a row that cannot be clicked.
			// Enabling undoes all three.
			private void setItemEnabled(int idx, boolean enabled) {
				if (enabled) {
					((TextView) popupLayout.findViewById(textIds[idx])).setTextColor(Color.BLACK);
					((ImageView) popupLayout.findViewById(iconIds[idx])).setEnabled(true);
					popupLayout.findViewById(itemIds[idx]).setClickable(true);
				}
				else {
					((TextView) popupLayout.findViewById(textIds[idx])).setTextColor(Color.GRAY);
					((ImageView) popupLayout.findViewById(iconIds[idx])).setEnabled(false);
					popupLayout.findViewById(itemIds[idx]).setClickable(false);
				}
			}

			@Override
			public void execute(View anchor) {
				// An earlier popup is dismissed and the reused layout is detached from its parent,
				// because an Android view can have only one parent and the layout is put into a
				// new popup below.
				if (popup != null) {
					popup.dismiss();

					if (popupLayout != null) {
						ViewGroup parent = (ViewGroup) popupLayout.getParent();
						if (parent != null) {
							parent.removeView(popupLayout);
						}
					}
				}
				if (popupLayout == null) {
					LayoutInflater inflater = LayoutInflater.from(spreadsheet);
					popupLayout = (LinearLayout) inflater.inflate(2130903127, null);

					for (int i = 0; i < itemIds.length; i++) {
						popupLayout.findViewById(itemIds[i]).setOnClickListener(itemClickListener);
					}
				}
				CellRange range = spreadsheet.getBook().getActiveSheet().getSelectedRange();
				// Item 0 depends only on whether the auto-fill tool, at tool index 5, can fill.
				setItemEnabled(0, ((AutoFillTool) SpreadsheetLayoutManager.gridView.controller.toolManager.tools[5]).canAutoFill());

				boolean bauto_filter = SpreadsheetLayoutManager.gridView.controller.toolManager.isAutoFilterShowing();
				if (bauto_filter) {
					SpreadsheetLayoutManager.gridView.controller.toolManager.hideAutoFilter();
				}
				else {
					for (int i = 1; i < itemIds.length; i++) {
						setItemEnabled(i, !bauto_filter);
					}
					// A one-column selection in column 0 disables the item whose id the click
					// handler maps to RITGHT, and one ending in column 255 disables the one mapped
					// to LEFT.
					if (range.width() == 1) {
						boolean startsAtFirst = range.first.column == 0;
						boolean endsAtLast = range.last.column == 255;
						for (int i = 1; i < itemIds.length; i++) {
							if (endsAtLast) {
								if (itemIds[i] == 2131231083) {
									setItemEnabled(i, false);
								}
							}
							if (startsAtFirst) {
								if (itemIds[i] == 2131231077) {
									setItemEnabled(i, false);
								}
							}
						}
					}
					// A one-row selection in row 0 disables the item mapped to DOWN, and one
					// ending in row 65535 disables the one mapped to UP.
					if (range.height() == 1) {
						boolean startsAtFirst = range.first.row == 0;
						boolean endsAtLast = range.last.row == 65535;
						for (int i = 1; i < itemIds.length; i++) {
							if (startsAtFirst) {
								if (itemIds[i] == 2131231074) {
									setItemEnabled(i, false);
								}
							}
							if (endsAtLast) {
								if (itemIds[i] == 2131231080) {
									setItemEnabled(i, false);
								}
							}
						}
					}

					popup = new ArrowPopup(anchor, popupLayout);
					popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// When the popup closes, the fill button stays pressed only if the
							// auto-filter UI is showing.
							boolean bauto_filter = SpreadsheetLayoutManager.gridView.controller.toolManager.isAutoFilterShowing();
							SpreadsheetLayoutManager.fillButton.setPressed(bauto_filter);
						}
					});
					SpreadsheetLayoutManager.fillButton.setPressed(true);
					popup.show();
				}
			}

		};
	}

	public EvBaseViewerActivity.Command mergeCellsListener;
	{
		// Unmerges a merged selection, or merges it otherwise, asking first when the cells hold
		// data. A single-cell selection returns before any transaction starts.
		mergeCellsListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				final Worksheet worksheet = spreadsheet.getBook().getSheet(spreadsheet.getBook().getActiveSheetIndex());
				final CellRange range = worksheet.getSelectedRange();

				if (range.first.column == range.last.column && range.first.row == range.last.row) {
					return;
				}
				// The unmerge and the direct merge each start their transaction; the confirmed merge
				// starts its own once the user agrees, so none is left open behind the dialog.
				if (worksheet.isMerged(range)) {
					spreadsheet.getBook().getTransaction().start();
					worksheet.getEditor().unmerge(range);
					spreadsheet.getBook().getTransaction().commit();
				}
				else {
					if (worksheet.containsData(range, 1)) {
						final CustomDialog confirmDialog = new CustomDialog(SpreadsheetLayoutManager.gridView.getContext(), CustomDialog.Type.ALERT);
						confirmDialog.setMessage(2131100429);
						confirmDialog.setTitle(2131100236);
						confirmDialog.setPositiveButton(2131100237, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A CellOverflowException on merge rolls back and shows a short
								// toast.
								spreadsheet.getBook().getTransaction().start();
								try {
									worksheet.getEditor().merge(range);
									spreadsheet.getBook().getTransaction().commit();
								} catch (CellOverflowException e) {
									spreadsheet.getBook().getTransaction().rollback();
									MessageToast.showAt(2131100442, Toast.LENGTH_SHORT, 0);
								}
							}
						});
						confirmDialog.setNegativeButton(2131100604, null);
						confirmDialog.show();
					}
					else {
						spreadsheet.getBook().getTransaction().start();
						try {
							worksheet.getEditor().merge(range);
							spreadsheet.getBook().getTransaction().commit();
						} catch (CellOverflowException e) {
							spreadsheet.getBook().getTransaction().rollback();
							MessageToast.showAt(2131100442, Toast.LENGTH_SHORT, 0);
						}
					}
				}
			}
		};
	}

	public EvBaseViewerActivity.Command userNameListener;
	{
		// Opens or creates a comment for the active cell. CommentCommand reads its instruction
		// from the tapped view's id and tag: -989 with the selected range as tag, or -987 with a
		// tag of {author name, authorNameVisible}. A positive comment index sends -989 only. Index
		// -1 first needs an author name, asking for one when none is stored. Index 0 does nothing.
		userNameListener = new EvBaseViewerActivity.Command() {

			// Used as the author name when the user confirms an empty name field.
			private final String defaultName = "M:";

			// Called after a comment is created. It switches the insert label, re-enables the hide
			// and author buttons that commentAddListener disables, and picks the author label text
			// from authorNameVisible.
			private void refreshLabels(View v) {
				((TextView) v.findViewById(2131231280)).setText(2131100420);
				SpreadsheetLayoutManager.hideCommentsButton.setEnabled(true);
				SpreadsheetLayoutManager.showAuthorButton.setEnabled(true);
				if (authorNameVisible) {
					((TextView) SpreadsheetLayoutManager.authorToggleView.findViewById(2131231285)).setText(2131100422);
				}
				else {
					((TextView) SpreadsheetLayoutManager.authorToggleView.findViewById(2131231285)).setText(2131100423);
				}
			}

			@Override
			public void execute(final View v) {
				final Worksheet worksheet = spreadsheet.getBook().getActiveSheet();
				int id = worksheet.getComments().indexAt(worksheet.getSelection().getActiveRow(), worksheet.getSelection().getActiveColumn());
				if (id > 0) {
					v.setId(-989);
					SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
				}
				else if (id == -1) {
					final String userName = OfficeApp.getInstance().getUserName();
					// With a stored name, the -987 command runs first. The selection is then
					// narrowed to the active cell alone, so the following -989 command receives a
					// one-cell range.
					if (userName != null && userName.length() > 0) {
						v.setId(-987);
						v.setTag(new Object[] { userName, Boolean.valueOf(authorNameVisible) });
						SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
						int row = worksheet.getSelection().getActiveRow();
						int col = worksheet.getSelection().getActiveColumn();
						// The active row and column are passed again, so the active cell stays
						// where it was.
						worksheet.select(new CellRange(row, col, row, col), row, col);
						v.setId(-989);
						v.setTag(worksheet.getSelectedRange());
						SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
						refreshLabels(v);
					}
					else {
						final CustomDialog nameDialog = new CustomDialog(SpreadsheetLayoutManager.gridView.getContext(), CustomDialog.Type.INPUT);
						nameDialog.setTitle(2131100428);
						final EditText nameInput = new EditText(spreadsheet);
						nameInput.setText(ResourceLookupFactory.getUserName());
						final DialogInterface.OnClickListener nameConfirm = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								v.setId(-987);
								String name = nameInput.getText().toString();
								// An empty field is replaced by defaultName before it is stored,
								// so OfficeApp never gets an empty name from this dialog.
								if (name.equals("")) {
									name = defaultName;
								}
								OfficeApp.getInstance().setUserName(name);
								Object cmd[] = { name, authorNameVisible };
								v.setTag(cmd);
								SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
								int row = worksheet.getSelection().getActiveRow();
								int col = worksheet.getSelection().getActiveColumn();
								worksheet.select(new CellRange(row, col, row, col), row, col);
								v.setId(-989);
								v.setTag(worksheet.getSelectedRange());
								SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
								refreshLabels(v);
							}
						};
						// Names are capped at 54 characters and kept to one line.
						nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(54) });
						nameInput.setSingleLine();
						nameInput.setOnKeyListener(new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								// Enter confirms only while the active cell still has no comment
								// with a positive index. Otherwise the key is passed on by
								// returning false.
								if (keyCode == KeyEvent.KEYCODE_ENTER) {
									if (worksheet.getComments().indexAt(worksheet.getSelection().getActiveRow(), worksheet.getSelection().getActiveColumn()) <= 0) {
										nameConfirm.onClick(nameDialog, nameInput.getId());
										nameDialog.dismiss();
										return true;
									}
								}
								return false;
							}
						});
						nameDialog.setView(nameInput);
						nameDialog.setPositiveButton(2131100237, nameConfirm);
						nameDialog.setNegativeButton(2131100604, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						SpreadsheetLayoutManager.getInstance();
						// Soft-input adjusting is turned off while the dialog is open and turned
						// back on 500 ms after it is dismissed.
						SpreadsheetLayoutManager.setSoftInputAdjust(nameInput.getContext(), false);
						nameDialog.setOnShowListener(new DialogInterface.OnShowListener() {

							@Override
							public void onShow(DialogInterface dialog) {
								nameInput.requestFocus();
								nameInput.selectAll();
							}
						});
						nameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								nameInput.postDelayed(new Runnable() {

									@Override
									public void run() {
										SpreadsheetLayoutManager.getInstance();
										SpreadsheetLayoutManager.setSoftInputAdjust(nameInput.getContext(), true);
									}
								}, 500);
							}
						});
						nameDialog.show();
					}
				}
			}
		};
	}

	public EvBaseViewerActivity.Command commentAddListener;
	{
		// Sends CommentCommand id -988 with the selected range, changes the insert label, and
		// disables the hide and author buttons until refreshLabels enables them again.
		commentAddListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				final Worksheet worksheet = spreadsheet.getBook().getActiveSheet();
				v.setId(-988);
				v.setTag(worksheet.getSelectedRange());
				SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
				((TextView) SpreadsheetLayoutManager.insertCommentView.findViewById(2131231280)).setText(2131100419);
				SpreadsheetLayoutManager.hideCommentsButton.setEnabled(false);
				SpreadsheetLayoutManager.showAuthorButton.setEnabled(false);
			}
		};
	}

	public EvBaseViewerActivity.Command commentHideListener;
	{
		commentHideListener = new EvBaseViewerActivity.Command() {

			// Toggles whether the active cell's comment is shown. A cell with comment index -1 is
			// ignored. A visible comment sends id -986 and a hidden one sends -985, with a tag of
			// {row, column, 0 or 1}. The label text is flipped before the command runs.
			@Override
			public void execute(View v) {
				final Worksheet worksheet = spreadsheet.getBook().getActiveSheet();
				int sRow = worksheet.getSelection().getActiveRow();
				int sCol = worksheet.getSelection().getActiveColumn();
				int cell = worksheet.getComments().indexAt(sRow, sCol);
				if (cell == -1) {
					return;
				}
				if (worksheet.getComments().get(cell).isVisible()) {
					int tag[] = { sRow, sCol, 0 };
					v.setId(-986);
					v.setTag(tag);
					((TextView) v.findViewById(2131231285)).setText(2131100423);
				}
				else {
					int tag[] = { sRow, sCol, 1 };
					v.setId(-985);
					v.setTag(tag);
					((TextView) v.findViewById(2131231285)).setText(2131100422);
				}
				SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
			}
		};
	}

	/**
	 * Shared by the author toggle and the comment-creation commands, which pass it to
	 * CommentCommand. It starts false and only toggleAuthorListener changes it.
	 */
	public boolean authorNameVisible = false;

	public EvBaseViewerActivity.Command toggleAuthorListener;
	{
		// Flips authorNameVisible and sends CommentCommand id -984 when it becomes true or -982
		// when it becomes false, with the new value as the tag. The label changes to match.
		toggleAuthorListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				Worksheet worksheet = spreadsheet.getBook().getActiveSheet();
				worksheet.getSelection().getActiveRow();
				worksheet.getSelection().getActiveColumn();

				authorNameVisible = !authorNameVisible;
				if (authorNameVisible) {
					v.setTag(Boolean.valueOf(authorNameVisible));
					v.setId(-984);
					((TextView) v.findViewById(2131231288)).setText(2131100425);
				}
				else {
					v.setTag(Boolean.valueOf(authorNameVisible));
					v.setId(-982);
					((TextView) v.findViewById(2131231288)).setText(2131100424);
				}
				SpreadsheetLayoutManager.gridView.execute(new CommentCommand(v));
			}
		};
	}

	public EvBaseViewerActivity.Command toggleSummaryBarListener;
	{
		// Toggles the summary panel with the slide animation. Unlike the other bars it is not
		// recorded in selectedViews, so it never counts toward the two-panel limit.
		toggleSummaryBarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				boolean enable = SpreadsheetLayoutManager.summaryPanel.getVisibility() == View.GONE;
				SpreadsheetLayoutManager.summaryPanel.setVisibility(SpreadsheetLayoutManager.summaryPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				if (enable) {
					SlideAnimator.expand(SpreadsheetLayoutManager.summaryTab, SpreadsheetLayoutManager.summaryPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				else {
					SlideAnimator.collapse(SpreadsheetLayoutManager.summaryTab, SpreadsheetLayoutManager.summaryPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
			}
		};
	}

	public EvBaseViewerActivity.Command chartInsertListener;
	{
		// Builds a popup list from the parallel ic_id and text_id arrays, which hold one entry.
		// That row is tagged 1, and a tap on it opens the hyperlink dialog when FormulaRefUtil
		// allows it on the selection, then closes the popup. The popup is anchored on the
		// hyperlink button, not the tapped view.
		chartInsertListener = new EvBaseViewerActivity.Command() {

			private ArrowPopup dialogPopup;
			private final int startIndex = 0;
			private final int endIndex = 1;

			public void execute(View v) {
				final int ic_id[] = { 2130837915 };
				final int text_id[] = { 2131100590 };
				int position = 0;
				final View view = LayoutInflater.from(spreadsheet).inflate(2130903143, null);
				LinearLayout container = (LinearLayout) view.findViewById(2131231133);
				container.removeAllViews();
				for (position = 0; position < ic_id.length; position++) {
					View child = LayoutInflater.from(spreadsheet).inflate(2130903144, null);
					View child_label = child.findViewById(2131231134);
					ImageView child_ic = (ImageView) child.findViewById(2131231135);
					TextView child_text = (TextView) child.findViewById(2131231136);
					child_ic.setImageResource(ic_id[position]);
					child_text.setText(text_id[position]);
					container.addView(child);
					// The tag selects the action in the click handler. Only 1 is handled, and any
					// other value just closes the popup.
					child_label.setTag(Integer.valueOf(1));
					child_label.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								switch ((Integer) (v.getTag())) {
								case 1: {
									Worksheet sheet = SpreadsheetLayoutManager.gridView.getLayout().sheetModel.getSheet();
									if (!FormulaRefUtil.canInsertHyperlink(sheet, sheet.getSelectedRange())) {
										MessageToast.showAt(2131100474, Toast.LENGTH_SHORT, 0);
										break;
									}
									HyperlinkDialog hyperlinkDialog = new HyperlinkDialog(spreadsheet, 2131361842);
									hyperlinkDialog.setListener(new HyperlinkHandler(spreadsheet.getBook(), hyperlinkDialog));
									hyperlinkDialog.show();
								}
									break;

								default:
									break;
								}
							} catch (MergedCellException e) {
								MessageToast.showAt(2131100474, Toast.LENGTH_SHORT, 0);
							}
							if (dialogPopup != null && dialogPopup.isShowing()) {
								dialogPopup.dismiss();
							}
						}
					});
					// The inflated view is detached from any parent before it is handed to the new
					// popup.
					ViewGroup group = (ViewGroup) view.getParent();
					if (group != null) {
						group.removeView(view);
					}
					dialogPopup = new ArrowPopup(SpreadsheetLayoutManager.hyperlinkButton, view);
					dialogPopup.show();
				}
			}

		};
	}

	public EvBaseViewerActivity.Command pageSettingListener;
	{
		pageSettingListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				// Switches the layout manager to its mode 5.
				SpreadsheetLayoutManager.getInstance().switchMode(5);
			}
		};
	}

	public EvBaseViewerActivity.Command filterOptionListener;
	{
		// If a cell edit is in progress, the tap only finishes it, and the options are not shown
		// until the next tap. Otherwise the filter tool at tool index 6 shows its options.
		filterOptionListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				GridSurfaceView gridsurface = SpreadsheetLayoutManager.gridView;
				if (gridsurface.controller.toolManager.isEditing()) {
					gridsurface.controller.toolManager.finishEditing();
				}
				else {
					((FilterTool) gridsurface.controller.toolManager.tools[6]).showOptions();
				}
			}
		};
	}

	public EvBaseViewerActivity.Command toggleSearchBarListener;
	{
		// Same panel toggle and two-panel limit as the other bars.
		toggleSearchBarListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				boolean enable = SpreadsheetLayoutManager.searchPanel.getVisibility() == View.GONE;
				SpreadsheetLayoutManager.searchPanel.setVisibility(SpreadsheetLayoutManager.searchPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				if (enable) {
					SlideAnimator.expand(SpreadsheetLayoutManager.searchTab, SpreadsheetLayoutManager.searchPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				else {
					SlideAnimator.collapse(SpreadsheetLayoutManager.searchTab, SpreadsheetLayoutManager.searchPanel, SpreadsheetLayoutManager.horizontalScrollView,
							SpreadsheetLayoutManager.stretchLayout);
				}
				synchronized (selectedViews) {
					if (enable) {
						if (selectedViews.size() >= 2) {
							v.post(new Runnable() {

								@Override
								public void run() {
									spreadsheet.onClick(selectedViews.getFirst());
								}
							});
						}
						selectedViews.add(v);
					}
					else {
						selectedViews.remove(v);
					}
				}
			}
		};
	}

	public EvBaseViewerActivity.Command scrollLeftListener;
	{
		scrollLeftListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				// Runs a CellFormatTask in mode 1 on the active sheet.
				runCellFormatTask(1);
			}
		};
	}

	public EvBaseViewerActivity.Command scrollDownListener;
	{
		scrollDownListener = new EvBaseViewerActivity.Command() {

			@Override
			public void execute(View v) {
				// Runs a CellFormatTask in mode 2 on the active sheet.
				runCellFormatTask(2);
			}
		};
	}

	/**
	 * Builds a new CellFormatTask for each call, with this object and the mode, and applies it to
	 * the active sheet.
	 */
	private void runCellFormatTask(int mode) {
		new CellFormatTask(this, mode).apply(getSheetView());
	}

	/**
	 * Must be paired with commitNumberFormat or rollbackNumberFormat. The transaction is opened
	 * before the batch, and both closers end the batch before they end the transaction.
	 */
	private void beginNumberFormat(Worksheet worksheet) {
		spreadsheet.getBook().getTransaction().start();
		worksheet.beginBatch();
	}

	// Scrolls the active cell into view first when it is off screen, then runs the action.
	private void runWithCellVisible(Runnable runnable) {
		// Only the active cell is tested, so a large selection counts as visible when that one
		// cell is on screen.
		final int endr = spreadsheet.getBook().getActiveSheet().getSelection().getActiveRow();
		final int endc = spreadsheet.getBook().getActiveSheet().getSelection().getActiveColumn();
		final CellRange range = new CellRange(endr, endc, endr, endc);
		if (!SpreadsheetLayoutManager.gridView.getViewport().contains(range)) {
			SelectionController.scrollTo(range, SelectionController.Position.CENTER);
			// The action waits 200 ms for the centring scroll, wrapped in a PostedRunnable with
			// this object. When the cell is already visible it runs at once.
			SpreadsheetLayoutManager.gridView.postDelayed(new PostedRunnable(this, runnable), 200);
		}
		else {
			runnable.run();
		}
	}

	private void commitNumberFormat(Worksheet worksheet) {
		worksheet.endBatch();
		spreadsheet.getBook().getTransaction().commit();
	}

	private void rollbackNumberFormat(Worksheet worksheet) {
		// abortBatch(true) discards the batched changes before the transaction is rolled back.
		worksheet.abortBatch(true);
		spreadsheet.getBook().getTransaction().rollback();
	}

	public void showSheetChooser(final PasswordSetting.Callback callback) {
		// When the dialog is already showing, nothing happens and this callback is never called.
		// Otherwise a new dialog is built each time, so only the latest callback is attached.
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogBuilder.create(spreadsheet, PasswordSetting.getInstance());
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (callback != null) {
						// Runs on every dismissal, with whatever the shared PasswordSetting
						// instance holds. The callbacks in this class treat null as no change and
						// an empty string as clearing the password.
						callback.onPasswordSet(PasswordSetting.getInstance().getPassword());
					}
				}
			});
			dialog.show();
		}
	}

  // --- members the callers use (added) ---
  /** Bound to the sheet switch button; this generation has no sheet switch command. */
  public EvBaseViewerActivity.Command sheetSwitchListener;
  // --- end ---
}

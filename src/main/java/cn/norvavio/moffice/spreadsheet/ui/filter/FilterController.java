/*
 * Drives the column auto-filter menu for the active sheet. showForColumn checks the layout mode
 * and sheet protection, stores the column index and loads the column's values on a background
 * thread. Back on the UI thread it fills a FilterListView and shows it in a new ArrowPopup at the
 * given rectangle. The listener callbacks read the stored index, open dialogs or queue filter
 * changes through MessageToast.runInBackground, and dismiss the popup; Select all and Deselect
 * all run on the UI thread, as their transaction's commit enables the Undo button. One instance
 * lives in a static field from initialize until onDestroy.
 */
package cn.norvavio.moffice.spreadsheet.ui.filter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.MessageToast;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.common.ArrowPopup;
import cn.norvavio.moffice.spreadsheet.ui.common.NumberInputDialog;
import cn.norvavio.moffice.spreadsheet.ui.common.SortOptionDialog;

import unnamed.ArrayRangeException;
import unnamed.AutoFilter;
import unnamed.AutoFilter.Conjunction;
import unnamed.AutoFilter.Operator;
import unnamed.AutoFilter.Top10Type;
import unnamed.ConditionSet;
import unnamed.MergedCellRangeException;
import unnamed.PermissionDeniedException;
import unnamed.SheetProtection;
import unnamed.Workbook;

public final class FilterController implements FilterListView.FilterActionListener
{
	/**
	 * Set by the first initialize call only; later calls, even with another workbook, are ignored
	 * until onDestroy clears it.
	 */
	private static FilterController instance;
	
	public static void initialize(Context context, Workbook model)
	{
		if (instance == null)
			instance = new FilterController(context, model);
	}
	
	public static FilterController getInstance()
	{
		return instance;
	}
	
	private Context context;
	
	private FilterListView listView;
	
	private Workbook model;
	
	private ArrowPopup popup = null;
	
	/**
	 * Column chosen by the last showForColumn; callbacks and background tasks read this field at
	 * the moment they run.
	 */
	private int columnIndex;
	
	/**
	 * Looks the filter up on every call, so it follows whichever sheet is active when it runs,
	 * including inside background tasks.
	 */
	private AutoFilter getFilter()
	{
		return model.getSheet(model.getActiveSheetIndex()).getTable().getAutoFilter();
	}
	
	private FilterController(Context context, Workbook model)
	{
		this.context = context;
		// One list view serves every column; showForColumn clears and refills it each time.
		listView = new FilterListView(context, this);
		this.model = model;
	}
	
	/**
	 * Drops the workbook and the instance, so getInstance returns null until initialize runs
	 * again.
	 */
	public static void onDestroy()
	{
		if (instance != null)
		{
			instance.model = null;
			instance = null;
		}
	}
	
	@Override
	public void onTop10Click()
	{
		NumberInputDialog dialog = new NumberInputDialog(context);
		dialog.setResultListener(new NumberInputDialog.OnApplyListener()
		{
			
			@Override
			public void onApply(boolean top, boolean byItems,
					final int number)
			{
				final Top10Type type;
				// top picks top or bottom and byItems picks item count or percent: true and true
				// give TOP_10_ITEM, false and false give BOTTOM_10_PERCENT.
				if (top && !byItems)
				{
					type = Top10Type.TOP_10_PERCENT;
				}
				else if (top && byItems)
				{
					type = Top10Type.TOP_10_ITEM;
				}
				else if (!top && !byItems)
				{
					type = Top10Type.BOTTOM_10_PERCENT;
				}
				else
				{
					type = Top10Type.BOTTOM_10_ITEM;
				}
				// The filter change runs off the UI thread, and columnIndex is read when the task
				// runs, not when the dialog was confirmed.
				MessageToast.runInBackground(new Runnable()
				{
					
					@Override
					public void run()
					{
						getFilter().applyTop10(columnIndex, type, number);
					}
					
				});
			}
			
		});
		// The dialog is shown and the popup closed at once; the filter is applied only if the
		// dialog later calls onApply.
		dialog.show();
		popup.dismiss();
	}
	
	@Override
	public void onCustomFilterClick()
	{
		SortOptionDialog dialog = new SortOptionDialog(context);
		// The dialog's values are read on the calling thread, while showForColumn loads them in
		// the background.
		dialog.setItems(getFilter().getColumnValues(columnIndex));
		dialog.setResultListener(new SortOptionDialog.OnConfirmListener()
		{
			
			@Override
			public void onConfirm(final int condition1Index,
					final String filterKey1, final boolean flag,
					final int condition2Index, final String filterKey2)
			{
				MessageToast.runInBackground(new Runnable()
				{
					
					@Override
					public void run()
					{
						Operator condition1, condition2;
						// Dialog positions 0 to 6 map in order to NONE, EQUAL, NOT_EQUAL, GREATER,
						// GREATER_OR_EQUAL, LESS and LESS_OR_EQUAL; any other index yields null.
						switch (condition1Index)
						{
						case 0:
							condition1 = Operator.NONE;
							break;
						case 1:
							condition1 = Operator.EQUAL;
							break;
						case 2:
							condition1 = Operator.NOT_EQUAL;
							break;
						case 3:
							condition1 = Operator.GREATER;
							break;
						case 4:
							condition1 = Operator.GREATER_OR_EQUAL;
							break;
						case 5:
							condition1 = Operator.LESS;
							break;
						case 6:
							condition1 = Operator.LESS_OR_EQUAL;
							break;
						default:
							condition1 = null;
						}
						// Same position mapping as the first condition.
						switch (condition2Index)
						{
						case 0:
							condition2 = Operator.NONE;
							break;
						case 1:
							condition2 = Operator.EQUAL;
							break;
						case 2:
							condition2 = Operator.NOT_EQUAL;
							break;
						case 3:
							condition2 = Operator.GREATER;
							break;
						case 4:
							condition2 = Operator.GREATER_OR_EQUAL;
							break;
						case 5:
							condition2 = Operator.LESS;
							break;
						case 6:
							condition2 = Operator.LESS_OR_EQUAL;
							break;
						default:
							condition2 = null;
						}
						// flag picks the conjunction: index 3 with key 10, flag false, then index
						// 5 with key 2 gives GREATER 10 OR LESS 2.
						model.getSheet(model.getActiveSheetIndex()).getTable().getAutoFilter()
								.applyCustomFilter(columnIndex, condition1, filterKey1,
										flag ? Conjunction.AND : Conjunction.OR, condition2, filterKey2);
					}
					
				});
			}
			
		});
		dialog.show();
		popup.dismiss();
	}
	
	@Override
	public void onSelectAllClick()
	{
		MessageToast.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					// The selection runs inside a transaction so a failed update can be rolled
					// back.
					model.getTransactionManager().start();
					getFilter().selectAll(true, columnIndex);
					model.getTransactionManager().commit();
				}
				catch (MergedCellRangeException e)
				{
					MessageToast.showToast(
							R.string.ss_error_filter_range_contain_merge_cell,
							Toast.LENGTH_LONG);
					model.getTransactionManager().rollback();
				}
				catch (ArrayRangeException e)
				{
					MessageToast.showToast(
							R.string.ss_error_filter_range_contain_part_of_array,
							Toast.LENGTH_LONG);
					model.getTransactionManager().rollback();
				}
				catch (ConditionSet.TooManyConditionsException e)
				{
					MessageToast.showToast(
							R.string.ss_error_too_many_filter_condition,
							Toast.LENGTH_LONG);
					// Too many conditions keeps whatever was changed: the transaction is
					// committed, not rolled back.
					model.getTransactionManager().commit();
				}
				catch (PermissionDeniedException e)
				{
					// For a permission error the rollback comes before the toast, the reverse of
					// the other handlers.
					model.getTransactionManager().rollback();
					MessageToast.showToastAt(
							R.string.et_permission_deny,
							Toast.LENGTH_LONG, 0);
				}
			}
			
		});
		popup.dismiss();
	}
	
	@Override
	public void onDeselectAllClick()
	{
		MessageToast.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					model.getTransactionManager().start();
					// Same transaction and error handling as onSelectAllClick, passing false as
					// the select flag.
					getFilter().selectAll(false, columnIndex);
					model.getTransactionManager().commit();
				}
				catch (MergedCellRangeException e)
				{
					MessageToast.showToast(
							R.string.ss_error_filter_range_contain_merge_cell,
							Toast.LENGTH_LONG);
					model.getTransactionManager().rollback();
				}
				catch (ArrayRangeException e)
				{
					MessageToast.showToast(
							R.string.ss_error_filter_range_contain_part_of_array,
							Toast.LENGTH_LONG);
					model.getTransactionManager().rollback();
				}
				catch (ConditionSet.TooManyConditionsException e)
				{
					MessageToast.showToast(
							R.string.ss_error_too_many_filter_condition,
							Toast.LENGTH_LONG);
					model.getTransactionManager().commit();
				}
				catch (PermissionDeniedException e)
				{
					model.getTransactionManager().rollback();
					MessageToast.showToastAt(
							R.string.et_permission_deny,
							Toast.LENGTH_LONG, 0);
				}
			}
			
		});
		popup.dismiss();
	}
	
	@Override
	public void onEqualsBlankClick()
	{
		MessageToast.runInBackground(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Queued in the background like the other filter changes, but without a
				// transaction or error toasts.
				getFilter().applyCustomFilter(columnIndex, Operator.EQUAL, "", Conjunction.AND, Operator.NONE, "");
			}
			
		});
		popup.dismiss();
	}
	
	@Override
	public void onNotEqualsBlankClick()
	{
		MessageToast.runInBackground(new Runnable()
		{
			
			@Override
			public void run()
			{
				getFilter().applyCustomFilter(columnIndex, Operator.NOT_EQUAL, "", Conjunction.AND, Operator.NONE, "");
			}
			
		});
		popup.dismiss();
	}
	
	@Override
	public void onClearFilterClick()
	{
		// Runs straight on the calling thread and without a transaction, unlike the other actions.
		getFilter().clearFilter(columnIndex);
		popup.dismiss();
	}
	
	public void showForColumn(final Rect rect, final int columnIndex)
	{
		// In layout mode 5 the menu is not opened and no message is shown.
		if (SpreadsheetLayoutManager.getInstance().getMode() == 5)
		{
			return;
		}
		// A protected sheet opens the menu only if its protection allows auto filter; otherwise a
		// short permission toast is shown.
		SheetProtection dataValidation = model.getActiveSheet().getProtection();
		if (dataValidation.isProtected && !dataValidation.allowsAutoFilter())
		{
			MessageToast.showToastAt(
					R.string.et_permission_deny,
					Toast.LENGTH_SHORT, 0);
			return;
		}
		this.columnIndex = columnIndex;
		// The old popup is closed and the shared list view detached from it, because the new
		// ArrowPopup adds that same view and a view can have only one parent.
		if (popup != null)
		{
			popup.dismiss();
			popup.removeView(listView.rootView);
		}
		// Cleared at once so old values are gone before the background load finishes.
		listView.clearItems();
		listView.setEmptyVisible(false);
		// Column values are loaded in the background, the list is filled on the UI thread
		MessageToast.runInBackground(new Runnable()
		{
			
			@Override
			public void run()
			{
				final String[] items = getFilter().getColumnValues(columnIndex);
				MessageToast.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						for (final String item : items)
						{
							// An empty value gets no button; it makes the empty-value row visible
							// instead.
							if (item.equals(""))
							{
								listView.setEmptyVisible(true);
							}
							else
							{
								listView.addItem(item, new View.OnClickListener()
								{
									
									@Override
									public void onClick(View v)
									{
										// Clicking a value applies the filter on the UI thread,
										// then closes the popup.
										getFilter().filterByValue(columnIndex, item);
										popup.dismiss();
									}
								});
							}
						}
						try
						{
							// A new popup is built for every show, anchored to the grid view, and
							// shown focusable with rect taken relative to that anchor.
							popup = new ArrowPopup(
									SpreadsheetLayoutManager.gridView,
									listView.rootView);
							popup.showAtRect(true, rect);
						}
						catch (OutOfMemoryError error)
						{
							// Running out of memory while building or showing the popup is
							// reported with a toast instead of ending the app.
							MessageToast.showToast(
									R.string.ss_error_oom,
									Toast.LENGTH_LONG);
						}
					}
				});
			}
		});
	}
	
}

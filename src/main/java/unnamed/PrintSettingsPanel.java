/*
 * Binds a spreadsheet print-settings panel to the fields of printSettings. It covers the print
 * range (workbook, worksheet or selection), the sheet drop-down, all pages or a page range, the
 * number of copies and the print-area check box, and keeps the workbook's active sheet and the
 * preview in step. initialize builds the sheet-name and page-item lists before onShow calls
 * populate, which copies printSettings into the widgets. The listeners set up in initViews write
 * user changes back and call setDirty. A reusable dialog with two number pickers edits startPage
 * and endPage, while two wheels mirror the same range on the page-range button. restore reloads
 * savedSettings; save zeroes the page range unless specific pages are chosen, then applies the
 * settings to the workbook.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.common.beans.phone.AutoAdjustTextView;
import cn.norvavio.moffice.common.beans.phone.CustomRadioGroup;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;
import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;
import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

import java.util.ArrayList;
import java.util.List;

public final class PrintSettingsPanel extends PrintPanelBase
{
	/**
	 * Set to pageNumAreaButton when the page-range dialog opens; both wheel listeners act only
	 * while it holds that button.
	 */
	TextView lastClickedView;							// 当前点击的二级菜单的对应视图
	private View printSettingView;						// 整个打印设置界面的视图
	
	// 打印范围及份数
	private CustomRadioGroup contentGroup;
	private RadioButton worksheetRadio;
	private RadioButton workbookRadio;
	private RadioButton selectionRadio;
	NewSpinner sheetSpinner;
	CheckBox printAreaCheck;
	private ViewGroup copiesLayout;
	RadioGroup numAreaGroup;
	RadioButton pageNumRadio;			// 指定页数单选框
	Button pageNumAreaButton;			// 显示当前页码范围的按钮
	EditText copiesEdit;				// 显示用户输入的打印份数
	Button copiesAddButton;				// 点击"+"时，添加份数
	Button copiesSubButton;				// 点击"-"时，减少份数
	private Button printButton;
	/**
	 * Refreshed only by computePageCount; every other method reads the last computed value, which
	 * may be stale after settings change.
	 */
	int pageCount;						// 实际的页码总数
	
	// 打印份数修改监听器
	private TextWatcher copiesWatcher;
	
	// 打印区域复选框监听器
	private CompoundButton.OnCheckedChangeListener checkedListener;
	
	/**
	 * Position in sheetNames last picked in the drop-down; with the worksheet range it is turned
	 * into a workbook index through indexOfSheet.
	 */
	int selectedSheetIndex = 0;
	private LinearLayout focusLayout;
	
	private AutoAdjustTextView pageSettingButton;
	private AutoAdjustTextView areaSettingButton;
	
	/**
	 * One entry per sheet, holding the display name and the sheet's position, rebuilt on every
	 * initialize.
	 */
	private ArrayList<PageItem> textItems;
	
	ArrayList<String> sheetNames;
	/**
	 * One entry per page, with 1-based text and a 0-based number, so an entry's number equals its
	 * index; buildPageItems resizes it to pageCount.
	 */
	ArrayList<PageItem> pageItems;
	/**
	 * Inflated once and handed to the dialog again on every opening.
	 */
	View pageRangeView;
	MyNumberPicker rangeStartPicker;	
	MyNumberPicker rangeEndPicker;
	private MyNumberPicker.OnValueChangedListener startChangeListener;
	private MyNumberPicker.OnValueChangedListener endChangeListener;
	/**
	 * Created on the first opening of the page-range dialog and reused afterwards.
	 */
	CustomDialog pageRangeDialog;
	
	public PrintSettingsPanel(View aView)
	{
		super(aView);
	}

	/**
	 * 每次改变打印份数后更新按钮Enabled状态
	 * @param copys
	 */
	final void updateCopyButtons(int copys)
	{
		// Both buttons are re-enabled and recoloured first, so a count that leaves a limit gets
		// its button back; at most one is then greyed out.
		copiesAddButton.setEnabled(true);
		copiesSubButton.setEnabled(true);
		copiesSubButton.setTextColor(0xFF4E5D6D);
		copiesAddButton.setTextColor(0xFF4E5D6D);
		// At 1 copy the minus button is disabled; at Short.MAX_VALUE (32767) the plus button is;
		// any value in between keeps both active.
		if (copys == 1)
		{
			copiesSubButton.setEnabled(false);
			copiesSubButton.setTextColor(mContext.getResources()
							.getColor(R.drawable.color_light_gray));
		}
		else if (copys == Short.MAX_VALUE)
		{
			copiesAddButton.setEnabled(false);
			copiesAddButton.setTextColor(mContext.getResources()
							.getColor(R.drawable.color_light_gray));
		} 
	}

	/**
	 * 读取打印相关的设置信息，并显示到打印设置面板上
	 */
	private void populate()
	{
		// 打印范围
		String sheetName = "";
		// The list the spinner reports is emptied before a new adapter over sheetNames is set.
		List list = sheetSpinner.getItems();
		
		if (list != null)
		   list.clear();
		
		sheetSpinner.setAdapter(
		        new ArrayAdapter<String>(mContext, R.layout.et_simple_dropdown_hint, sheetNames));
		
		// Range 0 shows the default sheet, while 1 and 2 show the current sheet; any other value
		// leaves the name empty and checks no radio button.
		switch (printSettings.printRange)
		{
			case 0:// 整个工作簿
				sheetName = TextUtil.toDisplayText(getDefaultSheet().name());
				selectedSheetIndex = getDefaultSheet().getIndex();
				sheetSpinner.setSelection(selectedSheetIndex);
				workbookRadio.setChecked(true);
				break;
			case 1:// 当前工作表
				sheetName = TextUtil.toDisplayText(getCurrentSheet().name());
				selectedSheetIndex = getCurrentSheet().getIndex();
				sheetSpinner.setSelection(selectedSheetIndex);
				worksheetRadio.setChecked(true);
				break;
			case 2:// 选定区域
				sheetName = TextUtil.toDisplayText(getCurrentSheet().name());
				selectedSheetIndex = getCurrentSheet().getIndex();
				sheetSpinner.setSelection(selectedSheetIndex);
				selectionRadio.setChecked(true);
				break;
		}
		sheetSpinner.setText(sheetName);
		
		// 打印页码范围
		int pageRangeTypeIndex = (printSettings.endPage > 0) ? 1 : 0;
		((RadioButton)numAreaGroup.getChildAt(pageRangeTypeIndex)).setChecked(true);
		// An endPage above 0 means a specific range, so the second radio child is checked and the
		// page count and items are refreshed first. With all pages, the text falls back to 1 to
		// pageCount.
		if (pageRangeTypeIndex == 1)
		{
			computePageCount();
			buildPageItems();
		}
		updatePageRangeText(pageRangeTypeIndex != 1);
		pageNumAreaButton.setEnabled((pageRangeTypeIndex == 1));
		
		// 打印份数
		copiesEdit.removeTextChangedListener(copiesWatcher);
		// The watcher is detached around setText, so loading the stored count does not pass
		// through it and call setDirty; the check box below is handled the same way.
		copiesEdit.setText(String.valueOf(printSettings.copies));
		updateCopyButtons(printSettings.copies);
		copiesEdit.addTextChangedListener(copiesWatcher);

		printAreaCheck.setOnCheckedChangeListener(null);
		printAreaCheck.setChecked(printSettings.printArea);
		printAreaCheck.setOnCheckedChangeListener(checkedListener);
		
		// 隐藏键盘
		SoftKeyboardUtil.hide(copiesEdit);
		
		// The wheel listeners are attached here, after initViews has created them.
		startWheel.setOnChangeListener(startWheelListener);
		endWheel.setOnChangeListener(endWheelListener);
	}
	
	final void computePageCount()
	{
		// The count is read back from PageCounter after compute, so the two calls must stay in
		// this order.
		PageCounter.compute(AppConfig2.filePath, mWorkBook, printSettings, (short)0);
		pageCount = PageCounter.getPageCount();
	}

	private final void focusSettings()
	{
		// Moving focus to this layout takes it away from the copies field.
		focusLayout.requestFocus();
	}
	
	/**
	 * 设置打印页码为指定页数
	 */
	final void applyPageNumSelection()
	{
		// Only with specific pages: it recomputes the count and resets the range to the whole
		// document, e.g. 5 pages gives start 1 and end 5, and 0 pages gives 0 and 0.
		if (pageNumRadio.isChecked())
		{
			computePageCount();
			updatePageRangeText(true);
			printSettings.startPage = pageCount > 0 ? 1 : 0;
			printSettings.endPage = pageCount;
		}
	}
	
	/**
	 * 更新弹出框"指定页码"之后的按钮文字显示
	 * @param aDefault 是否与默认状态保持一致（默认全部页码）
	 */
	final void updatePageRangeText(boolean aDefault)
	{
		// Default mode or an unset bound falls back to the full range. With 12 pages the default
		// text is "1－12", a stored 3 to 7 shows "3－7", and a non-default start of 0 shows "1" (or
		// "0" when there are no pages).
		String begin = (aDefault || printSettings.startPage <= 0)
			           ? (pageCount > 0 ? "1" : "0") 
			           : String.valueOf(printSettings.startPage);
		String end = (aDefault || printSettings.endPage <= 0) 
				     ? String.valueOf(pageCount) : String.valueOf(printSettings.endPage);
		pageNumAreaButton.setText(begin + "－" + end);
	}
	 
	final void setCopiesText(String text)
	{
		// Text that isValidNumber rejects leaves the field unchanged; otherwise the cursor moves
		// to the end.
		if (isValidNumber(text))
		{
			copiesEdit.setText(text);
			copiesEdit.setSelection(text.length());
		}
	}
	
	@Override
	public void setMode(int aMode)
	{
		// An open sheet drop-down is dismissed 300 ms later, while the base class switches mode
		// right away.
		if (sheetSpinner.isShown())
		{
			sheetSpinner.postDelayed(new Runnable()
			{
				public void run()
				{
					sheetSpinner.dismissDropDown();
				}
			}, 300);
		}
		
		super.setMode(aMode);
	}

	@Override
	protected void initViews(View container)
	{
		printSettingView = container.findViewById(R.id.et_print_setting);
		contentGroup = (CustomRadioGroup) container.findViewById(R.id.et_print_content_group);
		worksheetRadio = (RadioButton) container.findViewById(R.id.et_worksheetRadio);
		workbookRadio = (RadioButton) container.findViewById(R.id.et_workbook_radio);
		selectionRadio = (RadioButton) container.findViewById(R.id.et_sheet_selection_radio);
		printAreaCheck = (CheckBox) container.findViewById(R.id.et_print_area_check);
		numAreaGroup = (RadioGroup) container.findViewById(R.id.et_print_num_area_group);
		sheetSpinner = (NewSpinner) container.findViewById(R.id.et_select_sheet_spinner);
		sheetSpinner.setSingleLine();
		pageNumRadio = (RadioButton) container.findViewById(R.id.et_print_page_num_radio);
		pageNumAreaButton = (Button) container.findViewById(R.id.et_print_page_num_area);
		copiesEdit = (EditText) container.findViewById(R.id.et_print_copys_count);
		copiesLayout = (ViewGroup)container.findViewById(R.id.et_print_print_copys_layout);
		// When hideCopies is set the whole copies row is hidden, though its widgets are still
		// looked up and wired below.
		if (hideCopies)
			copiesLayout.setVisibility(View.GONE);
		copiesAddButton = (Button) container.findViewById(R.id.et_print_copys_add_btn);
		copiesSubButton = (Button) container.findViewById(R.id.et_print_copys_sub_btn);
		printButton = (Button) container.findViewById(R.id.et_print_btn);
		focusLayout = (LinearLayout) container.findViewById(R.id.et_print_setting_focus_layout);
		
		pageRangeView = (LayoutInflater.from(mContext).inflate(R.layout.et_pad_print_page_range_dialog, null));
		rangeStartPicker = (MyNumberPicker) pageRangeView
						.findViewById(R.id.et_print_page_range_start);
		rangeEndPicker = (MyNumberPicker) pageRangeView
						.findViewById(R.id.et_print_page_range_end);

		pageSettingButton = (AutoAdjustTextView)container.findViewById(R.id.et_print_page_setting_btn);
		areaSettingButton = (AutoAdjustTextView)container.findViewById(R.id.et_print_area_setting_btn);

		// The setting buttons grow from 36 dp up to twice that (72 dp), via the left shift.
		int height = DisplayUtil.dpToPx(36);
		pageSettingButton.setMaxHeight(height<<1);
		areaSettingButton.setMaxHeight(height<<1);
		pageSettingButton.setMinHeight(height);
		areaSettingButton.setMinHeight(height);

		// 点击设置区域时, 隐藏键盘
		printSettingView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// A touch on the settings area takes focus and hides the keyboard. If the copies
				// field was left empty, copies is reset to 1 in both printSettings and the field.
				// Returning false lets the touch go on to other handlers.
				v.requestFocus();
				v.setFocusable(true);
				SoftKeyboardUtil.hide(v);
				if(copiesEdit.getText().length() == 0)
				{
					String value = "1";
					if (value.length() <= 0)// 如果为空，则设为1
						value = "1";
					if (isValidNumber(value))
					{
						int temp = Integer.valueOf(value);
						if (temp > Short.MAX_VALUE)
						{
							setCopiesText(String.valueOf(Short.MAX_VALUE));
							temp = Short.MAX_VALUE;
						}
						printSettings.copies = temp;
						updateCopyButtons(temp);
						setDirty(false);
					}
					setCopiesText("1");
				}
				return false;
			}
		});

		// 设置打印范围
		contentGroup
						.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener()
						{
							// Maps the radio buttons to range 1 (worksheet), 0 (workbook) and 2
							// (selection). The sheet spinner is usable only for a single
							// worksheet, and the print-area box is disabled for a selection.
							public void onCheckedChanged(int viewId)
							{
								switch (viewId)
								{
									case R.id.et_worksheetRadio:
										printSettings.printRange = 1;
										sheetSpinner.setEnabled(true);
										printAreaCheck.setEnabled(true);
										break;
									case R.id.et_workbook_radio:
										printSettings.printRange = 0;
										sheetSpinner.setEnabled(false);
										printAreaCheck.setEnabled(true);
										break;
									case R.id.et_sheet_selection_radio:
										printSettings.printRange = 2;
										sheetSpinner.setEnabled(false);
										printAreaCheck.setEnabled(false);
										break;
								}
								setDirty(true);
								
								// The target is the spinner's sheet for a worksheet range,
								// otherwise the active sheet. Only an index that lies inside the
								// workbook and differs from sheetIndex activates that sheet and
								// refreshes the preview.
								int newIndex = -1;
								if (printSettings.printRange == 1)
									newIndex = mWorkBook.indexOfSheet(sheetNames.get(selectedSheetIndex));
								else
									newIndex = mWorkBook.getActiveSheetIndex();
								
								// 如果切换后的当前表与原来的不一致，则应用更改
								if (newIndex != printSettings.sheetIndex && newIndex >= 0
										&& newIndex < mWorkBook.getSheetCount())
								{
									printSettings.sheetIndex = newIndex;
									mWorkBook.setActiveSheet(printSettings.sheetIndex);
									printPreview.update(getCurrentSheet(), printSettings, true);
									setDirty(false);
								}
								
								// The page count depends on the range and sheet, so a specific
								// page range is recomputed after each change.
								applyPageNumSelection();
								copiesEdit.clearFocus();
								return;
							}
						});
		
		// 选择工作表
		sheetSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Outside the worksheet range the active sheet is used, so the pick is only
				// remembered and does not switch sheets.
				selectedSheetIndex = position;
				
				int newIndex;
				if (printSettings.printRange == 1)
					newIndex = mWorkBook.indexOfSheet(sheetNames.get(selectedSheetIndex));
				else
					newIndex = mWorkBook.getActiveSheetIndex();
				
				// 如果切换后的当前表与原来的不一致，则应用更改
				if (newIndex != printSettings.sheetIndex && newIndex >= 0
						&& newIndex < mWorkBook.getSheetCount())
				{
					printSettings.sheetIndex = newIndex;
					mWorkBook.setActiveSheet(printSettings.sheetIndex);
					printPreview.update(getCurrentSheet(), printSettings, true);
					setDirty(false);
				}
				
				applyPageNumSelection();
				setDirty(true);
			}
		});
		
		// 设置页码范围
		pageNumAreaButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.et_print_page_num_area:
					{
						// The dialog opens only with specific pages selected and only when
						// pageCount is not 0, after pageItems has been sized to the count.
						if (numAreaGroup.getCheckedRadioButtonId() == R.id.et_print_page_num_radio)
						{
							lastClickedView = pageNumAreaButton;
							buildPageItems();
							
							if (pageCount != 0)
							{
								// 初始化弹出框
								if (pageRangeDialog == null)
								{
									pageRangeDialog = new CustomDialog(mContext,
											CustomDialog.DialogStyle.none);
								}
								pageRangeDialog.setCanAutoDismiss(false);
								pageRangeDialog.setTitleById(R.string.public_print_page_num);
								// 重新弹出对话框的时候，
								// 需要将pageRangeView从它的parent中移除，不然会crash
								if (pageRangeView.getParent() != null)
								{
									((ViewGroup) pageRangeView
													.getParent())
													.removeView(pageRangeView);
								}
								pageRangeDialog.setView(pageRangeView);
								pageRangeDialog
												.setPositiveButton(
																R.string.public_ok,
																new DialogInterface.OnClickListener()
																{
																	public void onClick(
																					DialogInterface dialog,
																					int which)
																	{
																		rangeStartPicker
																						.clearFocus();
																		rangeEndPicker
																						.clearFocus();
																		int start = rangeStartPicker
																						.getValue();
																		int end = rangeEndPicker
																						.getValue();
																		// A reversed choice collapses to one page: start 5
																		// and end 3 are stored as 5 and 5.
																		if (end < start)
																			end = start;
																		printSettings.startPage = start;
																		printSettings.endPage = end;
																		setDirty(false);
																		updatePageRangeText(false);
																		SoftKeyboardUtil.hide(rangeEndPicker);
																		dialog.dismiss();
																	}
																});
								pageRangeDialog
												.setNegativeButton(
																R.string.public_cancel,
																new DialogInterface.OnClickListener()
																{
																	public void onClick(
																					DialogInterface dialog,
																					int which)
																	{
																		SoftKeyboardUtil.hide(rangeEndPicker);
																		dialog.dismiss();
																	}
																});
								
								// Both pickers are limited to 1 through pageCount and start from
								// the stored bounds.
								rangeStartPicker.setMinValue(1);
								rangeEndPicker.setMinValue(1);
								rangeStartPicker.setMaxValue(pageCount);
								rangeEndPicker.setMaxValue(pageCount);

								rangeStartPicker.setValue(printSettings.startPage);
								rangeEndPicker.setValue(printSettings.endPage);

								// The wheels are filled after the dialog is shown, and their
								// positions are reset to the first and last page.
								pageRangeDialog.show();
								
								startWheel.setList(pageItems);
								endWheel.setList(pageItems);

								// 初始化滑动工具时默认选中第一页和最后一页
								startWheel.setCurrIndex(0);
								endWheel.setCurrIndex(pageItems.size() -1 );
								endWheel.setVisibility(View.VISIBLE);
							}
						}
						break;
					}
				}
			}
		});
		
		startWheelListener = new WheelView.OnChangeListener()
		{
			public void onChanged(WheelView wheel)
			{
				// Keeps end at or after start. Since number equals the index in pageItems, picking
				// start "6" (number 5) while end is "4" moves the end wheel to index 5, and the
				// button reads "6－6".
				if (lastClickedView == pageNumAreaButton)
				{
					PageItem currentItem = startWheel.getCurrentItem();
					PageItem endPageItem = endWheel
							.getCurrentItem();
					int startIndex = currentItem.number;
					int endIndex = endPageItem.number;
					if(endIndex < startIndex)
					{
						endWheel.setCurrIndex(startIndex);
						endPageItem = endWheel.getCurrentItem();
						endWheel.invalidate();
					}
					pageNumAreaButton.setText(currentItem.text + "－" + endPageItem.text);
				}
			}
		};
		// Raising start above end pushes end up to match; the end listener below instead pulls
		// start down when end drops below it.
		startChangeListener = new MyNumberPicker.OnValueChangedListener()
		{
			public void onValueChanged()
			{
				int startPage = rangeStartPicker.getValue();
				int endPage = rangeEndPicker.getValue();
				if (endPage < startPage)
					rangeEndPicker.setValue(startPage);
			}
		};
		endChangeListener = new MyNumberPicker.OnValueChangedListener()
		{
			public void onValueChanged()
			{
				int startPage = rangeStartPicker.getValue();
				int endPage = rangeEndPicker.getValue();
				if (endPage < startPage)
					rangeStartPicker.setValue(endPage);
			}
		};
		rangeStartPicker.setOnValueChangedListener(startChangeListener);
		rangeEndPicker.setOnValueChangedListener(endChangeListener);
		endWheelListener = new WheelView.OnChangeListener()
		{
			public void onChanged(WheelView wheel)
			{
				if (lastClickedView == pageNumAreaButton)
				{
					PageItem startItem = startWheel.getCurrentItem();
					PageItem currentItem = endWheel
							.getCurrentItem();
					int startIndex = startItem.number;
					int endIndex = currentItem.number;
					if(endIndex < startIndex)
					{
						startWheel.setCurrIndex(endIndex);
						startItem = startWheel.getCurrentItem();
						startWheel.invalidate();
					}
					pageNumAreaButton.setText(startItem.text + "－" + currentItem.text);
				}
			}
		};

		// 打印区域
		checkedListener = new CompoundButton.OnCheckedChangeListener()
		{
			// Only with specific pages do the preview and range need refreshing, since the print
			// area can change the page count.
			public void onCheckedChanged(CompoundButton buttonView, boolean flag)
			{
				printSettings.printArea = flag;
				if (pageNumRadio.isChecked())
				{
					printPreview.update(getCurrentSheet(), printSettings, true);
					applyPageNumSelection();
					setDirty(true);
				}
			}
		};
		printAreaCheck.setOnCheckedChangeListener(checkedListener);

		// 打印页码范围
		numAreaGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
						{
							// All pages stores 0 and 0 and disables the range button; specific
							// pages recomputes the count and selects the whole range.
							public void onCheckedChanged(RadioGroup group, int checkedId)
							{
								switch (checkedId)
								{
									case R.id.et_print_page_all_radio:
										printSettings.startPage = 0;
										printSettings.endPage = 0;
										pageNumAreaButton.setEnabled(false);
										break;
									case R.id.et_print_page_num_radio:
										computePageCount();
										updatePageRangeText(true);
										printSettings.startPage = pageCount > 0 ? 1 : 0;
										printSettings.endPage = pageCount;
										pageNumAreaButton.setEnabled(true);
										break;
								}
								setDirty(true);
							}
						});		
		
		View.OnClickListener copiesClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Empty text counts as 0. Plus adds one; minus subtracts one from a positive count
				// and turns 0 into 1. A result outside 1 to 32767, such as 1 minus one, leaves
				// everything unchanged.
				String value = copiesEdit.getText().toString();
				int copys = (value.length() > 0) ? Integer.valueOf(value)
								: 0;
				if (v == copiesAddButton)
					copys++;
				else if (v == copiesSubButton)
				{
					if (copys > 0) // 不能小于1
						copys--;
					else
						copys = 1;
				}
				if (copys <= 0 || copys > Short.MAX_VALUE)
					return;

				String newCopiesText = String.valueOf(copys);
				setCopiesText(newCopiesText);
						
				// The new text is then stored as copies, capped at Short.MAX_VALUE, and the button
				// states are refreshed.
				value = newCopiesText;
				if (value.length() <= 0)// 如果为空，则设为1
					value = "1";
				if (isValidNumber(value))
				{
					int temp = Integer.valueOf(value);
					if (temp > Short.MAX_VALUE)
					{
						setCopiesText(String.valueOf(Short.MAX_VALUE));
						temp = Short.MAX_VALUE;
					}
					printSettings.copies = temp;
					updateCopyButtons(temp);
					setDirty(false);
				}
			}
		};
		copiesAddButton.setOnClickListener(copiesClickListener);
		copiesSubButton.setOnClickListener(copiesClickListener);
		// The buttons start in the state for a single copy.
		updateCopyButtons(1);
		
		copiesEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 当尝试点击份数输入框的时候，重新给它添加Focus
				copiesEdit.setFocusable(true);
			}
		});
		
		copiesEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning false leaves the editor action to the default handling after the
				// keyboard is hidden.
				SoftKeyboardUtil.hide(v);
				return false;
			}
		});
		
		// 设置 TextWatcher 使每次修改 Copies 时都执行统一检查和设置
		copiesEdit.addTextChangedListener(copiesWatcher = new TextWatcher()
				{
					// Text from before each edit, so afterTextChanged can skip edits that leave
					// the text unchanged.
					private String previousText = "";
					
					@Override
					public void afterTextChanged(Editable editable)
					{
						// A lone "0" is cleared. Empty text stores 1 copy but leaves the field
						// empty, and anything above 32767 is capped, e.g. "40000" becomes field
						// "32767" with copies 32767.
						String str = copiesEdit.getText().toString();
						if (str.length() == 1 && str.equals("0"))
						{
							editable.clear();
						}
						else if (!str.equals(previousText))
						{
							String value = str;
							if (value.length() <= 0)// 如果为空，则设为1
								value = "1";
							if (isValidNumber(value))
							{
								int temp = Integer.valueOf(value);
								if (temp > Short.MAX_VALUE)
								{
									setCopiesText(String.valueOf(Short.MAX_VALUE));
									temp = Short.MAX_VALUE;
								}
								printSettings.copies = temp;
								updateCopyButtons(temp);
								setDirty(false);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
									int after)
					{
						previousText = s.toString();
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
									int count)
					{
					}
				});
		
		// Hands the print button to the base class.
		setPrintButton(printButton);
	}
	
	// 建立工作表名称列表及下拉框
	@Override
	public void initialize(SheetRef sheetRef, SheetSelection selection, SheetSelection otherSelection,
			SheetSelection.SelectionListener listener, SheetSelection.SelectionListener otherListener)
	{
		// The loop reads sheets in workbook order, so spinner position i names sheet i at this
		// point.
		super.initialize(sheetRef, selection, otherSelection, listener, otherListener);
		
		textItems = new ArrayList<PageItem>();
		sheetNames = new ArrayList<String>();
		for (int i = 0; i < mWorkBook.getSheetCount(); i++)
		{
			SheetEditor sheet = mWorkBook.getSheet(i);
			PageItem pageItem = new PageItem();
			pageItem.text = TextUtil.toDisplayText(sheet.name());
			pageItem.number = i;
			textItems.add(pageItem);
			sheetNames.add(TextUtil.toDisplayText(sheet.name()));
		}
		pageItems = new ArrayList<PageItem>();
		
		// Pad devices use a different drop-down row layout from phones.
		if (DeviceUtil.isPad(mContext))
		      sheetSpinner.setAdapter(new ArrayAdapter<String>
	                      (mContext, R.layout.et_simple_dropdown_hint, sheetNames));
		else
		      sheetSpinner.setAdapter(new ArrayAdapter<String>
		              (mContext, R.layout.phone_ss_simple_dropdown_hint, sheetNames));
	}
	
	@Override
	public void onShow()
	{
		// Focus leaves the copies field before populate reloads the widgets, and the base class is
		// told last.
		focusSettings();
		populate();
		super.onShow();
	}
	
	@Override
	public boolean handleBackKey()
	{
		// Back is consumed only while the drop-down is open or the copies field has focus; it
		// closes both. Returning false leaves the key to the caller.
		if (sheetSpinner.isPopupShowing() || copiesEdit.isFocused())
		{
			sheetSpinner.dismissDropDown();
			copiesEdit.clearFocus();
			return true;
		}
		return false;
	}

	/**
	 * All pageItems for Popup rangeWheels
	 */
	void buildPageItems()
	{
		// Resizes pageItems to pageCount and keeps existing entries. With 3 items and 5 pages it
		// adds "4" and "5" (numbers 3 and 4); with 2 pages it removes index 2, working from the
		// end so the indices do not shift.
		int deltaCount = pageCount - pageItems.size();
		if (deltaCount > 0)
		{
			int lastSize = pageItems.size();
			for (int i =lastSize ; i < pageCount; i++)
			{
				PageItem pageItem = new PageItem();
				pageItem.text = String.valueOf(i+1);
				pageItem.number = i;
				pageItems.add(pageItem);
			}
		}
		else if (deltaCount < 0)
		{
			for(int i = pageItems.size()-1; i>= pageCount; i--)
			{
				pageItems.remove(i);
			}
		}
	}

	@Override
	public void restore()
	{
		// The saved copy replaces the working settings before the widgets are reloaded from them.
		printSettings.copyFrom(savedSettings);
		populate();
		super.restore();
	}
	
	@Override
	public void save()
	{
		// Focus is moved first. When canSave is false nothing is applied, and unless specific
		// pages are chosen the range is stored as 0 and 0.
		focusSettings();
		if (!canSave)
			return;
		
		if (numAreaGroup.getCheckedRadioButtonId() != R.id.et_print_page_num_radio)
		{
			printSettings.startPage = 0;
			printSettings.endPage = 0;
		}
		printSettings.applyTo(mWorkBook);
		super.save();
	}
	@Override
	protected void setDirty(boolean aDirty)
	{
		// The flag is passed on to the base class as given.
		super.setDirty(aDirty);
	}
}

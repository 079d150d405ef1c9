package cn.norvavio.moffice.presentation.ui.print;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.print.StorageListAdapter;
import cn.norvavio.moffice.presentation.Presentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The print dialog's slide list: a check box per slide; the unchecked ones are kept in the print
 * settings' selected pages (those left out). Applying prints the slides to a PDF file.
 */
public class PrintRangeTab extends StorageListAdapter {
	private final Context context;
	private final LinearLayout list;

	public PrintRangeTab(Context context, View content, PtPrintTabHost host) {
		this.context = context;
		this.list = (LinearLayout) content.findViewById(R.id.ppt_print_range_list);
	}

	/** Builds the check boxes from the settings. */
	public void onShown() {
		list.removeAllViews();
		final PrintSettings s = PrintSettings.getInstance();
		for (int i = 1; i <= s.getPageCount(); i++) {
			CheckBox box = new CheckBox(context);
			final Integer page = Integer.valueOf(i);
			box.setText(context.getString(R.string.ppt_slide_number, i));
			box.setChecked(!s.getSelectedPages().contains(page));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton b, boolean checked) {
					if (checked) {
						s.getSelectedPages().remove(page);
					} else if (!s.getSelectedPages().contains(page)) {
						s.getSelectedPages().add(page);
					}
				}
			});
			list.addView(box);
		}
	}

	/** The slides to print (1-based) as the settings choose them. */
	static List<Integer> pagesToPrint(int current) {
		PrintSettings s = PrintSettings.getInstance();
		List<Integer> pages = new ArrayList<Integer>();
		for (int i = 1; i <= s.getPageCount(); i++) {
			boolean wanted = s.pageRangeType == PrintSettings.PageRangeType.AllPages
					|| s.pageRangeType == PrintSettings.PageRangeType.CurrentPages && i == current
					|| s.pageRangeType == PrintSettings.PageRangeType.AppointPages && !s.getSelectedPages().contains(i);
			if (wanted) {
				pages.add(i);
			}
		}
		return pages;
	}

	/** Prints the chosen slides to a PDF file beside the presentation. */
	public void applySettings() {
		Presentation p = (Presentation) context;
		File out = new File(p.getFilePath().replaceAll("\\.pptx?$", "") + ".pdf");
		boolean ok = new PrintDialog(p).print(out, pagesToPrint(p.getWorkspace().getCurrentSlide() + 1));
		Toast.makeText(context, ok ? R.string.ppt_printed : R.string.ppt_print_failed, Toast.LENGTH_SHORT).show();
	}
}

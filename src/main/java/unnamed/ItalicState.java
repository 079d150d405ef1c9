package unnamed;

import org.apache.poi.xslf.usermodel.XSLFTextRun;

/** The italic button: checked when every run of the selected text is italic. */
public class ItalicState extends ToolState {
	private boolean checked;

	@Override
	public void refresh() {
		super.refresh();
		boolean all = !runs().isEmpty();
		for (XSLFTextRun r : runs()) {
			all &= r.isItalic();
		}
		checked = all;
	}

	public boolean isChecked() {
		return checked;
	}
}

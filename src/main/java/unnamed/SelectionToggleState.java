package unnamed;

import org.apache.poi.xslf.usermodel.XSLFTextRun;

/** The bold button: checked when every run of the selected text is bold. */
public class SelectionToggleState extends ToolState {
	private boolean checked;

	@Override
	public void refresh() {
		super.refresh();
		boolean all = !runs().isEmpty();
		for (XSLFTextRun r : runs()) {
			all &= r.isBold();
		}
		checked = all;
	}

	public boolean isChecked() {
		return checked;
	}
}

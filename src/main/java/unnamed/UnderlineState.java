package unnamed;

import org.apache.poi.xslf.usermodel.XSLFTextRun;

/** The underline button: checked when every run of the selected text is underline. */
public class UnderlineState extends ToolState {
	private boolean checked;

	@Override
	public void refresh() {
		super.refresh();
		boolean all = !runs().isEmpty();
		for (XSLFTextRun r : runs()) {
			all &= r.isUnderlined();
		}
		checked = all;
	}

	public boolean isChecked() {
		return checked;
	}
}

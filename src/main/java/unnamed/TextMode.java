package unnamed;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

/** The slide editor's modes under the name the caret reads them by (SlideEditor.getMode()). */
public final class TextMode {
	public static final SlideView.EditStatusMode TEXT = SlideView.EditStatusMode.TEXT;

	private TextMode() {
	}
}

/*
 * Enables the deepen-list button and its icon only while the selected outlined text has a
 * paragraph whose indent level is not 8; refresh first lets OutlineState update.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

import org.apache.poi.xslf.usermodel.XSLFTextParagraph;

/** Enables the button that moves a list one level deeper, while the selected list can go there. */
public final class IncreaseListLevelUpdater extends OutlineState {
	private final SlideView slideView;
	private final View button;
	private final View icon;

	public IncreaseListLevelUpdater(SlideView slideView, View button, View icon) {
		this.slideView = slideView;
		this.button = button;
		this.icon = icon;
	}

	@Override
	public void refresh() {
		super.refresh();
		boolean can = false;
		if (isActive() && isOutlined()) {
			for (XSLFTextParagraph p : textShape().getTextParagraphs()) {
				// One paragraph not at level 8 is enough, and with no paragraphs the result stays
				// false.
				can |= p.getIndentLevel() != 8;
			}
		}
		final boolean enabled = can;
		// Posting to the slide view sets both views on its UI thread, whatever thread refresh runs
		// on.
		slideView.post(new Runnable() {
			public void run() {
				button.setEnabled(enabled);
				icon.setEnabled(enabled);
			}
		});
	}
}

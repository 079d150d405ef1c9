/*
 * Routes bottom-bar clicks by view id to the reader, and toggles the bottom toolbar so that the
 * "more" button's selected state matches whether the toolbar is shown.
 */
package cn.norvavio.moffice.pdf;

import cn.norvavio.moffice.R;

import android.view.View;

public final class ToolbarController {
	private PDFReader reader;
	private View toggleButton;

	public ToolbarController(PDFReader reader) {
		this.reader = reader;
		toggleButton = reader.findViewById(R.id.ppt_bottombar_more);
	}

	public final void toggleVisibility() {
		View bottomToolbar = reader.getBottomToolbar();
		if (bottomToolbar != null) {
			// Any state other than GONE, including INVISIBLE, counts as shown, so the toolbar is
			// hidden.
			if (bottomToolbar.getVisibility() != View.GONE) {
				bottomToolbar.setVisibility(View.GONE);
				toggleButton.setSelected(false);
			} else {
				bottomToolbar.setVisibility(View.VISIBLE);
				toggleButton.setSelected(true);
			}
		}
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ppt_bottombar_more:
			toggleVisibility();
			break;

		case R.id.ppt_bottombar_fullscreen:
			reader.toggleFullscreen();
			break;

		case R.id.ppt_fullscreen_exiterase:
			reader.exitFullscreen();
			break;

		case R.id.ppt_bottombar_close:
			reader.finish();
			break;

		case R.id.ppt_bottombar_zoom:
			reader.toggleZoomControl();
			break;
		}
	}
}

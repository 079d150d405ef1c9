/*
 * Posted by SlideThread when growing with a parent. It adds the temporary layout to that parent,
 * using a copy of the anchor's layout params with five times its width, so a 40 px anchor gives a
 * 200 px layout.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import android.view.View;
import android.view.ViewGroup;

final class AddViewRunnable implements Runnable {

	final SlideAnimator.SlideThread slideThread;final View tmpLayout;
	AddViewRunnable(SlideAnimator.SlideThread s, View t) {
		this.slideThread = s;
		this.tmpLayout = t;
	}

	public void run() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(slideThread.anchorView.getLayoutParams());
		lp.width = slideThread.anchorView.getLayoutParams().width * 5;
		tmpLayout.setLayoutParams(lp);
		slideThread.parentGroup.addView(tmpLayout);
	}
}

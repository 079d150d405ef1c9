package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.view.View;

/** What the slide editing panel needs from the screen that hosts it. */
public interface PresentationHost {
	Activity getPresentation();

	/** The notes overlay of the screen. */
	View getNoteView();
}

package cn.norvavio.moffice.presentation.ui.edit.controller;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

import unnamed.Caret;

/** The magnifier of a selection handle: the insertion magnifier shown over one end of the selection. */
public final class SelectionMagnifier extends InsertionMagnifier {
	private final SlideView slideView;

	public SelectionMagnifier(SlideView slideView) {
		super(slideView);
		this.slideView = slideView;
	}

	/** Shows the magnifier over caret index (0 the selection's start, 1 its end), at its line's top or bottom. */
	public void showForCaret(int index, boolean atTop) {
		Caret caret = slideView.getTextSelection().getCaret(index);
		if (caret != null) {
			showAt(Math.round(caret.x), Math.round(atTop ? caret.bounds.top : caret.bounds.bottom));
		}
	}
}

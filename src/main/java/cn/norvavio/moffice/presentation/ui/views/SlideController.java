/*
 * Pairs a presentation model with its slide view and registers itself on the view in the
 * constructor, so the view can reach the model and the model's view through this controller.
 */
package cn.norvavio.moffice.presentation.ui.views;

import cn.norvavio.moffice.presentation.PresentationModel;

/**
 * A SlideController links the presentation and its slide view together.
 */
public final class SlideController {

    private PresentationModel presentation;

    private SlideView slideView;

    public SlideController(final PresentationModel pres, final SlideView sv) {
        this.presentation = pres;
        this.slideView = sv;
        this.slideView.setController(this);
    }

    public PresentationModel getPresentation() {
        return this.presentation;
    }

    public SlideView getSlideView() {
        return this.slideView;
    }
}

package cn.norvavio.moffice.writer.view.balloon;

import cn.norvavio.moffice.writer.view.BalloonView;
import cn.norvavio.moffice.writer.view.TextEditor;

/** Keeps one BalloonPageView per page in the balloon view and lays them out beside their pages. */
public final class BalloonLayout {
    private final BalloonView view;
    private final TextEditor editor;

    public BalloonLayout(BalloonView view, TextEditor editor) {
        this.view = view;
        this.editor = editor;
    }

    public void updatePages() {
        int pages = editor.getLayoutManager().getLayoutModel().getPageCount();
        while (view.getChildCount() < pages) {
            view.addView(new BalloonPageView(view.getContext(), editor));
        }
        while (view.getChildCount() > pages) {
            view.removeViewAt(view.getChildCount() - 1);
        }
    }

    public void layoutChildren() {
        float k = editor.getLayoutManager().pixelScale();
        // the balloons as the text is now (the layout manager makes a new model for each call)
        unnamed.BalloonLayoutModel balloons = editor.getLayoutManager().getLayoutModel();
        for (int i = 0; i < view.getChildCount(); i++) {
            BalloonPageView child = (BalloonPageView) view.getChildAt(i);
            child.layoutModel = balloons;
            int top = (int) (editor.getLayoutManager().getPageTop(i) * k) - editor.getScrollY2();
            int height = (int) (editor.getDocument().getSection(0).getHeight() * k);
            child.measure(android.view.View.MeasureSpec.makeMeasureSpec(view.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
            // laid out here once (the balloon view draws each page's balloons): a layout request
            // from inside this layout would bring another layout, and so on without end
            child.layout(0, top, view.getWidth(), top + height);
        }
    }
}

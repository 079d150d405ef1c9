package unnamed;

import android.view.View;

/** A command given by the view (menu button) that was clicked: its id. */
public final class ViewCommand implements EditorCommand {
    private final View view;

    public ViewCommand(View view) {
        this.view = view;
    }

    @Override
    public int getId() {
        return view.getId();
    }

    public View getView() {
        return view;
    }
}

/*
 * A shape adapter fixed in size but editable and selectable.
 */
package unnamed;

public class DefaultTextRun extends ShapeAdapter {
    public DefaultTextRun() {
        super.setResizable(false);
        super.setEditable(true);
        super.setSelectable(true);
    }
}

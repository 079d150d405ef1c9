/*
 * Holds one process-wide flag that the messenger's Shape_editing event sets and its
 * Shape_exit_editing event clears. isActive reads it.
 */
package unnamed;

/** Whether a sheet shape's text is being edited: from Shape_editing until Shape_exit_editing. */
public final class ShapeEditMode {
  private static boolean active;

  private ShapeEditMode() { }

  static {
    // These listeners are registered only when the class first initializes, so events sent before
    // then leave the flag unchanged.
    AppMessenger.getInstance().register(AppMessenger.Event.Shape_editing, new AppMessenger.Listener() {
      @Override
      public void onEvent(Object[] args) { active = true; }
    });
    AppMessenger.getInstance().register(AppMessenger.Event.Shape_exit_editing, new AppMessenger.Listener() {
      @Override
      public void onEvent(Object[] args) { active = false; }
    });
  }

  public static boolean isActive() { return active; }
}

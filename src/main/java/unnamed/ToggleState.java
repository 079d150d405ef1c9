package unnamed;

/** A toggled character property (right to left, 57): off, on, or the opposite of what the style gives. */
public enum ToggleState {
    OFF, ON, TOGGLE
}

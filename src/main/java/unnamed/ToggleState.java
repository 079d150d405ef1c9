package unnamed;

/**
 * A toggled character property (right to left, 57): off, on, the same as the style gives
 * (CURRENT), or the opposite of what the style gives (OPPOSITE).
 */
public enum ToggleState {
    OFF, ON, CURRENT, OPPOSITE
}

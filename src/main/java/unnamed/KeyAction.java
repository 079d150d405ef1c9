package unnamed;

/** An action the custom keyboard asks the editor to carry out. */
public interface KeyAction {
  enum Kind { ENTER }

  void perform(Kind kind);
}

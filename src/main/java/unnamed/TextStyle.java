package unnamed;

/** The text style the native document measures with: a font name and size. */
public class TextStyle extends FontStyle {
}

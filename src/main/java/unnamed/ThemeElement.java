package unnamed;

/** A style object read from a theme or master (text styles, effect styles, ...), with the theme part it came from. */
public class ThemeElement {
	private String themeTarget;

	public final String getThemeTarget() {
		return themeTarget;
	}
}

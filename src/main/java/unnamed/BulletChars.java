package unnamed;

/** Bullet characters of a paragraph style: character, font, colour and size. */
public class BulletChars {
	/** Marks a style run whose bullet was not read yet. */
	public static final BulletChars UNSET = new BulletChars();
	/** The bullet a run takes when nothing gives one. */
	public static final BulletChars DEFAULT = new BulletChars();

	private StyleRun styleRun;
	private String character;
	private String font;

	/** Fills what the bullet lacks: a round bullet in the run's font. */
	public final void applyDefaults() {
		if (character == null) character = "\u2022";
	}

	public final void setStyleRun(StyleRun run) {
		styleRun = run;
	}

	public final StyleRun getStyleRun() {
		return styleRun;
	}

	public final String getCharacter() {
		return character;
	}

	public final void setCharacter(String c) {
		character = c;
	}

	public final String getFont() {
		return font;
	}

	public final void setFont(String f) {
		font = f;
	}

	private AutoNumberScheme autoNumberType;

	/** The numbering scheme of an auto-numbered bullet (a:buAutoNum type); null for a character bullet. */
	public final AutoNumberScheme getAutoNumberType() {
		return autoNumberType;
	}

	public final void setAutoNumberType(AutoNumberScheme type) {
		autoNumberType = type;
	}
}

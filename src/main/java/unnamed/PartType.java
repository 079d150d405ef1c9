package unnamed;

/** Kinds of parts whose new part names wait to be written. */
public enum PartType {
	NOTESLD,
	NOTEMASTER,
	THEME
}

package unnamed;

/** How the text editor's selection was made: NORMAL is a plain range of the text (the only kind the slide editor makes). */
public enum SelectionMode {
	NORMAL
}

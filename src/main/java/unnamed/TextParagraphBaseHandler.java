package unnamed;

/**
 * Base for handlers that add text as text-runs separated by paragraph breaks.
 */
public class TextParagraphBaseHandler extends ShapeBaseHandler {

	/**
	 * Adds text as runs separated by "\r" breaks. Empty lines are skipped, so "a\r\rb" becomes the
	 * runs "a", "\r", "b".
	 */
	protected final void addTextLines(CompositeAction command, String text) {
		// replace all carriage returns by linefeeds
		String normalized = text.replaceAll("\r", "\n");
		// remove all leading linefeeds.
		while (normalized.startsWith("\n") && normalized.length() > 0) {
			normalized = normalized.substring(1);
		}
		// Leading linefeeds are already gone, so a positive index means an inner linefeed.
		if (normalized.indexOf("\n") > 0) {
			String[] lines = normalized.split("\n");
			boolean first = true;
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] != null && !lines[i].equals("")) {
					if (first != true) {
						// add break and then the text
						command.add(new TextRunItem(getContext().getHost(), "\r"));
					}
					command.add(new TextRunItem(getContext().getHost(), lines[i]));
					if (first == true) {
						first = false;
					}
				}
			}
		}
		else {
			// the normalized text is added
			command.add(new TextRunItem(getContext().getHost(), normalized));
		}
	}

}

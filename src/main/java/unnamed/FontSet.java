package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The fonts a document's text uses, by index; a name asked for is added when it is new. */
public class FontSet {
	private final List<String> names = new ArrayList<String>();

	public int indexOfFont(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			names.add(name);
			i = names.size() - 1;
		}
		return i;
	}

	public PasteHelper getPasteHelper() {
		return PasteHelper.getInstance();
	}
}

package unnamed;

import java.util.List;

/** The slide part names in the order of presentation.xml. */
public final class SlideOrder {
	private final List<String> paths;

	public SlideOrder(List<String> paths) {
		this.paths = paths;
	}

	/** The slide's index, -1 when it is not in the list. */
	public int indexOf(String path) {
		return paths.indexOf(path);
	}
}

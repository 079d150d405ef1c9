package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The property values of a behaviour (TimeVariants named by their instance). */
public final class ExtensionList {
	private final List<Extension> items = new ArrayList<Extension>();

	public List<Extension> getItems() {
		return items;
	}
}

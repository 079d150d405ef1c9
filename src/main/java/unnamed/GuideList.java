package unnamed;

/** The guides (a:gd) of a geometry: name and formula, in order. */
public class GuideList {
	private final java.util.LinkedHashMap<String, String> guides = new java.util.LinkedHashMap<String, String>();

	public final void addGuide(String name, String formula) {
		guides.put(name, formula);
	}

	public final String getFormula(String name) {
		return guides.get(name);
	}
}

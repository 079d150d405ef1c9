package unnamed;

/** Which geometry a shape has: a preset by its name (a:prstGeom prst), or a custom one. */
public final class GeometryType {
	/** A custom geometry (a:custGeom). */
	public static final GeometryType GEOTYPE = new GeometryType("custom");
	private final String name;

	private GeometryType(String name) {
		this.name = name;
	}

	public static GeometryType fromName(String presetName) {
		return new GeometryType(presetName);
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeometryType && ((GeometryType) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}

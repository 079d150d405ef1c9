package unnamed;

import java.util.List;

/** The common part of a behaviour: duration and fill of its time node, target shape, attribute names, extensions. */
public final class AnimTimingNode {
	private final String duration;
	private final String fill;
	private final Integer shapeId;
	private final List<String> attributeNames;
	private final ExtensionList extensions;

	public AnimTimingNode(String duration, String fill, Integer shapeId, List<String> attributeNames,
			ExtensionList extensions) {
		this.duration = duration;
		this.fill = fill;
		this.shapeId = shapeId;
		this.attributeNames = attributeNames;
		this.extensions = extensions;
	}

	public String getDuration() {
		return duration;
	}

	public String getFill() {
		return fill;
	}

	public Integer getShapeId() {
		return shapeId;
	}

	public List<String> getAttributeNames() {
		return attributeNames;
	}

	public ExtensionList getExtensions() {
		return extensions;
	}
}

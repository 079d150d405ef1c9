package unnamed;

/** The shape a build acts on and the group of time nodes that build it. */
public final class BuildTarget {
	private final int shapeId;
	private final int groupId;

	public BuildTarget(int shapeId, int groupId) {
		this.shapeId = shapeId;
		this.groupId = groupId;
	}

	public int getShapeId() {
		return shapeId;
	}

	public int getGroupId() {
		return groupId;
	}
}

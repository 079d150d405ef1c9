package unnamed;

/** A custom geometry (a:custGeom): its guides and paths. */
public class CustomGeometry extends Geometry {
	private final java.util.List<BoundsBox> pathSizes = new java.util.ArrayList<BoundsBox>();

	public final void addPathSize(BoundsBox size) {
		pathSizes.add(size);
	}

	public final java.util.List<BoundsBox> getPathSizes() {
		return pathSizes;
	}
	private java.util.ArrayList<Integer> points;

	public final java.util.ArrayList<Integer> getPoints() {
		return points;
	}

	public final void setPoints(java.util.ArrayList<Integer> v) {
		points = v;
	}
	private short[] commands;

	public final short[] getCommands() {
		return commands;
	}

	public final void setCommands(short[] v) {
		commands = v;
	}
}

package unnamed;

/** A custom geometry (a:custGeom): its guides and paths. */
public class CustomGeometry extends Geometry {
	private final java.util.List<BoundsBox> pathSizes = new java.util.ArrayList<BoundsBox>();

	public final void addPathSize(BoundsBox size) {
		pathSizes.add(size);
	}
	private java.util.ArrayList<Integer> points;

	public final void setPoints(java.util.ArrayList<Integer> v) {
		points = v;
	}
	private short[] commands;

	public final void setCommands(short[] v) {
		commands = v;
	}
}

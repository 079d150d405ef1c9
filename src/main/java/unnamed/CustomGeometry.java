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

	/** The size of the first path's coordinate space (a:path w, h; 0 when not given). */
	public final BoundsBox getPathSize() {
		return pathSizes.isEmpty() ? null : pathSizes.get(0);
	}

	/** The first path's points, x then y, as its commands use them. */
	public final java.util.ArrayList<Integer> getPoints() {
		return points;
	}

	/** The first path's commands: 64 move, 0 line, 169 quadratic, 32 cubic Bezier, 96 close. */
	public final short[] getCommands() {
		return commands;
	}
}

/*
 * Mutable point of three float coordinates plus a kind; the constructor keeps only the kind's low
 * eight bits.
 */
package unnamed;

public final class ControlPoint {
	public byte kind = 0;
	public float xPos = 0, yPos = 0, zPos = 0;

	public ControlPoint(int contourKind, float xPoint, float yPoint, float z) {
		this.kind = ((byte) contourKind);
		this.xPos = xPoint;
		this.yPos = yPoint;
		this.zPos = z;
	}
}

/*
 * Shape element whose one-argument constructor fixes its kind as P2006_GRAPHICFRAME; it adds no
 * state of its own.
 */
package unnamed;

/**
 * Java content class for GraphicFrame element declaration.
 */
public final class GraphicFrameElement extends ShapeElement {

	public GraphicFrameElement(NodeCursor index) {
		this(index,ElementType.P2006_GRAPHICFRAME);
	}
	
	public GraphicFrameElement(NodeCursor index,ElementType type) {
		super(index,type);
	}

	/**
	 * Returns ShapeElement's text unchanged, and being final no subclass can alter it.
	 */
	@Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		
		buf.append(super.toString());
		return buf.toString();
	}

}

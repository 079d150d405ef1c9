package unnamed;

import java.util.LinkedList;

/**
 * Mutable per-line layout record; controlPoint and lastIndex use -1 for unset.
 */
public final class LayoutState {
	
	public int controlPoint = -1;
	public int lineWidth;
	public int lineHeight;
	public int baseline;
	public int ascent;
	public int descent;
	public boolean wrapped;
	public SubEnvelope startNode;
	public SubEnvelope endNode;
	public int startIndex;
	public int endIndex;
	public LinkedList<Integer> pendingIndices = new LinkedList<Integer>();
	public int lastIndex = -1;
	
	public boolean dirty = false;
	
	
	
	public LayoutState() {}
	
	
} // end public final class LayoutState

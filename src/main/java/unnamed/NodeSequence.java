/*
 * Describes an ordered sequence of tree nodes that holds one document part: its first and last
 * nodes, the part site with its relationships, and operations to find, create, insert and list
 * children by element type. Default methods give alternate names for the root node and the part
 * site, and copy a run of nodes to another cursor position.
 */
package unnamed;

import java.util.EventListener;
import java.util.List;

public interface NodeSequence
{
	static boolean debugFlag = Constants.DEBUG && false;

	interface ChangeListener extends EventListener
	{
		void onPropertyChanged(PartSite ps);
	}

	DocumentContext getDocument();
	default DocumentContext getFactory() { return getDocument(); }
	TreeNode getFirstNode();
	TreeNode getLastNode();
	PartSite getProperties();

	int indexOfType(TreeNode aParent, ElementType type);
	TreeNode getChildOfType(TreeNode target, ElementType type, int index);
	TreeNode findChild(TreeNode parent, PathStep step);

	OfficeElement createNode(NodeCursor writer, ElementType type);
	void setParent(TreeNode aNode, NodeCursor writer);
	void setLayout(NodePool layout);
	void addNode(OfficeElement node);
	void insertBefore(NodeCursor writer, TreeNode newNode, TreeNode child);
	List<TreeNode> getChildrenOfType(TreeNode parent, ElementType type);
	void setProperties(PartSite ps);
	int getCount();

	/* The part the sequence holds, as the readers reach it. */

	/** The root element of the part (p:sld, c:chartSpace, ...). */
	default TreeNode getParent() { return getFirstNode(); }
	default TreeNode getRoot() { return getFirstNode(); }
	default TreeNode getRootNode() { return getFirstNode(); }
	default TreeNode getElement() { return getFirstNode(); }
	/** The part's site: its target, content type and relationships. */
	default PartSite getNode() { return getProperties(); }
	default PartSite getPackage() { return getProperties(); }
	default PartSite getRelationship() { return getProperties(); }
	/**
	 * Returns null when the sequence has no part site, rather than failing.
	 */
	default RelationshipSet getRelationships() { return getProperties() == null ? null : getProperties().getRelationships(); }
	default NodeSequence getTree() { return this; }

	/**
	 * Copies the nodes from first up to (not including) end, with their attributes and text, to the
	 * cursor's place in its tree.
	 */
	default void createNode(NodeCursor at, TreeNode first, TreeNode end) {
		// Maps each copied start node to its copy, so that a later end node closes the matching
		// copy.
		java.util.HashMap<TreeNode, OfficeElement> copies = new java.util.HashMap<TreeNode, OfficeElement>();
		// Stops at end or when getNext returns null; end itself is not copied.
		for (TreeNode n = first; n != null && n != end; n = n.getNext()) {
			if (n instanceof TextPiece) {
				new TextPiece(at, ((TextPiece) n).getText());
			} else if (n.isStart()) {
				OfficeElement copy = (OfficeElement) NodeFactory.obtainNode(at, n.getKind(), null);
				for (int i = 0; i < n.getAttributeCount(); i++) {
					copy.setAttribute(n.getAttributeAt(i).getKey(), n.getAttributeAt(i).getValue());
				}
				copies.put(n, copy);
			} else if (n.isEnd() && copies.containsKey(n.getParent())) {
				NodeFactory.obtainNode(at, ElementType.ENDNODE, copies.get(n.getParent()));
			}
		}
	}
	default PartSite getPartSite() { return getProperties(); }
	default PartSite getPart() { return getProperties(); }
}

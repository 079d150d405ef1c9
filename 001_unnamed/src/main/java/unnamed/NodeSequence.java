package unnamed;

import java.util.EventListener;
import java.util.List;

public interface NodeSequence
{
	/**
	 * Always false because of the && false; interface fields are implicitly static and final.
	 */
	static boolean debugFlag = Constants.DEBUG && false;

	interface ChangeListener extends EventListener
	{
		void onPropertyChanged(PartSite ps);
	}

	DocumentContext getDocument();
	default DocumentContext getFactory() { return getDocument(); }
	Node getFirstNode();
	Node getLastNode();
	PartSite getProperties();

	int indexOfType(Node aParent, ElementType type);
	Node getChildOfType(Node target, ElementType type, int index);
	Node findChild(Node parent, PathStep step);

	OfficeElement createNode(NodeCursor writer, ElementType type);
	void setParent(Node aNode, NodeCursor writer);
	void setLayout(NodePool layout);
	void addNode(OfficeElement node);
	void insertBefore(NodeCursor writer, Node newNode, Node child);
	List<Node> getChildrenOfType(Node parent, ElementType type);
	void setProperties(PartSite ps);
	/**
	 * Callers treat a count of 0 as empty and skip getFirstNode.
	 */
	int getCount();
}

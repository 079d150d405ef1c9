package unnamed;

/**
 * Java content class for dgm:dataModel element declaration.
 */
public class DataModelElement extends OfficeElement {
	public DataModelElement(NodeCursor index) {
		super(index, ElementType.DGM2006_DATAMODEL);
	}

	public DataModelElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

	/**
	 * A plain reference held beside the tree. The final reset does not clear it.
	 */
	private TreeNode dataModel;
	/**
	 * Get the data model
	 * 
	 * @return node
	 */
	public final TreeNode getDataModel() {
		return dataModel;
	}

	/**
	 * Set the data model
	 * 
	 * @param node
	 *            data model node
	 */
	public final void setDataModel(TreeNode node) {
		this.dataModel = node;
	}
}

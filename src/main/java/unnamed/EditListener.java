/*
 * Callback contract: two checks return a boolean for an insert or delete at a position, and the
 * other three report changes, range moves and removals without a result.
 */
package unnamed;

public interface EditListener {

	boolean checkInsert(DocRange targetDocument, int cp,boolean afterExtension, boolean fFixupMode, int msocUndo);

	boolean checkDelete(DocRange targetDocument, int firstUnreferenced,	boolean afterExtension, boolean fixupMode);
	 

	void onChange(DocRange targetDocument, int cp,boolean afterExtension, boolean fFixupMode);

	void onRangeChange(int oldCp, int newCp);

	void onRemove(DocRange sourceDocument, int cp);

}

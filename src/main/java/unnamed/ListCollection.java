/*
 * Keeps the document's list overrides in an ordered in-memory list, built once at construction
 * from the override table's numId-to-data map. Lookups scan that list linearly, by numId or by
 * lsid. Adding a list appends it and marks the collection modified. A list is removed only when no
 * paragraph and no type-1 style still refers to it, and the matching entry in the override table's
 * map is then removed too, so the list and the map stay in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List table.
 */
public final class ListCollection
			extends BaseCollection
			implements IndexedCollection {

	private TextDocument textDocument;

	private TextDocument.UUID uuid;

	/**
	 * Override table whose lfoDataMap supplies one entry per numId at start-up; removeUnusedList
	 * deletes entries from this map when a list is removed.
	 */
	private ListOverrideTable lfoTable;

	/**
	 * Filled in HashMap key-set order, which is unspecified, so the 0-based index used by getList
	 * need not follow numId order.
	 */
	@Tracked(1)
	private ArrayList<ListOverrideImpl> lists;

	public ListCollection(TextDocument textDocument) {
		AssertionUtils2.assertNotNull("textDocument should not be null.", textDocument);

		this.textDocument = textDocument;
		register(this.textDocument.getRootStore());

		this.uuid = textDocument.getDocumentIds();
		AssertionUtils2.assertNotNull("mUUid should not be null.", uuid);

		AutoNumberTable autoNumTable = textDocument.getAutoNumTable();
		AssertionUtils2.assertNotNull("autoNumTable should not be null.", autoNumTable);

		ListOverrideTable lfoTable = autoNumTable.lfoTable;
		AssertionUtils2.assertNotNull("lfoTable should not be null.", lfoTable);

		this.lfoTable = lfoTable;

		this.lists = new ArrayList<ListOverrideImpl>();

		// Must run last: init reads lfoTable, lists and textDocument, all assigned above.
		init();
	}

	/**
	 * Initializes this table.
	 */
	private void init() {
		AssertionUtils2.assertNotNull("mLfoTable should not be null.", lfoTable);
		AssertionUtils2.assertNotNull("mLists should not be null.", lists);
		AssertionUtils2.assertNotNull("mTextDocument should not be null.", textDocument);

		// one list per lfoData entry, keyed by numId
		HashMap<Integer, LfoData> lfoDataMap = lfoTable.lfoDataMap;
		for (Integer numId : lfoDataMap.keySet()) {
			AssertionUtils2.assertNotNull("numId should not be null.", numId);

			LfoData lfoData = lfoDataMap.get(numId);
			AssertionUtils2.assertNotNull("lfoData should not be null.", lfoData);

			ListOverrideImpl list = new ListOverrideImpl(textDocument,numId, lfoData);
			lists.add(list);
		}//end of for
	}

    /**
     * Returns list at index position.
     *
     * @param index The index of list in the collection (0-based)
     * @return the list
     */
	@Override
	public final Object getList(int index) {
    	return lists.get(index);
	}

	/**
	 * Gets all ListOverrideImpl which ListDef id is referenced by sid.
	 * @param sid ListDef id
	 */
	public final ListOverrideImpl[] getListsByLsid(int sid){
		ArrayList<ListOverrideImpl> refLists = new ArrayList<ListOverrideImpl>();
		ListOverrideImpl list;

		int listsSize = lists.size();
		for (int i=0; i<listsSize; i++){
			list = lists.get(i);
			AssertionUtils2.assertNotNull("list should not be null.", list);
			if (list.getLsid()==sid)
				refLists.add(list);
		}

		int listRefsSize = refLists.size();
		// Yields null rather than an empty array when no list uses the lsid, so callers must
		// null-check before reading the length.
		ListOverrideImpl[] result = listRefsSize>0?refLists.toArray(new ListOverrideImpl[listRefsSize]):null;

		return result;
	}

	/**
	 * The new list refers to the template with this lsid; createEmptyList passes 0.
	 */
	public final ListOverrideImpl addList(int lsid) {
    	final ListOverrideImpl listImpl = new ListOverrideImpl(textDocument,lsid);
    	markModified();
    	lists.add(listImpl);
		return listImpl;
    }

	public final ListOverrideImpl removeListByNumId(int kNumId){
    	ListOverrideImpl list = findListByNumId(kNumId);
    	// Returns null both for an unknown numId and for a list that is still in use, so a caller
    	// cannot tell the two cases apart.
    	if ((list != null) && removeUnusedList(list))
    		return list;
    	return null;
    }

	/**
	 * Find a list by numId.
	 *
	 * @param numId The 1-based list number.
	 * @return A list or null if no such list.
	 */
	public final ListOverrideImpl findListByNumId(int numId){
		ListOverrideImpl list;
		int size = lists.size();
		for (int i = 0; i < size; i++) {
			list = lists.get(i);

			AssertionUtils2.assertNotNull("list should not be null.", list);

			if (list.listId==numId)
				return list;
		}

		return null;
	}

    @Override
    public final int size() {
    	return lists.size();
    }

    public final boolean removeUnusedList(ListOverrideImpl list) {
    	AssertionUtils2.assertNotNull("list should not be null.", list);

    	//1.have related paragraph?
    	Paragraphs paras = list.findListParagraphs();
    	// Any paragraph still assigned to the list blocks removal, and nothing is changed.
    	if ((paras!=null) && (paras.size()>0))
    		return false;

    	//2.have style related?
    	ArrayList<Style> list4StyleRef = new ArrayList<Style>();

    	StyleSheet styleSheet = list.textDocument.getStyleSheet();
    	AssertionUtils2.assertNotNull("styles should not be null.", styleSheet);

    	ArrayList<Style> styleArray = styleSheet.getStyles();
    	AssertionUtils2.assertNotNull("styleArray should not be null.", styleArray);

    	Style styleTemp;
    	Integer lsidTemp;

    	int styleArraySize = styleArray.size();
    	for (int i = 0; i < styleArraySize; i++) {
    		styleTemp = styleArray.get(i);
    		AssertionUtils2.assertNotNull("style should not be null.", styleTemp);

    		// Only styles whose type is 1 are checked; key 235 is the same list-id key that
    		// paragraphs carry, so a style whose value there equals this list's id keeps the list
    		// alive.
    		if (1==styleTemp.getType()){
    			lsidTemp = (Integer)styleTemp.getProperties().get(235);
    			if ((lsidTemp!=null) && (lsidTemp.intValue() == list.listId))
    				list4StyleRef.add(styleTemp);
    		}
    	}

    	StyleGroup styles = null;
    	int list4StyleRefSize = list4StyleRef.size();
    	if (list4StyleRefSize>0){
    		Style[] stylearray = list4StyleRef.toArray(new Style[list4StyleRefSize]);
    		styles = new StyleGroupImpl(stylearray);
    	}else
    		styles = new StyleGroupImpl(new Style[0]);
    	// Found styles are wrapped in a StyleGroupImpl; a non-empty group blocks removal, for
    	// example one matching style gives size 1 and false.
    	if ((styles != null) && (styles.size() > 0))
    		return false;

    	//3.Remove the list and its lfoData
    	markModified();
    	// Removal goes by equals(); the collection is already marked modified even if nothing is
    	// removed.
    	boolean removeList = lists.remove(list);
    	AssertionUtils2.verify();

    	if (removeList){
			Integer numId = list.listId;
			lfoTable.markModified();
			// The override entry is keyed by the list's id, and the assertion expects it to exist,
			// so list and map must hold the same ids.
			LfoData removedLfo = lfoTable.lfoDataMap.remove(numId);
			AssertionUtils2.assertNotNull("removedLfo should not be null.", removedLfo);
        }//end remove list

		return removeList;
    }

    /**
     * Creates an empty list.
     *
     * @return a new list.
     */
    public final ListOverrideImpl createEmptyList(){
    	return addList(0);
    }
}

package unnamed;

import java.util.ArrayList;

/**
 * A writer document as the engine sees it: its text (one main range over the model), its styles,
 * tracked-changes state, revision session ids and protection. One per open WriterDocument.
 */
public final class TextDocument {
    private final ErrorTracker errorTracker = new ErrorTracker();

    private TableParser tableParser;

    /** The table check of the main story, range. */
    public TableParser getTableParser(DocRange range) {
        if (tableParser == null) {
            tableParser = new TableParser(range);
        }
        return tableParser;
    }

    /** The structure faults found in the document's stories. */
    public ErrorTracker getErrorTracker() {
        return errorTracker;
    }

    /** The characters of the document. */
    public static final class Content {
        private final DocumentModel model;

        Content(DocumentModel model) {
            this.model = model;
        }

        public int getLength() {
            return model.length();
        }
    }

    private static String userName = "User";
    private final WriterDocument document;
    private final ArrayList<Integer> rsids = new ArrayList<>();
    private final StyleSheet styleSheet = new StyleSheet();
    private boolean tracking;
    private boolean trackingEnabled = true;
    private String label;
    private ProtectionController protection;
    private int currentStyle;
    private final java.util.concurrent.locks.ReentrantReadWriteLock lock =
            new java.util.concurrent.locks.ReentrantReadWriteLock();

    private final TemplateStore templateStore = new TemplateStore();
    private ListCollection listCollection;
    private final DocumentIds documentIds = new DocumentIds();
    private final NameTable nameTable = new NameTable(16);

    /** An id source of the document. */
    public static class UUID {
    }

    /** The document's source of list ids: each is past every numId the list overrides use. */
    public final class DocumentIds extends UUID {
        private int last;

        public int nextId() {
            for (Integer id : getAutoNumberTable().lfoTable.lfoDataMap.keySet()) {
                last = Math.max(last, id);
            }
            return ++last;
        }
    }

    /** The lists of the document by numId, as the list engine reads them. */
    public final class ListTableRef {
        public ListOverrideImpl getById(int numId) {
            return getListCollection().findListByNumId(numId);
        }
    }

    public DocumentIds getDocumentIds() {
        return documentIds;
    }

    /** The list templates; a list read from a file gets its template (its levels) when first asked. */
    public TemplateStore getTemplateStore() {
        AutoNumberTable numbering = getAutoNumberTable();
        for (LfoData lfo : numbering.lfoTable.lfoDataMap.values()) {
            ListData list = numbering.listTable.findList(lfo.getLsid());
            if (list != null && templateStore.getByLsid(list.getLsid()) == null) {
                ListTemplate template = new ListTemplate(list.getLsid(), list.getLevels().size() > 1
                        ? ListDefinition.ListKind.MULTILEVEL : ListDefinition.ListKind.SINGLELEVEL, false);
                template.getLevels().addAll(list.getLevels());
                templateStore.register(template);
            }
        }
        return templateStore;
    }

    public TemplateStore getTemplates() {
        return getTemplateStore();
    }

    /**
     * The lists (one per list override), built from the numbering tables; built again when lists
     * were added to the tables outside it (the format menu's lists), so its list objects stay the
     * same while the engine works on them.
     */
    public ListCollection getListCollection() {
        if (listCollection == null
                || listCollection.size() != getAutoNumberTable().lfoTable.lfoDataMap.size()) {
            listCollection = new ListCollection(this);
        }
        return listCollection;
    }

    public ListCollection getLists() {
        return getListCollection();
    }

    public ListTableRef getListTable() {
        return new ListTableRef();
    }

    public NameTable getNameTable() {
        return nameTable;
    }

    public TextDocument getRootStore() {
        return this;
    }

    public Style getStyle(short index) {
        return styleSheet.getStyle(index);
    }

    /** Whether edits are recorded as tracked changes. */
    public boolean isRecording() {
        return isTracking();
    }

    public void setRecording(boolean on) {
        setTracking(on);
    }

    /** Drops what was resolved from the styles (style index unused: all are resolved again). */
    public void invalidate(int styleIndex) {
        StyleResolver.clearCache();
    }

    /** Lays the document out again after its lists or styles changed. */
    public void refresh() {
        getMainRange().getLayoutManager().invalidate(0);
    }

    /** Ends an edit of the lists: the document is laid out again. */
    public void commit() {
        refresh();
    }

    TextDocument(WriterDocument document) {
        this.document = document;
        styleSheet.textDocument = this;
    }

    public Content getContent() {
        return new Content(document.getModel());
    }

    public WriterDocument getDocument() {
        return document;
    }

    /** The name revisions are marked with. */
    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    /** Readers and writers of the text take this lock. */
    java.util.concurrent.locks.ReentrantReadWriteLock getLock() {
        return lock;
    }

    /** The text store: the main text. */
    public DocRange getTextStore() {
        return getMainRange();
    }

    /** True when the document may be written (it is loaded and its protection allows edits). */
    public boolean isWritable() {
        return document.isEditable() && canEdit();
    }

    /** The main text. */
    public DocRange getMainRange() {
        return new DocRange(this);
    }

    /** The main text as the engine's document model. */
    public DocRange getDocumentModel() {
        return getMainRange();
    }

    /** Makes style the current one (the style the format menu and new text take). */
    public void selectStyle(int style) {
        currentStyle = style;
    }

    public void setCurrentStyle(int style) {
        selectStyle(style);
    }

    /** The range of the given kind; only the main text (0) is kept. */
    public DocRange getRange(int type) {
        return getMainRange();
    }

    /** The story of the given kind (1 foot notes, 4 end notes): only the main text is kept. */
    public DocRange getStory(int type) {
        return getRange(type);
    }

    /** The document's settings (settings.xml): as getSettings. */
    public PropertySet getPropertySet() {
        return getSettings();
    }

    public boolean isTrackRevisions() {
        return isTrackingRevisions();
    }

    /** The document variables: the model keeps none (null). */
    public DocVars getDocVars() {
        return null;
    }

    /** Whether the document is still open. */
    public boolean isActive() {
        return document.isOpen();
    }

    /** The document's font table with alternate names: the model keeps none (null). */
    public FontTable getFontTable() {
        return null;
    }

    /** The engine's document settings: the model keeps none of them. */
    public PropertySet getSettings() {
        return PropertySet.EMPTY;
    }

    /** The main text. */
    public DocRange getText() {
        return getMainRange();
    }

    /** The document's properties: its settings. */
    public PropertySet getProperties() {
        return getSettings();
    }

    /** The format the document was opened in, or null when its type is none of them. */
    public DocFormat getFormat() {
        for (DocFormat format : DocFormat.values()) {
            if (format.getExtension().equalsIgnoreCase(document.getType())) {
                return format;
            }
        }
        return null;
    }

    /** The tables laid out in the document (cleared with init when a page is laid out anew). */
    public TableLayouts getLayoutCache() {
        return tableLayouts;
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    /** The document's lists and list overrides. */
    public AutoNumberTable getNumberingTable() {
        return document.getModel().getNumbering();
    }

    public AutoNumberTable getListInfo() {
        return getNumberingTable();
    }

    /**
     * The document's layout as the engine reads it: its pages, each with its section's properties.
     * The model keeps its sections without positions, so all the text is on the first section's.
     */
    public DocumentLayout getLayout() {
        DocumentLayout layout = new DocumentLayout();
        Page2 page = new Page2();
        page.properties = getMainRange().getSectionTable().getEntry(0).getSectionProperties();
        layout.getPages().pages.add(page);
        return layout;
    }

    public AutoNumberTable getAutoNumberTable() {
        return getNumberingTable();
    }

    public AutoNumberTable getAutoNumTable() {
        return getNumberingTable();
    }

    public ArrayList<Integer> getRsids() {
        return rsids;
    }

    /** True when edits are marked as tracked changes. */
    public boolean isTracking() {
        return tracking && trackingEnabled;
    }

    public boolean isTrackingRevisions() {
        return isTracking();
    }

    public void setTracking(boolean on) {
        tracking = on;
    }

    /** Whether tracking may be switched on at all (protection for tracked changes keeps it on). */
    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
        if (enabled) {
            tracking = true;
        }
    }

    /** Starts an edit step of the undo history. */
    public void start() {
        document.beginEdit();
        label = null;
    }

    public void begin() {
        start();
    }

    /** Ends an edit step named label: the document is laid out again. */
    public void commit(String label) {
        setLabel(label);
        commit();
    }

    public void endUndoGroup(String label) {
        commit(label);
    }

    /** The row shading changes made last take shading (a value being dragged). */
    public void setShadingValue(float shading) {
        document.updateLast(305, Float.valueOf(shading));
    }

    /** Names the edit step started last. */
    public void setLabel(String label) {
        this.label = label;
    }

    private final Bookmarks bookmarks = new Bookmarks();
    private final Styles frames = new Styles();
    private final java.util.HashMap<Integer, TableMap.CellEntry> tables = new java.util.HashMap<>();

    private final TableLayouts tableLayouts = new TableLayouts();

    public TableLayouts getTableLayouts() {
        return tableLayouts;
    }

    /** The page of the section holding cp. */
    public PageSize2 getPageSize(int cp) {
        return document.getPageSize(cp);
    }

    /** The document marks edits as tracked changes now. */
    public boolean isTrackingActive() {
        return isTracking();
    }

    public Bookmarks getBookmarks() {
        return bookmarks;
    }

    public Styles getFrames() {
        return frames;
    }

    /** The main text's sections. */
    public ObjectTable getObjects() {
        return getMainRange().getSectionTable();
    }

    /**
     * Tables by id, as text boxes refer to them, and the main text's cells: a table row is one
     * paragraph whose cells are parted by tabs.
     */
    public TableMap getTableMap() {
        final DocumentModel model = getMainRange().getModel();
        return new TableMap() {
            @Override
            public CellEntry lookup(int id) {
                return tables.get(id);
            }

            @Override
            public CellEntry findCellAt(int cp) {
                if (cp < 0 || cp > model.length() || model.length() == 0) {
                    return null;
                }
                int index = model.paragraphIndex(cp);
                DocumentModel.Para row = model.getParagraphs().get(index);
                if (row.cells == 0) {
                    return null;
                }
                int start = cp;
                while (start > row.start && model.charAt(start - 1) != '\t') {
                    start--;
                }
                return cell(index, start);
            }

            @Override
            public CellEntry findCellOf(int paragraph) {
                if (paragraph < 0 || paragraph >= model.getParagraphs().size()) {
                    return null;
                }
                DocumentModel.Para row = model.getParagraphs().get(paragraph);
                return row.cells == 0 ? null : cell(paragraph, row.start);
            }
        };
    }

    private static TableMap.CellEntry cell(final int row, final int start) {
        return new TableMap.CellEntry() {
            @Override
            public int position() {
                return start;
            }

            @Override
            public int getId() {
                return row;
            }
        };
    }

    /** Enters a change already made as an undo step. */
    public void addCommand(ChangeCommand command) {
        document.add(command);
    }

    /** The undo history. */
    public WriterDocument getHistory() {
        return document;
    }

    /** The document's protection, made on the first call when create is set. */
    public ProtectionController getProtectionController(boolean create) {
        if (protection == null && create) {
            protection = new ProtectionController(this);
        }
        return protection;
    }

    /** Ends the protection (no password is kept, so none is asked); tracking stays as it is. */
    public void removeProtection() {
        protection = null;
    }

    /** False while protection forbids changes other than tracked ones. */
    public boolean canEdit() {
        return protection == null || !protection.protectLocked || protection.isProtectOn() && isTracking();
    }

    /** The document's styles. */
    public StyleSheet getStyles() {
        return styleSheet;
    }
}

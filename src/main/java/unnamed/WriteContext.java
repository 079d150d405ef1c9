package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hslf.record.HeadersFootersContainer;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.usermodel.HSLFSlideMaster;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;

/**
 * What the .ppt→OOXML writers share while one presentation is converted: the source, the ids
 * and parts handed out, the slide being written, and the masters' header and footer placeholders.
 */
public final class WriteContext {
    final HSLFSlideShow show;
    final ConversionContext conversion;
    private final DocumentContext document;
    private final PartManager partManager = new PartManager();
    private final HashMap<Integer, Integer> layoutMap = new HashMap<Integer, Integer>();
    private final List<String> slidePaths = new ArrayList<String>();
    private final Map<String, Integer> slideIndexMap = new HashMap<String, Integer>();
    private final Map<String, PartSite> themeParts = new HashMap<String, PartSite>();
    private final Map<String, String> masterNames = new HashMap<String, String>();
    private final Map<Integer, SlideMasterElement> masterElements = new HashMap<Integer, SlideMasterElement>();
    private int slideNumberBase;
    private int nextId;
    private int tableDepth = -1;

    public WriteContext(HSLFSlideShow show, DocumentContext document, ConversionContext conversion) {
        this.show = show;
        this.document = document;
        this.conversion = conversion;
    }

    /** The settings of the conversion: those of the masters. */
    public final class Settings {
        public Settings getMasterSettings() {
            return this;
        }

        /** What the number of the first slide adds to a slide's place (DocumentAtom's first slide number, less one). */
        public int getSlideOffset() {
            return show.getDocumentRecord().getDocumentAtom().getFirstSlideNum() - 1;
        }
    }

    /** The ids of the slides written, and their places. */
    public static final class IdRegistry {
        final List<Integer> ids = new ArrayList<Integer>();
        final List<Integer> indexes = new ArrayList<Integer>();

        public void registerId(int id) {
            ids.add(id);
        }

        public void registerIndex(int index) {
            indexes.add(index);
        }
    }

    /** The parts written: each a node tree at a target, with its content type. */
    public final class PartManager {
        private final IdRegistry idRegistry = new IdRegistry();

        public IdRegistry getIdRegistry() {
            return idRegistry;
        }

        public PartSite addPart(String target, NodeSequence tree, ContentType type) {
            return document.addPart(target, tree, type);
        }
    }

    public Settings getSettings() {
        return new Settings();
    }

    public PartManager getPartManager() {
        return partManager;
    }

    /** The 1-based place of the slide being written. */
    public int getSlideNumberBase() {
        return slideNumberBase;
    }

    void setSlideNumberBase(int number) {
        slideNumberBase = number;
    }

    /** The next id of a master or layout part. */
    public int getNextId() {
        return ++nextId;
    }

    /** The languages text is marked with when its placeholder names none: the platform's. */
    public SizeInfo getDefaultSize() {
        int lang = LocaleFormats.toLanguageId(java.util.Locale.getDefault().toLanguageTag());
        return new SizeInfo(lang, -1);
    }

    /** The presentation's header and footer settings of slides, or null when it has none (the index is not used). */
    public HeaderFooterSettings.State getHeaderFooter(int index) {
        for (Record r : show.getDocumentRecord().getChildRecords()) {
            if (r instanceof HeadersFootersContainer
                    && ((HeadersFootersContainer) r).getOptions() == HeadersFootersContainer.SlideHeadersFootersContainer) {
                HeaderFooterSettings settings = new HeaderFooterSettings(null, this);
                settings.load((HeadersFootersContainer) r);
                return settings.state;
            }
        }
        return null;
    }

    /** The date, footer and slide number placeholders of the master with that id (the first master when -1 or unknown). */
    public HeaderFooterSet getSlideHeaderSet(int masterId) {
        HSLFSlideMaster master = show.getSlideMasters().get(0);
        for (HSLFSlideMaster m : show.getSlideMasters()) {
            if ((m._getSheetNumber() & 0xFFFF) == masterId) master = m;
        }
        return new HeaderFooterSet(master);
    }

    /** Title layouts by id, to the id of their master. */
    public HashMap<Integer, Integer> getLayoutMap() {
        return layoutMap;
    }

    public List<String> getSlidePaths() {
        return slidePaths;
    }

    public Map<String, Integer> getSlideIndexMap() {
        return slideIndexMap;
    }

    public Map<String, PartSite> getThemeParts() {
        return themeParts;
    }

    /** Layout targets, to the target of their master. */
    public Map<String, String> getMasterNames() {
        return masterNames;
    }

    public void addMasterElement(SlideMasterElement master, Integer id) {
        masterElements.put(id, master);
    }

    /** Forgets what was noted of the shape written before. */
    public void resetShapeState() {
        tableDepth = -1;
    }

    /** 1 while a table cell is written (its text body is a:txBody), -1 after. */
    public void setTableDepth(int depth) {
        tableDepth = depth;
    }

    boolean inTable() {
        return tableDepth > 0;
    }
}

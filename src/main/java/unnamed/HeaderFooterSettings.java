package unnamed;

import org.apache.poi.hslf.record.CString;
import org.apache.poi.hslf.record.HeadersFootersAtom;
import org.apache.poi.hslf.record.HeadersFootersContainer;

/** The header and footer settings of a .ppt slide or of the presentation (POI's HeadersFootersContainer). */
public final class HeaderFooterSettings {
    /** What is shown: the date (today's or a fixed text, in which format), the footer, the slide number. */
    public static final class State {
        public boolean showDate;
        public boolean autoUpdateDate;
        public boolean hasDateText;
        public CString dateText;
        /** One-based: 1 is the first of LocaleFormats' date formats. */
        public int dateFormatIndex;
        public boolean showFooter;
        public CString footerText;
        public boolean showSlideNumber;
        public int langPrimary = -1;
        public int langAlt = -1;
    }

    public State state;

    public HeaderFooterSettings(NodeSequence tree, WriteContext context) {
    }

    /** Reads a slide's HeadersFootersContainer record. */
    public void load(TimingNode record) {
        load(((HeaderFooterMarker) record).toRecord());
    }

    void load(HeadersFootersContainer container) {
        HeadersFootersAtom atom = container.getHeadersFootersAtom();
        State s = new State();
        s.showDate = atom.getFlag(HeadersFootersAtom.fHasDate);
        s.autoUpdateDate = atom.getFlag(HeadersFootersAtom.fHasTodayDate);
        s.hasDateText = atom.getFlag(HeadersFootersAtom.fHasUserDate);
        s.dateText = container.getUserDateAtom();
        s.dateFormatIndex = atom.getFormatId() + 1;
        s.showFooter = atom.getFlag(HeadersFootersAtom.fHasFooter);
        s.footerText = container.getFooterAtom();
        s.showSlideNumber = atom.getFlag(HeadersFootersAtom.fHasSlideNumber);
        state = s;
    }
}

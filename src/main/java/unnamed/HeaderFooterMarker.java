package unnamed;

/** A HeadersFootersContainer (0x0FD9) in a slide: the slide's own header and footer settings. */
public final class HeaderFooterMarker extends TimingNode {
    HeaderFooterMarker(byte[] bytes, int offset) {
        super(bytes, offset);
    }

    /** The container as POI reads it. */
    final org.apache.poi.hslf.record.HeadersFootersContainer toRecord() {
        return (org.apache.poi.hslf.record.HeadersFootersContainer) org.apache.poi.hslf.record.Record
                .createRecordForType(0x0FD9, bytes, offset, end() - offset);
    }
}

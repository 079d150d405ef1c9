package unnamed;

import cn.norvavio.moffice.writer.io.writer.doc.DocWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Writes a .doc property table as formatted disk pages (FKPs): each paragraph's (or run's)
 * properties, built by the subclass, go into the current 512-byte page of its Sink; a full page
 * goes into the WordDocument stream and a new one starts. end() writes the last page and the
 * table's bin table (each page's first fc and page number, and the fc after the last) to the
 * table stream. Text positions are in characters of UTF-16 text starting at the base fc.
 */
public abstract class BaseTableWriter implements WriteArgs.Listener {
    protected final DocWriter docWriter;
    /** The revision authors and the style numbers as the file writes them. */
    protected final Formats formats;
    private final int baseFc;
    private Sink sink;
    private final ArrayList<int[]> pages = new ArrayList<>();

    /** What the properties name by number: the revision authors and the file's style numbers. */
    public final class Formats {
        public ArrayList<String> getFontNames() {
            return docWriter.getAuthorList();
        }

        public Map<Integer, Integer> getIndexMap() {
            return docWriter.getStyleIndexMap();
        }
    }

    /** offset: the fc of the text's first character. */
    protected BaseTableWriter(DocWriter writer, int offset) {
        docWriter = writer;
        baseFc = offset;
        formats = new Formats();
    }

    /** One page being filled: its bytes, its entry count and where its characters start and end. */
    protected abstract class Sink {
        protected final byte[] buffer = new byte[512];
        protected int index;
        protected int baseFc = BaseTableWriter.this.baseFc;
        protected int endCp;
        int firstCp = -1;

        /** Puts the entry of the properties from cp on into the page; false when it does not fit. */
        public abstract boolean addEntry(int cp, byte[] entry) throws IOException;

        /** Completes the page, its text ending at endCp. */
        public abstract void finish() throws IOException;

        public void reset() {
            java.util.Arrays.fill(buffer, (byte) 0);
            index = 0;
            firstCp = -1;
        }
    }

    /** The page kind this table writes. */
    protected abstract Sink createSink() throws IOException;

    /** Made ready for the node at startCp, then writes its properties. */
    public abstract void prepareRow(int startCp, StreamEntry.NodeRef<PropertySet> startNode, WriteArgs.WriteArgsNode args)
            throws IOException;

    /** The entry bytes of properties from startCp on. */
    protected abstract byte[] buildRowProperties(int startCp, PropertySet properties, WriteArgs.WriteArgsNode args);

    /** The stream that takes what does not fit a page. */
    protected final DataStream getDataStream() {
        return docWriter.getStorage().getOleStorage().getStream("Data");
    }

    @Override
    public void begin() throws IOException {
        sink = createSink();
        sink.reset();
        pages.clear();
    }

    @Override
    public void writeNode(int pos, StreamEntry.NodeRef node, WriteArgs.Node arg) throws IOException {
        @SuppressWarnings("unchecked")
        StreamEntry.NodeRef<PropertySet> ref = (StreamEntry.NodeRef<PropertySet>) node;
        prepareRow(pos, ref, (WriteArgs.WriteArgsNode) arg);
    }

    @Override
    public void writeItem(int pos, Object node, WriteArgs.Node arg) throws IOException {
        writeRowProperties(pos, (PropertySet) node, (WriteArgs.WriteArgsNode) arg);
    }

    /** Writes the properties that apply from startCp on (a page is written when it is full). */
    public final void writeRowProperties(int startCp, PropertySet properties, WriteArgs.WriteArgsNode args) throws IOException {
        byte[] entry = buildRowProperties(startCp, properties, args);
        if (!sink.addEntry(startCp, entry)) {
            flush(startCp);
            if (!sink.addEntry(startCp, entry)) {
                throw new IOException("properties too large for a page");
            }
        }
        if (sink.firstCp < 0) {
            sink.firstCp = startCp;
        }
    }

    private void flush(int endCp) throws IOException {
        if (sink.index == 0) {
            return;
        }
        sink.endCp = endCp;
        sink.finish();
        DataStream word = docWriter.getStorage().getOleStorage().getStream("WordDocument");
        while (word.position() % 512 != 0) {
            word.write(0);
        }
        pages.add(new int[] {baseFc + 2 * sink.firstCp, word.position() / 512});
        word.write(sink.buffer);
        sink.reset();
    }

    /** Writes the last page (the text ending at the main text's end) and the bin table. */
    @Override
    public void end() throws IOException {
        int endCp = docWriter.getContext().getTableState().getMainLength();
        flush(endCp);
        DataStream table = docWriter.getStorage().getOleStorage().getStream("0Table");
        byte[] b = new byte[4];
        for (int[] p : pages) {
            LittleEndianReader.putInt(b, 0, p[0]);
            table.write(b);
        }
        LittleEndianReader.putInt(b, 0, baseFc + 2 * endCp);
        table.write(b);
        for (int[] p : pages) {
            LittleEndianReader.putInt(b, 0, p[1]);
            table.write(b);
        }
    }
}

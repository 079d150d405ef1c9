package cn.norvavio.moffice.writer.io.writer.doc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;

import unnamed.CharRunTable;
import unnamed.CharSource;
import unnamed.DataStream;
import unnamed.DocStorage;
import unnamed.DocRange;
import unnamed.DocumentModel;
import unnamed.FontEntry;
import unnamed.FontRegistry;
import unnamed.PropertyBuilder;
import unnamed.PropertyListSizer;
import unnamed.PropertySet;
import unnamed.SprmEncoder;
import unnamed.SprmSizeCalculator;
import unnamed.StyleSheet;
import unnamed.WriterDocument;
import unnamed.Section;
import unnamed.TextOptions;
import unnamed.TextStreamWriter;
import unnamed.TableHandler;
import unnamed.UnitConverter;

/**
 * Writes a Word 97 .doc (MS-DOC): the text through the project's TextStreamWriter, one piece in
 * the piece table, character and paragraph property pages (bold, italic, underline, size, colour,
 * alignment, indents, bullet or numbered list of each paragraph), the two lists, one section with the page size and margins, one font,
 * an empty style sheet and the document properties; the streams go into an OLE file through POIFS.
 */
public final class DocWriter {
    private static final int FC_MIN = 0x600;
    private static final int PAGE = 512;

    private final DocStorage storage = new DocStorage();
    private volatile boolean cancelled;

    public DocStorage getStorage() {
        return storage;
    }

    public void cancel() {
        cancelled = true;
    }

    public void checkCancelled() throws IOException {
        if (cancelled) {
            throw new InterruptedIOException("save cancelled");
        }
    }

    /** Writes the model as a .doc to out. */
    public void write(DocumentModel model, OutputStream out) throws IOException {
        List<DocumentModel.Para> paras = model.getParagraphs();
        if (paras.isEmpty()) {
            // the closing paragraph mark still needs its properties
            paras = java.util.Collections.singletonList(new DocumentModel.Para());
        }
        // the text as Word holds it, a run a paragraph: a table row's cells each end with a cell
        // mark (7), and a row end mark closes the row
        Section section = model.getSections().get(0);
        int textWidth = UnitConverter.pointsToTwips(
                section.getWidth() - section.getLeftMargin() - section.getRightMargin());
        StringBuilder sb = new StringBuilder();
        List<Integer> ends = new ArrayList<>();
        List<byte[]> papxList = new ArrayList<>();
        // character runs have their own boundaries: a paragraph's runs, or one a table cell
        List<Integer> chpEnds = new ArrayList<>();
        List<byte[]> chpxList = new ArrayList<>();
        ArrayList<FontEntry> fonts = new ArrayList<>();
        fonts.add(FontRegistry.getFonts().get("Times New Roman"));
        DocRange range = new WriterDocument(model).getTextDocument().getMainRange();
        for (int pi = 0; pi < paras.size(); pi++) {
            DocumentModel.Para p = paras.get(pi);
            String t = p.end > p.start ? model.getText(p.start, p.end - 1) : "";
            byte[] chpx = characterSprms(paragraphCharacters(p), fonts);
            byte[] papx = paragraphSprms(range, p);
            if (p.cells > 0) {
                String[] cells = t.split("\t", -1);
                for (int c = 0; c < p.cells; c++) {
                    sb.append(c < cells.length ? cells[c] : "").append('\u0007');
                    ends.add(sb.length());
                    chpEnds.add(sb.length());
                    chpxList.add(chpx);
                    papxList.add(inTable(papx, 0, 0));
                }
                sb.append('\u0007');
                ends.add(sb.length());
                chpEnds.add(sb.length());
                chpxList.add(chpx);
                boolean firstRow = pi == 0 || paras.get(pi - 1).cells == 0;
                boolean lastRow = pi + 1 == paras.size() || paras.get(pi + 1).cells == 0;
                papxList.add(inTable(new byte[0], p.cells, textWidth, p.widths,
                        cellBorders(p.cells, p.borders, firstRow, lastRow)));
            } else {
                int docStart = sb.length();
                sb.append(t).append('\r');
                ends.add(sb.length());
                papxList.add(papx);
                if (p.end <= p.start) {
                    chpEnds.add(sb.length());
                    chpxList.add(chpx);
                    continue;
                }
                // each run of the paragraph with its own properties over the paragraph's
                for (int cp = p.start; cp < p.end; ) {
                    CharRunTable.CharRunIterator run = model.getCharRuns().runAt(cp);
                    int end = Math.min(p.end, Math.max(run.getEnd(), cp + 1));
                    PropertySet own = run.getProperties();
                    chpEnds.add(docStart + end - p.start);
                    chpxList.add(own == null || own.isEmpty() ? chpx
                            : characterSprms(merge(paragraphCharacters(p), own), fonts));
                    cp = end;
                }
            }
        }
        if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '\r') {
            // the document ends with a paragraph mark out of any table
            sb.append('\r');
            ends.add(sb.length());
            chpEnds.add(sb.length());
            chpxList.add(characterSprms(paragraphCharacters(new DocumentModel.Para()), fonts));
            papxList.add(new byte[0]);
        }
        String text = sb.toString();
        int n = ends.size();
        boolean unicode = !Charset.forName("Cp1252").newEncoder().canEncode(text);
        DataStream word = storage.getOleStorage().getStream("WordDocument");
        DataStream table = storage.getOleStorage().getStream("0Table");
        word.write(new byte[FC_MIN]);
        new TextStreamWriter(this).writeText(new TextOptions(unicode), new CharSource(text));
        int fcMac = word.position();
        int bytesPerChar = unicode ? 2 : 1;
        int[] fcs = fcs(ends, bytesPerChar);
        int[] chpFcs = fcs(chpEnds, bytesPerChar);
        byte[][] chpx = chpxList.toArray(new byte[0][]);
        byte[][] papx = papxList.toArray(new byte[0][]);

        pad(word, PAGE);
        byte[] sepx = sectionSprms(section, paras.get(0).fontSize);
        int fcSepx = word.position();
        writeShort(word, sepx.length);
        word.write(sepx);
        pad(word, PAGE);
        List<int[]> chpBte = writeFkps(word, chpFcs, chpx, false);
        List<int[]> papBte = writeFkps(word, fcs, papx, true);
        // a WordDocument stream under 4096 bytes would sit in the OLE mini stream, where Word never puts it
        while (word.position() < 4096) {
            word.write(0);
        }

        int[] fcLcb = new int[93 * 2];
        // style sheet: the header only, no styles
        int fcStshf = table.position();
        writeShort(table, 18);
        for (int v : new int[] {0, 0x0A, 1, 0, 0, 0, 0, 0, 0}) {
            writeShort(table, v);
        }
        set(fcLcb, 0, fcStshf, table.position() - fcStshf);
        set(fcLcb, 1, fcStshf, table.position() - fcStshf);
        int fcSed = table.position();
        writeInt(table, 0);
        writeInt(table, text.length());
        writeShort(table, 0);
        writeInt(table, fcSepx);
        writeShort(table, 0);
        writeInt(table, 0);
        set(fcLcb, 6, fcSed, table.position() - fcSed);
        set(fcLcb, 12, table.position(), writeBte(table, chpBte, fcMac));
        set(fcLcb, 13, table.position(), writeBte(table, papBte, fcMac));
        int fcFfn = table.position();
        writeFonts(table, fonts);
        set(fcLcb, 15, fcFfn, table.position() - fcFfn);
        int fcDop = table.position();
        table.write(new byte[544]);
        set(fcLcb, 31, fcDop, 544);
        int fcLst = table.position();
        writeLists(table);
        set(fcLcb, 73, fcLst, 2 + 2 * 28);
        int fcLfo = table.position() - (4 + 2 * 16 + 2 * 4);
        set(fcLcb, 74, fcLfo, table.position() - fcLfo);
        int fcClx = table.position();
        table.write(2);
        writeInt(table, 16);
        writeInt(table, 0);
        writeInt(table, text.length());
        writeShort(table, 0);
        writeInt(table, unicode ? FC_MIN : (FC_MIN * 2) | 0x40000000);
        writeShort(table, 0);
        set(fcLcb, 33, fcClx, table.position() - fcClx);

        byte[] fib = fib(fcMac, word.size(), text.length(), fcLcb);
        byte[] all = word.toByteArray();
        System.arraycopy(fib, 0, all, 0, fib.length);
        word.reset();
        word.write(all);
        storage.getOleStorage().writeTo(out);
    }

    private static void set(int[] fcLcb, int index, int fc, int lcb) {
        fcLcb[2 * index] = fc;
        fcLcb[2 * index + 1] = lcb;
    }

    private static byte[] fib(int fcMac, int cbMac, int ccpText, int[] fcLcb) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int[] base = {0xA5EC, 0x00C1, 0, 0x0409, 0, 0x1000, 0x00BF};
        for (int v : base) {
            writeShort(b, v);
        }
        writeInt(b, 0);
        b.write(0);
        b.write(0);
        writeShort(b, 0);
        writeShort(b, 0);
        writeInt(b, FC_MIN);
        writeInt(b, fcMac);
        writeShort(b, 14);
        for (int i = 0; i < 14; i++) {
            writeShort(b, 0);
        }
        writeShort(b, 22);
        for (int i = 0; i < 22; i++) {
            writeInt(b, i == 0 ? cbMac : i == 3 ? ccpText : 0);
        }
        writeShort(b, 93);
        for (int v : fcLcb) {
            writeInt(b, v);
        }
        writeShort(b, 0);
        return b.toByteArray();
    }

    /** The fc of each boundary: the text's start, then each end (in characters). */
    private static int[] fcs(List<Integer> ends, int bytesPerChar) {
        int[] fcs = new int[ends.size() + 1];
        fcs[0] = FC_MIN;
        for (int i = 0; i < ends.size(); i++) {
            fcs[i + 1] = FC_MIN + ends.get(i) * bytesPerChar;
        }
        return fcs;
    }

    /**
     * A paragraph's character format as character properties (5 bold, 6 italic, 8 underline,
     * 10 size in points, 11 colour when not black).
     */
    private static PropertySet paragraphCharacters(DocumentModel.Para p) {
        PropertyBuilder b = new PropertyBuilder();
        if (p.bold) {
            b.put(StyleSheet.BOLD, true);
        }
        if (p.italic) {
            b.put(StyleSheet.ITALIC, true);
        }
        if (p.underline) {
            b.put(8, 1);
        }
        b.put(StyleSheet.FONT_SIZE, p.fontSize);
        if ((p.color & 0xFFFFFF) != 0) {
            b.put(11, p.color);
        }
        return b.build();
    }

    /** base with over's properties put over it. */
    private static PropertySet merge(PropertySet base, PropertySet over) {
        PropertyBuilder b = new PropertyBuilder(base);
        b.mergeAll(over);
        return b.build();
    }

    /**
     * The CHPX sprms of character properties, by the project's SprmEncoder; the fonts they name
     * join fonts (the font table written). Revision marks are not written: the .doc holds the
     * text as it stands.
     */
    private static byte[] characterSprms(PropertySet props, ArrayList<FontEntry> fonts) {
        ArrayList<byte[]> sprms = new ArrayList<>();
        int size = SprmEncoder.encodeSprms(props, fonts, new HashMap<Integer, Integer>(), null, sprms);
        return SprmEncoder.buildSprl(sprms, size);
    }

    /** 0 no list, 1 the bullet list, 2 the numbered list ("1.", "2)" ...). */
    private static int listOf(DocumentModel.Para p) {
        return p.bullet == null ? 0 : p.bullet.matches("\\d+[.)]?") ? 2 : 1;
    }

    /**
     * The PAPX sprms of a paragraph: its properties (alignment, indents, spacing ...) by the
     * project's SprmSizeCalculator, and sprmPIlfo/sprmPIlvl naming the list this writer writes
     * (bullet 1, numbered 2) for a list paragraph.
     */
    private static byte[] paragraphSprms(DocRange range, DocumentModel.Para p) {
        ArrayList<byte[]> sprms = new ArrayList<>();
        int size = 0;
        if (listOf(p) != 0) {
            size += SprmEncoder.addSprm((short) 0x460B, listOf(p), null, sprms);
            size += SprmEncoder.addSprm((short) 0x260A, 0, null, sprms);
        }
        PropertyBuilder props = new PropertyBuilder(range.getModel().getParagraphTable().getEntryAt(p.start).getProperties());
        props.remove(234);
        props.remove(235);
        size += SprmSizeCalculator.calculateSprmSize(range, props.build(), null, sprms);
        return SprmEncoder.buildSprl(sprms, size);
    }

    /** The page size and margins of a section as its SEPX, by the project's PropertyListSizer. */
    private static byte[] sectionSprms(Section s, float defaultSize) {
        ArrayList<byte[]> sprms = new ArrayList<>();
        int size = PropertyListSizer.computeSize(PropertySet.single(676, s), sprms, defaultSize, null);
        return SprmEncoder.buildSprl(sprms, size);
    }

    private static void sprm(ByteArrayOutputStream b, int op, int value, int size) {
        writeShort(b, op);
        for (int i = 0; i < size; i++) {
            b.write(value >> (8 * i) & 0xFF);
        }
    }

    /**
     * Character (CHPX) or paragraph (PAPX) property pages of 512 bytes: run boundaries from the
     * front, properties from the back. Returns {first fc, page number} of each page.
     */
    private static List<int[]> writeFkps(DataStream word, int[] fcs, byte[][] props, boolean pap) throws IOException {
        List<int[]> pages = new ArrayList<>();
        int n = props.length;
        int i = 0;
        while (i < n) {
            byte[] page = new byte[PAGE];
            int entry = pap ? 13 : 1;
            int top = PAGE - 1;
            int k = 0;
            int[] offsets = new int[n - i];
            while (i + k < n) {
                byte[] g = props[i + k];
                int size = pap ? 2 + 2 + g.length + (g.length & 1) : 1 + g.length;
                int start = (top - size) & ~1;
                if (4 * (k + 2) + entry * (k + 1) > start) {
                    break;
                }
                if (pap) {
                    page[start] = 0;
                    page[start + 1] = (byte) ((2 + g.length + (g.length & 1)) / 2);
                    System.arraycopy(g, 0, page, start + 4, g.length);
                } else {
                    page[start] = (byte) g.length;
                    System.arraycopy(g, 0, page, start + 1, g.length);
                }
                offsets[k] = start;
                top = start;
                k++;
            }
            for (int j = 0; j <= k; j++) {
                putInt(page, 4 * j, fcs[i + j]);
            }
            for (int j = 0; j < k; j++) {
                page[4 * (k + 1) + entry * j] = (byte) (offsets[j] / 2);
            }
            page[PAGE - 1] = (byte) k;
            pages.add(new int[] {fcs[i], word.position() / PAGE});
            word.write(page);
            i += k;
        }
        return pages;
    }

    private static int writeBte(DataStream table, List<int[]> pages, int fcMac) {
        int start = table.position();
        for (int[] p : pages) {
            writeInt(table, p[0]);
        }
        writeInt(table, fcMac);
        for (int[] p : pages) {
            writeInt(table, p[1]);
        }
        return table.position() - start;
    }

    private static final int[] LSIDS = {0x2B1F0C01, 0x2B1F0C02};

    /**
     * PlfLst with a simple bullet list and a simple decimal list (one level each, with their
     * levels after it), then PlfLfo with one override for each, numbered 1 and 2 as sprmPIlfo
     * names them.
     */
    private static void writeLists(DataStream table) {
        writeShort(table, 2);
        for (int lsid : LSIDS) {
            writeInt(table, lsid);
            writeInt(table, 0);
            for (int i = 0; i < 9; i++) {
                writeShort(table, 0x0FFF);
            }
            table.write(1);
            table.write(0);
        }
        for (int list = 0; list < 2; list++) {
            boolean bullet = list == 0;
            ByteArrayOutputStream papx = new ByteArrayOutputStream();
            sprm(papx, 0x840F, 360, 2);
            sprm(papx, 0x8411, -360, 2);
            writeInt(table, 1);
            table.write(bullet ? 23 : 0);
            table.write(0);
            byte[] nums = new byte[9];
            nums[0] = (byte) (bullet ? 0 : 1);
            table.write(nums, 0, 9);
            table.write(0);
            writeInt(table, 0);
            writeInt(table, 0);
            table.write(0);
            table.write(papx.size());
            table.write(0);
            table.write(0);
            table.write(papx.toByteArray(), 0, papx.size());
            String xst = bullet ? "\u2022" : "\u0000.";
            writeShort(table, xst.length());
            for (char c : xst.toCharArray()) {
                writeShort(table, c);
            }
        }
        writeInt(table, 2);
        for (int lsid : LSIDS) {
            writeInt(table, lsid);
            writeInt(table, 0);
            writeInt(table, 0);
            writeInt(table, 0);
        }
        for (int i = 0; i < 2; i++) {
            writeInt(table, -1);
        }
    }

    /**
     * sprmPFInTable before a cell paragraph's own sprms; for the row end mark (cells &gt; 0) also
     * sprmPFTtp and sprmTDefTable with the cells' edges, the page's text width shared evenly.
     */
    private static byte[] inTable(byte[] own, int cells, int width) {
        return inTable(own, cells, width, null, null);
    }

    /**
     * Each cell's four edges (top, left, bottom, right) as on (true) or off, from a table's
     * TableHandler.BORDER_* bits and where the row stands in its table.
     */
    private static boolean[][] cellBorders(int cells, int borders, boolean firstRow, boolean lastRow) {
        boolean[][] edges = new boolean[cells][];
        for (int c = 0; c < cells; c++) {
            edges[c] = new boolean[] {
                    (borders & (firstRow ? TableHandler.BORDER_TOP : TableHandler.BORDER_INSIDE_H)) != 0,
                    (borders & (c == 0 ? TableHandler.BORDER_LEFT : TableHandler.BORDER_INSIDE_V)) != 0,
                    (borders & (lastRow ? TableHandler.BORDER_BOTTOM : TableHandler.BORDER_INSIDE_H)) != 0,
                    (borders & (c == cells - 1 ? TableHandler.BORDER_RIGHT : TableHandler.BORDER_INSIDE_V)) != 0};
        }
        return edges;
    }

    /**
     * As inTable, the row's cell edges from its widths (points) when it has them, and each cell's
     * borders (a TC with single black lines where edges says) when edges is given.
     */
    private static byte[] inTable(byte[] own, int cells, int width, float[] widths, boolean[][] edges) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        sprm(b, 0x2416, 1, 1);
        if (cells > 0) {
            sprm(b, 0x2417, 1, 1);
            writeShort(b, 0xD608);
            writeShort(b, 1 + 1 + 2 * (cells + 1) + (edges == null ? 0 : 20 * cells));
            b.write(cells);
            int edge = 0;
            for (int c = 0; c <= cells; c++) {
                if (widths == null || widths.length < cells) {
                    writeShort(b, c * width / cells);
                } else {
                    writeShort(b, edge);
                    edge += c < cells ? UnitConverter.pointsToTwips(widths[c]) : 0;
                }
            }
            for (int c = 0; edges != null && c < cells; c++) {
                writeShort(b, 0); // rgf
                writeShort(b, 0); // wWidth
                for (boolean on : edges[c]) {
                    // BRC80: line width in eighths of a point, type 1 (single), colour 1 (black)
                    writeInt(b, on ? 4 | 1 << 8 | 1 << 16 : 0);
                }
            }
        }
        b.write(own, 0, own.length);
        return b.toByteArray();
    }

    /** SttbfFfn with the fonts the runs name (TrueType, in the order their sprms count them). */
    private static void writeFonts(DataStream table, List<FontEntry> fonts) {
        writeShort(table, fonts.size());
        writeShort(table, 0);
        for (FontEntry font : fonts) {
            String name = font.name;
            int size = 40 + 2 * (name.length() + 1);
            table.write(size - 1);
            table.write(0x16);
            writeShort(table, 400);
            table.write(0);
            table.write(0);
            table.write(new byte[34], 0, 34);
            for (char c : (name + '\0').toCharArray()) {
                writeShort(table, c);
            }
        }
    }

    private static void pad(DataStream s, int to) {
        while (s.position() % to != 0) {
            s.write(0);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static void writeShort(ByteArrayOutputStream b, int v) {
        b.write(v & 0xFF);
        b.write(v >> 8 & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream b, int v) {
        writeShort(b, v & 0xFFFF);
        writeShort(b, v >>> 16);
    }
}

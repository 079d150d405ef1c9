package cn.norvavio.moffice.writer.io.writer.doc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;

import unnamed.BorderSpec;
import unnamed.CellBorders;
import unnamed.CharRunTable;
import unnamed.ColumnModel;
import unnamed.CharSource;
import unnamed.DataStream;
import unnamed.DocStorage;
import unnamed.DocContext;
import unnamed.DocRange;
import unnamed.FormattingTableWriter;
import unnamed.LfoData;
import unnamed.DocumentModel;
import unnamed.FontEntry;
import unnamed.FontRegistry;
import unnamed.PropertyBuilder;
import unnamed.PropertySet;
import unnamed.SprmEncoder;
import unnamed.StyleSheet;
import unnamed.WriterDocument;
import unnamed.Section;
import unnamed.TextOptions;
import unnamed.TextStreamWriter;
import unnamed.TableHandler;
import unnamed.TableRowStyleWriter;
import unnamed.TableState;
import unnamed.WriteArgs;
import unnamed.UnitConverter;

/**
 * Writes a Word 97 .doc (MS-DOC): the text (UTF-16) through the project's TextStreamWriter, one
 * piece in the piece table; the character property pages, each run's CHPX by the project's
 * SprmEncoder (bold, italic, underline, size, colour, fonts); the paragraph property pages by its
 * TableRowStyleWriter (alignment, indents, spacing, list of each paragraph by SprmSizeCalculator,
 * a table row's definition and borders by ParagraphPropertySerializer); the section table by its
 * FormattingTableWriter (page size and margins by PropertyListSizer); the two lists, the fonts the
 * runs name, an empty style sheet and the document properties. The streams go into an OLE file
 * through POIFS.
 */
public final class DocWriter {
    private static final int FC_MIN = 0x600;
    private static final int PAGE = 512;

    private final DocStorage storage = new DocStorage();
    private volatile boolean cancelled;
    /** The authors of revision marks, indexed by the sprms that name them. */
    private final ArrayList<String> authors = new ArrayList<>();
    private final HashMap<Integer, Integer> styleIndexMap = new HashMap<>();
    private DocContext document;
    private int mainLength;
    /** The comments written (their reference marks' cps in noteRefs); 28 marks a special character. */
    private final List<DocumentModel.Comment> notes = new ArrayList<>();
    private final List<Integer> noteRefs = new ArrayList<>();
    private static final PropertySet SPECIAL = PropertySet.single(28, 1);

    /** What the property table writers read of the text being written. */
    public final class Context {
        private final TableState tableState = new TableState() {
            @Override
            public int getMainLength() {
                return mainLength;
            }

            @Override
            public int getHeaderLength() {
                return 0;
            }

            @Override
            public boolean endsWithParagraphMark() {
                return mainLength > 0;
            }
        };

        public TableState getTableState() {
            return tableState;
        }
    }

    private final Context context = new Context();

    public DocStorage getStorage() {
        return storage;
    }

    /** The document's style numbers to those the file writes: none, its style sheet holding no styles. */
    public java.util.Map<Integer, Integer> getStyleIndexMap() {
        return styleIndexMap;
    }

    public ArrayList<String> getAuthorList() {
        return authors;
    }

    /** The document being written (its styles and own properties). */
    public DocContext getDocument() {
        return document;
    }

    public Context getContext() {
        return context;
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
        // each paragraph (a table cell, a row end) from where it starts, with its properties
        List<Integer> starts = new ArrayList<>();
        List<PropertySet> paps = new ArrayList<>();
        // character runs have their own boundaries: a paragraph's runs, or one a table cell
        List<Integer> chpEnds = new ArrayList<>();
        List<byte[]> chpxList = new ArrayList<>();
        ArrayList<FontEntry> fonts = new ArrayList<>();
        fonts.add(FontRegistry.getFonts().get("Times New Roman"));
        document = new WriterDocument(model).getTextDocument().getMainRange().getContext();
        DocRange range = document;
        for (int pi = 0; pi < paras.size(); pi++) {
            DocumentModel.Para p = paras.get(pi);
            String t = p.end > p.start ? model.getText(p.start, p.end - 1) : "";
            byte[] chpx = characterSprms(paragraphCharacters(p), fonts);
            PropertySet pap = paragraphProperties(range, p);
            if (p.cells > 0) {
                String[] cells = t.split("\t", -1);
                PropertyBuilder cell = new PropertyBuilder(pap);
                cell.put(223, true);
                cell.put(224, 1);
                for (int c = 0; c < p.cells; c++) {
                    starts.add(sb.length());
                    paps.add(cell.build());
                    sb.append(c < cells.length ? cells[c] : "").append('\u0007');
                    chpEnds.add(sb.length());
                    chpxList.add(chpx);
                }
                boolean firstRow = pi == 0 || paras.get(pi - 1).cells == 0;
                boolean lastRow = pi + 1 == paras.size() || paras.get(pi + 1).cells == 0;
                starts.add(sb.length());
                paps.add(rowEnd(p, textWidth, cellBorders(p.cells, p.borders, firstRow, lastRow)));
                sb.append('\u0007');
                chpEnds.add(sb.length());
                chpxList.add(chpx);
            } else {
                int docStart = sb.length();
                starts.add(docStart);
                paps.add(pap);
                if (p.end <= p.start) {
                    sb.append('\r');
                    chpEnds.add(sb.length());
                    chpxList.add(chpx);
                    continue;
                }
                // each run of the paragraph with its own properties over the paragraph's; a
                // comment's reference mark (a special character 5) before the character it is at
                for (int cp = p.start; cp < p.end; ) {
                    CharRunTable.CharRunIterator run = model.getCharRuns().runAt(cp);
                    int end = Math.min(p.end, Math.max(run.getEnd(), cp + 1));
                    for (DocumentModel.Comment c : model.getComments()) {
                        if (c.cp == cp) {
                            notes.add(c);
                            noteRefs.add(sb.length());
                            sb.append('\u0005');
                            chpEnds.add(sb.length());
                            chpxList.add(characterSprms(merge(paragraphCharacters(p), SPECIAL), fonts));
                        } else if (c.cp > cp && c.cp < end) {
                            end = c.cp;
                        }
                    }
                    PropertySet own = run.getProperties();
                    sb.append(t, cp - p.start, Math.min(end, p.end - 1) - p.start);
                    if (end == p.end) {
                        sb.append('\r');
                    }
                    chpEnds.add(sb.length());
                    chpxList.add(own == null || own.isEmpty() ? chpx
                            : characterSprms(merge(paragraphCharacters(p), own), fonts));
                    cp = end;
                }
            }
        }
        if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '\r') {
            // the document ends with a paragraph mark out of any table
            starts.add(sb.length());
            paps.add(PropertySet.EMPTY);
            sb.append('\r');
            chpEnds.add(sb.length());
            chpxList.add(characterSprms(paragraphCharacters(new DocumentModel.Para()), fonts));
        }
        int ccpText = sb.length();
        // the comments' texts (the annotation story), each after its reference mark, then a
        // paragraph mark closing the stories
        List<Integer> noteStarts = new ArrayList<>();
        List<String> owners = new ArrayList<>();
        for (DocumentModel.Comment c : notes) {
            int paraStart = sb.length();
            noteStarts.add(paraStart - ccpText);
            sb.append('\u0005');
            chpEnds.add(sb.length());
            chpxList.add(characterSprms(SPECIAL, fonts));
            for (String line : String.valueOf(c.text).split("\n", -1)) {
                starts.add(paraStart);
                paps.add(PropertySet.EMPTY);
                sb.append(line).append('\r');
                chpEnds.add(sb.length());
                chpxList.add(characterSprms(paragraphCharacters(new DocumentModel.Para()), fonts));
                paraStart = sb.length();
            }
            if (!owners.contains(String.valueOf(c.author))) {
                owners.add(String.valueOf(c.author));
            }
        }
        if (!notes.isEmpty()) {
            noteStarts.add(sb.length() - ccpText);
            starts.add(sb.length());
            paps.add(PropertySet.EMPTY);
            sb.append('\r');
            chpEnds.add(sb.length());
            chpxList.add(characterSprms(paragraphCharacters(new DocumentModel.Para()), fonts));
        }
        String text = sb.toString();
        // UTF-16 text: the paragraph property pages count two bytes a character
        boolean unicode = true;
        DataStream word = storage.getOleStorage().getStream("WordDocument");
        DataStream table = storage.getOleStorage().getStream("0Table");
        word.write(new byte[FC_MIN]);
        new TextStreamWriter(this).writeText(new TextOptions(unicode), new CharSource(text));
        int fcMac = word.position();
        int bytesPerChar = unicode ? 2 : 1;
        int[] chpFcs = fcs(chpEnds, bytesPerChar);
        byte[][] chpx = chpxList.toArray(new byte[0][]);

        pad(word, PAGE);
        mainLength = ccpText;
        // the section table: the section's SEPX in the WordDocument stream by the project's
        // FormattingTableWriter (PropertyListSizer), its PlcfSed gathered for the table stream
        FormattingTableWriter sections = new FormattingTableWriter(this, 0);
        sections.begin();
        sections.writeItem(0, document.getProperties(), null);
        pad(word, PAGE);
        List<int[]> chpBte = writeFkps(word, chpFcs, chpx);
        // the paragraphs' property pages by the project's TableRowStyleWriter (each PAPX by
        // SprmSizeCalculator and, for a row end, ParagraphPropertySerializer); the lists the
        // paragraphs name are the two this writer writes
        TableRowStyleWriter papWriter = new TableRowStyleWriter(this, FC_MIN);
        WriteArgs.WriteArgsNode args = new WriteArgs.WriteArgsNode(fileLists(), 0);
        papWriter.begin();
        for (int i = 0; i < starts.size(); i++) {
            papWriter.writeRowProperties(starts.get(i), paps.get(i), args);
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
        sections.end();
        set(fcLcb, 6, fcSed, table.position() - fcSed);
        set(fcLcb, 12, table.position(), writeBte(table, chpBte, fcMac));
        int fcPap = table.position();
        papWriter.end();
        set(fcLcb, 13, fcPap, table.position() - fcPap);
        // a WordDocument stream under 4096 bytes would sit in the OLE mini stream, where Word never puts it
        while (word.position() < 4096) {
            word.write(0);
        }
        int fcFfn = table.position();
        writeFonts(table, fonts);
        set(fcLcb, 15, fcFfn, table.position() - fcFfn);
        int fcDop = table.position();
        org.apache.poi.hwpf.model.DocumentProperties dop = new org.apache.poi.hwpf.model.DocumentProperties(new byte[544], 0, 544);
        dop.setFRevMarking(model.trackRevisions);
        dop.setFLockRev(model.protectedForRevisions);
        byte[] dopBytes = new byte[544];
        dop.serialize(dopBytes, 0);
        table.write(dopBytes);
        set(fcLcb, 31, fcDop, 544);
        int fcLst = table.position();
        writeLists(table);
        set(fcLcb, 73, fcLst, 2 + 2 * 28);
        int fcLfo = table.position() - (4 + 2 * 16 + 2 * 4);
        set(fcLcb, 74, fcLfo, table.position() - fcLfo);
        if (!authors.isEmpty()) {
            int fcRMark = table.position();
            writeAuthors(table);
            set(fcLcb, 51, fcRMark, table.position() - fcRMark);
        }
        if (!notes.isEmpty()) {
            // PlcfandRef: each reference's cp, and its ATRD (no initials, its author, no range)
            int fcRef = table.position();
            for (int cp : noteRefs) {
                writeInt(table, cp);
            }
            writeInt(table, ccpText + 1);
            for (DocumentModel.Comment c : notes) {
                table.write(new byte[20]);
                writeShort(table, owners.indexOf(String.valueOf(c.author)));
                writeInt(table, 0);
                writeInt(table, -1);
            }
            set(fcLcb, 4, fcRef, table.position() - fcRef);
            // PlcfandTxt: where each comment's text starts in the story, its end, the story's end
            int fcTxt = table.position();
            for (int cp : noteStarts) {
                writeInt(table, cp);
            }
            writeInt(table, text.length() - ccpText);
            set(fcLcb, 5, fcTxt, table.position() - fcTxt);
            // GrpXstAtnOwners: the authors
            int fcOwners = table.position();
            for (String name : owners) {
                writeShort(table, name.length());
                for (char c : name.toCharArray()) {
                    writeShort(table, c);
                }
            }
            set(fcLcb, 36, fcOwners, table.position() - fcOwners);
        }
        int fcClx = table.position();
        table.write(2);
        writeInt(table, 16);
        writeInt(table, 0);
        writeInt(table, text.length());
        writeShort(table, 0);
        writeInt(table, unicode ? FC_MIN : (FC_MIN * 2) | 0x40000000);
        writeShort(table, 0);
        set(fcLcb, 33, fcClx, table.position() - fcClx);

        byte[] fib = fib(fcMac, word.size(), ccpText, text.length() - ccpText, fcLcb);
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

    private static byte[] fib(int fcMac, int cbMac, int ccpText, int ccpAtn, int[] fcLcb) {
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
            writeInt(b, i == 0 ? cbMac : i == 3 ? ccpText : i == 7 ? ccpAtn : 0);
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

    /**
     * base with over's properties put over it; a tracked insertion (46) or deletion (45) also
     * marks the run as inserted (55) or deleted (54).
     */
    private static PropertySet merge(PropertySet base, PropertySet over) {
        PropertyBuilder b = new PropertyBuilder(base);
        b.mergeAll(over);
        if (over.contains(46)) {
            b.put(55, true);
        }
        if (over.contains(45)) {
            b.put(54, true);
        }
        return b.build();
    }

    /**
     * The CHPX sprms of character properties, by the project's SprmEncoder; the fonts they name
     * join fonts (the font table written), the authors of their revision marks the authors.
     */
    private byte[] characterSprms(PropertySet props, ArrayList<FontEntry> fonts) {
        ArrayList<byte[]> sprms = new ArrayList<>();
        int size = SprmEncoder.encodeSprms(props, fonts, new HashMap<Integer, Integer>(), authors, sprms);
        return SprmEncoder.buildSprl(sprms, size);
    }

    /** SttbfRMark: the revision authors (extended strings: UTF-16 with a 2-byte length). */
    private void writeAuthors(DataStream table) {
        writeShort(table, 0xFFFF);
        writeShort(table, authors.size());
        writeShort(table, 0);
        for (String name : authors) {
            writeShort(table, name.length());
            for (char c : name.toCharArray()) {
                writeShort(table, c);
            }
        }
    }

    /** 0 no list, 1 the bullet list, 2 the numbered list (any other marker: "1.", "ii.", "A)" ...). */
    private static int listOf(DocumentModel.Para p) {
        return p.bullet == null ? 0 : "\u2022".equals(p.bullet) ? 1 : 2;
    }

    /**
     * A paragraph's properties as its PAPX is written: alignment, indents and the rest of its
     * properties, and for a list paragraph the list this writer writes for it (235: bullet 1,
     * numbered 2; level 0).
     */
    private static PropertySet paragraphProperties(DocRange range, DocumentModel.Para p) {
        PropertyBuilder props = new PropertyBuilder(range.getModel().getParagraphTable().getEntryAt(p.start).getProperties());
        props.remove(234);
        props.remove(235);
        if (listOf(p) != 0) {
            props.put(235, listOf(p));
            props.put(234, 0);
        }
        return props.build();
    }

    /** The lists of the file (bullet 1, numbered 2) as the PAPX writer looks their numbers up. */
    private static DocRange fileLists() {
        DocumentModel lists = new DocumentModel();
        for (int numId = 1; numId <= 2; numId++) {
            lists.getNumbering().lfoTable.put(numId, new LfoData(null));
        }
        return new WriterDocument(lists).getTextDocument().getMainRange().getContext();
    }

    /**
     * A table row end mark's properties: in the table (223), the row end (225) at level 1 (224)
     * and the row's definition (306): the cells' edges from their widths (points) or the text
     * width shared evenly, and each cell's borders (single lines where edges says).
     */
    private static PropertySet rowEnd(DocumentModel.Para p, int textWidth, boolean[][] edges) {
        float[] bounds = new float[p.cells + 1];
        for (int c = 1; c <= p.cells; c++) {
            bounds[c] = p.widths == null || p.widths.length < p.cells
                    ? c * textWidth / p.cells / 20F : bounds[c - 1] + p.widths[c - 1];
        }
        CellBorders[] cells = new CellBorders[p.cells];
        for (int c = 0; c < p.cells; c++) {
            cells[c] = new CellBorders();
            cells[c].topBorder = line(edges[c][0]);
            cells[c].leftBorder = line(edges[c][1]);
            cells[c].bottomBorder = line(edges[c][2]);
            cells[c].rightBorder = line(edges[c][3]);
        }
        PropertyBuilder b = new PropertyBuilder();
        b.put(223, true);
        b.put(225, true);
        b.put(224, 1);
        b.put(306, new ColumnModel(bounds, cells));
        return b.build();
    }

    /** A single black half-point line, or none. */
    private static BorderSpec line(boolean on) {
        return on ? BorderSpec.create(0.5F, 1, 0xFF000000) : null;
    }

    private static void sprm(ByteArrayOutputStream b, int op, int value, int size) {
        writeShort(b, op);
        for (int i = 0; i < size; i++) {
            b.write(value >> (8 * i) & 0xFF);
        }
    }

    /**
     * Character property pages (CHPX FKPs) of 512 bytes: run boundaries from the front,
     * properties from the back. Returns {first fc, page number} of each page.
     */
    private static List<int[]> writeFkps(DataStream word, int[] fcs, byte[][] props) throws IOException {
        List<int[]> pages = new ArrayList<>();
        int n = props.length;
        int i = 0;
        while (i < n) {
            byte[] page = new byte[PAGE];
            int top = PAGE - 1;
            int k = 0;
            int[] offsets = new int[n - i];
            while (i + k < n) {
                byte[] g = props[i + k];
                int start = (top - (1 + g.length)) & ~1;
                if (4 * (k + 2) + (k + 1) > start) {
                    break;
                }
                page[start] = (byte) g.length;
                System.arraycopy(g, 0, page, start + 1, g.length);
                offsets[k] = start;
                top = start;
                k++;
            }
            for (int j = 0; j <= k; j++) {
                putInt(page, 4 * j, fcs[i + j]);
            }
            for (int j = 0; j < k; j++) {
                page[4 * (k + 1) + j] = (byte) (offsets[j] / 2);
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

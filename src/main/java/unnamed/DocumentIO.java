package unnamed;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHdrFtr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads and writes writer documents: .docx through POI XWPF, .doc through POI HWPF, plain text,
 * and HTML/MHT as their text. The format is chosen from the file's first bytes, not its name.
 */
public final class DocumentIO {
    private DocumentIO() {
    }

    public static DocumentModel read(InputStream in, String nameForType) throws IOException {
        return read(in, nameForType, null);
    }

    /** As read(in, nameForType); progress (may be null) hears how far an HTML page has been read. */
    public static DocumentModel read(InputStream in, String nameForType, ProgressReporter progress) throws IOException {
        byte[] data = readAll(in);
        DocumentModel model = new DocumentModel();
        if (startsWith(data, 0x50, 0x4B, 0x03, 0x04)) {
            readDocx(data, model);
        } else if (startsWith(data, 0xD0, 0xCF, 0x11, 0xE0)) {
            readDoc(data, model);
        } else {
            String lower = nameForType == null ? "" : nameForType.toLowerCase(java.util.Locale.ROOT);
            if (lower.endsWith(".mht") || lower.endsWith(".mhtml")) {
                readHtml(htmlOfMht(data).getBytes(StandardCharsets.UTF_8), model, progress);
            } else if (lower.endsWith(".htm") || lower.endsWith(".html")) {
                readHtml(data, model, progress);
            } else {
                readText(decodeText(data), model);
            }
        }
        model.ensureParagraph();
        return model;
    }

    public static DocumentModel read(File file) throws IOException {
        return read(file, null);
    }

    public static DocumentModel read(File file, ProgressReporter progress) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return read(in, file.getName(), progress);
        }
    }

    /**
     * A page (in its own encoding) read into the model's main text through the project's
     * DocumentReader: tokenizer, tree builder (HtmlTreeBuilderState), main text writer.
     */
    private static void readHtml(byte[] page, DocumentModel model, ProgressReporter progress) throws IOException {
        File f = File.createTempFile("page", ".html");
        try {
            java.nio.file.Files.write(f.toPath(), page);
            new DocumentReader(f, new DocumentBase(model, DocRange.MAIN), 0, false,
                    progress != null ? progress : percent -> { }, null).read();
        } finally {
            f.delete();
        }
    }

    /**
     * The HTML page of a web archive, through the project's MHT parser: the header gives the
     * boundary, the parser writes the parts to a temporary folder, the first text/html part is
     * read in its charset.
     */
    static String htmlOfMht(byte[] data) throws IOException {
        File dir = java.nio.file.Files.createTempDirectory("mht").toFile();
        File mht = new File(dir, "archive.mht");
        try {
            java.nio.file.Files.write(mht.toPath(), data);
            java.util.ArrayList<MhtPart> parts = new java.util.ArrayList<>();
            MhtParser parser;
            try (LineReader reader = new LineReader(mht)) {
                MhtHeader header = new MhtHeader();
                String boundary = MhtHeaderParser.parseHeader(reader, header);
                parser = new MhtParser(boundary, "part", dir.getPath(), false);
                parser.parseParts(reader, parts);
            }
            if (parser.htmlPartIndex < 1) {
                return new String(data, StandardCharsets.UTF_8);
            }
            MhtPart html = parts.get(parser.htmlPartIndex - 1);
            byte[] page = html.fullName == null ? new byte[0] : java.nio.file.Files.readAllBytes(new File(html.fullName).toPath());
            Charset cs = StandardCharsets.UTF_8;
            if (html.charset != null && Charset.isSupported(Decoder.cleanValue(html.charset))) {
                cs = Charset.forName(Decoder.cleanValue(html.charset));
            }
            return new String(page, cs);
        } finally {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            dir.delete();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean startsWith(byte[] data, int... magic) {
        if (data.length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if ((data[i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }

    /** UTF-8 or UTF-16 by byte-order mark; text without one is UTF-8 when valid, else its meta tag's charset, else GBK. */
    static String decodeText(byte[] data) {
        if (startsWith(data, 0xEF, 0xBB, 0xBF)) {
            return new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
        }
        if (startsWith(data, 0xFF, 0xFE)) {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16LE);
        }
        if (startsWith(data, 0xFE, 0xFF)) {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(data)).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            // a page in the charset its meta tag names (Word writes windows-1252), else GBK
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)<meta[^>]+charset=[\"']?([\\w.:-]+)")
                    .matcher(new String(data, StandardCharsets.ISO_8859_1));
            return new String(data, Charset.forName(m.find() && Charset.isSupported(m.group(1)) ? m.group(1) : "GBK"));
        }
    }

    static void readText(String s, DocumentModel model) {
        String[] lines = s.split("\r\n|\n|\r", -1);
        int n = lines.length;
        if (n > 1 && lines[n - 1].isEmpty()) {
            n--;
        }
        for (int i = 0; i < n; i++) {
            model.appendParagraph(lines[i]);
        }
    }

    private static void readDocx(byte[] data, DocumentModel model) throws IOException {
        try (XWPFDocument doc = new XWPFDocument(new java.io.ByteArrayInputStream(data))) {
            for (IBodyElement e : doc.getBodyElements()) {
                if (e instanceof XWPFParagraph) {
                    readDocxParagraph(doc, (XWPFParagraph) e, model);
                } else if (e instanceof XWPFTable) {
                    XWPFTable table = (XWPFTable) e;
                    int borders = tableBorders(table);
                    for (XWPFTableRow row : table.getRows()) {
                        StringBuilder sb = new StringBuilder();
                        List<XWPFTableCell> cells = row.getTableCells();
                        float[] widths = new float[cells.size()];
                        int[] shade = new int[cells.size()];
                        boolean sized = true;
                        boolean shaded = false;
                        for (int c = 0; c < cells.size(); c++) {
                            XWPFTableCell cell = cells.get(c);
                            if (c > 0) {
                                sb.append('\t');
                            }
                            sb.append(cell.getText().replace('\n', DocumentModel.LINE_BREAK)); // a break (w:br): a new line in the cell
                            widths[c] = cell.getWidthType() == org.apache.poi.xwpf.usermodel.TableWidthType.DXA
                                    ? cell.getWidth() / 20F : 0;
                            sized &= widths[c] > 0;
                            String color = cell.getColor();
                            shade[c] = color == null || "auto".equals(color) ? -1 : Integer.parseInt(color, 16);
                            shaded |= shade[c] >= 0;
                        }
                        DocumentModel.Para p = model.appendParagraph(sb.toString());
                        p.cells = cells.size();
                        p.widths = sized ? widths : null;
                        p.shade = shaded ? shade : null;
                        p.borders = borders;
                    }
                }
            }
            model.renumber();
            boolean settings = doc.getSettings() != null; // a package without a settings part has none set
            model.trackRevisions = settings && doc.isTrackRevisions();
            model.protectedForRevisions = settings && doc.isEnforcedTrackedChangesProtection();
            model.protectedReadOnly = settings && doc.isEnforcedReadonlyProtection();
            CTSectPr sect = doc.getDocument().getBody().getSectPr();
            if (sect != null) {
                Section section = model.getSections().get(0);
                org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy hf = doc.getHeaderFooterPolicy();
                model.header = hf.getDefaultHeader() == null ? null
                        : (CTHdrFtr) hf.getDefaultHeader()._getHdrFtr().copy();
                model.footer = hf.getDefaultFooter() == null ? null
                        : (CTHdrFtr) hf.getDefaultFooter()._getHdrFtr().copy();
                CTPageSz sz = sect.getPgSz();
                if (sz != null && sz.getW() != null && sz.getH() != null) {
                    section.setPageSize(twips(sz.getW()) / 20F, twips(sz.getH()) / 20F);
                }
                CTPageMar mar = sect.getPgMar();
                if (mar != null && mar.getLeft() != null && mar.getTop() != null && mar.getRight() != null
                        && mar.getBottom() != null) {
                    section.setMargins(twips(mar.getLeft()) / 20F, twips(mar.getTop()) / 20F,
                            twips(mar.getRight()) / 20F, twips(mar.getBottom()) / 20F);
                }
            }
        }
    }

    private static float twips(Object v) {
        if (v instanceof BigInteger) {
            return ((BigInteger) v).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(v));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Pictures of a .docx are copied to this folder while the document is open. */
    static File pictureDir() throws IOException {
        File dir = new File(cn.norvavio.core.runtime.Platform.getTempDirectory(), "pictures");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no picture folder");
        }
        return dir;
    }

    private static void readDocxParagraph(XWPFDocument doc, XWPFParagraph xp, DocumentModel model) {
        // the runs' text, an object character where a picture stands
        StringBuilder text = new StringBuilder();
        java.util.ArrayList<Object[]> pictures = new java.util.ArrayList<>();
        java.util.ArrayList<Object[]> revisions = new java.util.ArrayList<>();
        java.util.ArrayList<Object[]> runRanges = new java.util.ArrayList<>();
        for (XWPFRun run : xp.getRuns()) {
            org.w3c.dom.Node parent = run.getCTR().getDomNode().getParentNode();
            String kind = parent == null ? null : parent.getLocalName();
            // a page break is a form feed
            char[] rt = run.text().toCharArray();
            int at = 0;
            for (org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBr br : run.getCTR().getBrList()) {
                at = new String(rt).indexOf('\n', at);
                if (at < 0) {
                    break;
                }
                if (br.getType() == org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType.PAGE) {
                    rt[at] = '\f';
                }
                at++;
            }
            if ("ins".equals(kind) || "del".equals(kind)) {
                revisions.add(new Object[] {text.length(), text.length() + run.text().length(), kind,
                        ((org.w3c.dom.Element) parent).getAttributeNS(W_NS, "author"),
                        ((org.w3c.dom.Element) parent).getAttributeNS(W_NS, "date")});
            }
            runRanges.add(new Object[] {text.length(), text.length() + rt.length, run});
            text.append(rt);
            for (org.apache.poi.xwpf.usermodel.XWPFPicture pic : run.getEmbeddedPictures()) {
                org.apache.poi.xwpf.usermodel.XWPFPictureData data = pic.getPictureData();
                if (data == null) {
                    continue;
                }
                try {
                    File f = File.createTempFile("pic", "." + data.suggestFileExtension(), pictureDir());
                    java.nio.file.Files.write(f.toPath(), data.getData());
                    pictures.add(new Object[] {text.length(), f.getPath()});
                    // its size and rotation as the document gives them
                    org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties sp = pic.getCTPicture().getSpPr();
                    float rot = sp != null && sp.getXfrm() != null ? sp.getXfrm().getRot() / 60000F : 0;
                    if (pic.getWidth() > 0 && pic.getDepth() > 0) {
                        model.getShapeTable().setFormat(f.getPath(), (float) pic.getWidth(), (float) pic.getDepth(), rot);
                    }
                    text.append(ShapeTable.OBJECT);
                } catch (IOException e) {
                    // a picture that cannot be copied is left out
                }
            }
        }
        DocumentModel.Para p = model.appendParagraph(xp.getRuns().isEmpty() ? xp.getText() : text.toString());
        if (p.start > 0 && model.getCharRuns().getProperties(p.start - 1).contains(45)) {
            // the deleted mark before it: its change does not go on over this paragraph
            model.getCharRuns().setProperties(p.start, p.end, PropertySet.EMPTY);
        }
        for (Object[] pic : pictures) {
            model.getShapeTable().addAt(p.start + (Integer) pic[0], (String) pic[1]);
        }
        // a paragraph mark deleted under tracking (the paragraph joined to the next)
        org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr markPr = xp.getCTP().getPPr();
        if (markPr != null && markPr.getRPr() != null && markPr.getRPr().getDel() != null) {
            org.w3c.dom.Element d = (org.w3c.dom.Element) markPr.getRPr().getDel().getDomNode();
            revisions.add(new Object[] {p.end - 1 - p.start, p.end - p.start, "del", d.getAttributeNS(W_NS, "author"),
                    d.getAttributeNS(W_NS, "date")});
        }
        for (Object[] rev : revisions) {
            boolean del = "del".equals(rev[2]);
            RevisionInfo info = new RevisionInfo(del ? RevisionInfo.DELETION : RevisionInfo.INSERTION);
            info.setAuthor((String) rev[3]);
            info.setDate(parseDate((String) rev[4]));
            PropertyBuilder b = new PropertyBuilder();
            b.putRevision(del ? 45 : 46, info);
            b.put(del ? 54 : 55, true);
            model.getCharRuns().setProperties(p.start + (Integer) rev[0], p.start + (Integer) rev[1], b.build());
        }
        for (org.openxmlformats.schemas.wordprocessingml.x2006.main.CTMarkupRange r : xp.getCTP().getCommentRangeStartList()) {
            org.apache.poi.xwpf.usermodel.XWPFComment c = doc.getCommentByID(r.getId().toString());
            if (c != null) {
                model.getComments().add(new DocumentModel.Comment(c.getAuthor(), c.getText(), p.start));
            }
        }
        // a comment with no range (LibreOffice writes one on a point) is where its reference is
        for (Object[] rr : runRanges) {
            for (org.openxmlformats.schemas.wordprocessingml.x2006.main.CTMarkup ref : ((XWPFRun) rr[2]).getCTR().getCommentReferenceList()) {
                org.apache.poi.xwpf.usermodel.XWPFComment c = doc.getCommentByID(ref.getId().toString());
                for (org.apache.xmlbeans.XmlObject start : doc.getDocument().getBody().selectPath(
                        "declare namespace w='" + W_NS + "' .//w:commentRangeStart")) {
                    c = ref.getId().equals(((org.openxmlformats.schemas.wordprocessingml.x2006.main.CTMarkupRange) start).getId()) ? null : c;
                }
                if (c != null) {
                    model.getComments().add(new DocumentModel.Comment(c.getAuthor(), c.getText(), p.start + (Integer) rr[0]));
                }
            }
        }
        String styleId = xp.getStyleID();
        if (styleId != null) {
            String name = styleId;
            if (doc.getStyles() != null && doc.getStyles().getStyle(styleId) != null) {
                name = doc.getStyles().getStyle(styleId).getName();
            }
            p.style = name;
            // a style of the writer's style sheet is that style (its index, property 191)
            StyleSheet sheet = new StyleSheet();
            Style known = sheet.getStyle(name);
            if (known != null) {
                p.style = known.getName();
                PropertyBuilder b = new PropertyBuilder(p.props);
                b.put(191, sheet.getStyles().indexOf(known));
                p.props = b.build();
            }
            String lower = name.toLowerCase(java.util.Locale.ROOT).replace(" ", "");
            if (lower.equals("title")) {
                p.fontSize = 28;
            } else if (lower.startsWith("heading")) {
                int level = lower.length() > 7 && Character.isDigit(lower.charAt(7)) ? lower.charAt(7) - '0' : 1;
                p.fontSize = Math.max(12, 20 - 2 * (level - 1));
                p.bold = true;
            } else if (doc.getStyles() != null && doc.getStyles().getStyle(styleId) != null) {
                CTRPr rPr = doc.getStyles().getStyle(styleId).getCTStyle().getRPr();
                if (rPr != null && rPr.sizeOfSzArray() > 0) {
                    p.fontSize = twips(rPr.getSzArray(0).getVal()) / 2; // another style's own size (w:sz, in half points)
                }
            }
        }
        boolean styleBold = p.bold;
        float styleSize = p.fontSize; // a run with no w:sz of its own: its style's size, or the default
        List<XWPFRun> runs = xp.getRuns();
        if (!runs.isEmpty()) {
            XWPFRun r = runs.get(0);
            p.bold |= r.isBold();
            p.italic = r.isItalic();
            p.underline = r.getUnderline() != UnderlinePatterns.NONE;
            Double size = r.getFontSizeAsDouble();
            if (size != null && size > 0) {
                p.fontSize = size.floatValue();
            }
            String color = r.getColor();
            if (color != null && color.matches("[0-9A-Fa-f]{6}")) {
                p.color = 0xFF000000 | Integer.parseInt(color, 16);
            }
        }
        // indents in twips: left, right, and the first line (negative: hanging)
        if (xp.getIndentationLeft() > 0) {
            p.leftIndent = xp.getIndentationLeft() / 20.0F;
        }
        if (xp.getIndentationRight() > 0) {
            p.rightIndent = xp.getIndentationRight() / 20.0F;
        }
        if (xp.getIndentationFirstLine() > 0) {
            p.firstLineIndent = xp.getIndentationFirstLine() / 20.0F;
        } else if (xp.getIndentationHanging() > 0) {
            p.firstLineIndent = -xp.getIndentationHanging() / 20.0F;
        }
        // spacing before and after in twips (w:spacing), kept in points as properties 217 and 214
        PropertyBuilder spacing = new PropertyBuilder(p.props);
        if (xp.getSpacingBefore() >= 0) {
            spacing.put(217, xp.getSpacingBefore() / 20.0F);
        }
        if (xp.getSpacingAfter() >= 0) {
            spacing.put(214, xp.getSpacingAfter() / 20.0F);
        }
        // keep with next (w:keepNext, 198) and page break before (w:pageBreakBefore, 200); POI's isPageBreak
        // takes an element without w:val, as Word writes it, as off
        org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr ppr = xp.getCTP().getPPr();
        if (ppr != null && org.apache.poi.ooxml.util.POIXMLUnits.parseOnOff(ppr.getKeepNext())) {
            spacing.put(198, Boolean.TRUE);
        }
        if (ppr != null && org.apache.poi.ooxml.util.POIXMLUnits.parseOnOff(ppr.getPageBreakBefore())) {
            spacing.put(200, Boolean.TRUE);
        }
        p.props = spacing.build();
        ParagraphAlignment a = xp.getAlignment();
        if (a == ParagraphAlignment.CENTER) {
            p.align = 1;
        } else if (a == ParagraphAlignment.RIGHT || a == ParagraphAlignment.END) {
            p.align = 2;
        } else if (a == ParagraphAlignment.BOTH) {
            p.align = 3;
        }
        if (xp.getNumID() != null) {
            // an item without w:ilvl is at level 0; POI's getNumFmt finds the level's format only by its w:ilvl
            if (xp.getNumIlvl() == null) {
                xp.setNumILvl(BigInteger.ZERO);
            }
            String fmt = xp.getNumFmt();
            p.bullet = "bullet".equals(fmt) || fmt == null ? "\u2022" : "\u2022";
            if (fmt != null && !"bullet".equals(fmt)) {
                p.bullet = String.valueOf(listOrdinal(model, p)) + ".";
            }
            if (xp.getIndentationLeft() <= 0) {
                p.leftIndent = 18;
            }
            // the level's w:numFmt as Word's number format (the schema lists them in Word's order, from 1), and its
            // w:lvlText as a level's number text (each %n the placeholder n - 1)
            boolean bullet = "bullet".equals(fmt) || fmt == null;
            int format = bullet ? ListData.BULLET
                    : org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat.Enum.forString(fmt).intValue() - 1;
            String numberText = bullet ? "\u2022" : xp.getNumLevelText();
            for (char c = 0; c < 9; c++) {
                numberText = numberText.replace("%" + (c + 1), String.valueOf(c));
            }
            joinList(model, p, xp.getNumID().intValue(), xp.getNumIlvl() != null ? xp.getNumIlvl().intValue() : 0,
                    format, numberText);
        }
        // runs whose bold, italic, underline, size or colour differ from the paragraph's keep their own, and
        // each its font (w:rFonts: ascii 3, cs 36, eastAsia 4, hAnsi 35), highlight (15, w:highlight's index),
        // strike (7: 1, double 2) and vertical alignment (13: superscript 1, subscript 2)
        for (Object[] rr : runRanges) {
            XWPFRun run = (XWPFRun) rr[2];
            int s = p.start + (Integer) rr[0];
            int e = p.start + (Integer) rr[1];
            if (s >= e || e > p.end) {
                continue;
            }
            PropertyBuilder b = new PropertyBuilder(model.getCharRuns().getProperties(s));
            boolean underline = run.getUnderline() != UnderlinePatterns.NONE;
            boolean saysNoBold = run.getCTR().getRPr() == null || run.getCTR().getRPr().sizeOfBArray() == 0;
            boolean bold = run.isBold() || saysNoBold && charStyleBold(doc, run);
            // a run under a bold style is plain only where it says so (w:b off)
            if (bold != p.bold && !(styleBold && saysNoBold)) {
                b.put(StyleSheet.BOLD, bold);
            }
            if (run.isItalic() != p.italic) {
                b.put(StyleSheet.ITALIC, run.isItalic());
            }
            if (underline != p.underline) {
                b.put(8, underline ? 1 : 0);
            }
            Double size = run.getFontSizeAsDouble();
            float own = size != null && size > 0 ? size.floatValue() : styleSize;
            if (own != p.fontSize) {
                b.put(StyleSheet.FONT_SIZE, own);
            }
            XWPFRun.FontCharRange[] ranges = {XWPFRun.FontCharRange.ascii, XWPFRun.FontCharRange.cs,
                    XWPFRun.FontCharRange.eastAsia, XWPFRun.FontCharRange.hAnsi};
            for (int k = 0; k < ranges.length; k++) {
                if (run.getFontFamily(ranges[k]) != null) {
                    b.put(new int[] {3, 36, 4, 35}[k], run.getFontFamily(ranges[k]));
                }
            }
            if (run.isHighlighted()) {
                b.put(15, run.getTextHighlightColor().intValue());
            }
            if (run.isStrikeThrough() || run.isDoubleStrikeThrough()) {
                b.put(7, run.isDoubleStrikeThrough() ? 2 : 1);
            }
            if (run.getVerticalAlignment().intValue() > 1) {
                b.put(13, run.getVerticalAlignment().intValue() - 1);
            }
            String color = run.getColor();
            int rgb = color != null && color.matches("[0-9A-Fa-f]{6}") ? 0xFF000000 | Integer.parseInt(color, 16) : 0xFF000000;
            if (rgb != p.color) {
                b.put(11, rgb);
            }
            if (b.size() > model.getCharRuns().getProperties(s).size()) {
                model.getCharRuns().setProperties(s, e, b.build());
            }
        }
    }

    /** The paragraph joins the model's list of that numId (or .doc ilfo), so that it is numbered again on edits. */
    private static void joinList(DocumentModel model, DocumentModel.Para p, int numId, int level, int format, String text) {
        AutoNumberTable lists = model.getNumbering();
        if (lists.lfoTable.get(numId) == null) {
            ListData list = new ListData(numId);
            list.setNumberFormat(format);
            ListLevel first = new ListLevel(null, PropertySet.EMPTY);
            first.setNumberFormat(format);
            first.setNumberText(text);
            list.getLevels().add(first);
            lists.listTable.add(list);
            LfoData lfo = new LfoData(null);
            lfo.setLsid(numId);
            lists.lfoTable.put(numId, lfo);
        }
        PropertyBuilder b = new PropertyBuilder(p.props);
        b.put(235, numId);
        b.put(234, level);
        if (!b.contains(191)) {
            b.put(191, 0);
        }
        p.props = b.build();
    }

    /** Whether the run's character style (w:rStyle, as LibreOffice's Strong Emphasis) makes it bold. */
    private static boolean charStyleBold(XWPFDocument doc, XWPFRun run) {
        org.apache.poi.xwpf.usermodel.XWPFStyle st = doc.getStyles() == null || run.getStyle().isEmpty() ? null
                : doc.getStyles().getStyle(run.getStyle());
        return st != null && st.getCTStyle().getRPr() != null && st.getCTStyle().getRPr().sizeOfBArray() > 0
                && org.apache.poi.ooxml.util.POIXMLUnits.parseOnOff(st.getCTStyle().getRPr().getBArray(0));
    }

    /** Number of a numbered list item: one more than the numbered items right before it. */
    private static int listOrdinal(DocumentModel model, DocumentModel.Para p) {
        List<DocumentModel.Para> paras = model.getParagraphs();
        int n = 1;
        for (int i = paras.size() - 2; i >= 0 && paras.get(i).bullet != null && !"\u2022".equals(paras.get(i).bullet); i--) {
            n++;
        }
        return n;
    }

    private static void readDoc(byte[] data, DocumentModel model) throws IOException {
        try (HWPFDocument doc = new HWPFDocument(new java.io.ByteArrayInputStream(data))) {
            Range range = doc.getRange();
            // the character runs as stored (CHPX) and the fonts their sprms number
            List<org.apache.poi.hwpf.model.CHPX> runs = doc.getCharacterTable().getTextRuns();
            List<String> fontNames = new java.util.ArrayList<>();
            for (int f = 0; f < doc.getFontTable().getStringCount(); f++) {
                fontNames.add(doc.getFontTable().getMainFont(f));
            }
            FontTable fonts = new FontTable(fontNames);
            StyleNameTable authors = new StyleNameTable(doc.getRevisionMarkAuthorTable() != null
                    ? doc.getRevisionMarkAuthorTable().getEntries() : java.util.Collections.<String>emptyList());
            // the table the rows being read belong to, for their cells' widths
            org.apache.poi.hwpf.usermodel.Table docTable = null;
            int docRow = 0;
            int docBorders = 0x3F;
            int joinAt = -1;
            for (int i = 0; i < range.numParagraphs(); i++) {
                Paragraph hp = range.getParagraph(i);
                String t = Range.stripFields(hp.text());
                int cells = 0;
                float[] widths = null;
                if (!hp.isInTable()) {
                    docTable = null;
                } else if (docTable == null) {
                    try {
                        docTable = range.getTable(hp);
                        docBorders = docTable.numRows() > 0 ? docTableBorders(docTable) : 0x3F;
                    } catch (IllegalArgumentException e) {
                        docTable = null;
                        docBorders = 0x3F;
                    }
                    docRow = 0;
                }
                if (hp.isInTable()) {
                    // a table row is one paragraph, its cells parted by tabs; i goes to the row end mark
                    StringBuilder row = new StringBuilder();
                    for (; i < range.numParagraphs() && !range.getParagraph(i).isTableRowEnd(); i++) {
                        String ct = Range.stripFields(range.getParagraph(i).text());
                        boolean cellEnd = ct.endsWith("\u0007");
                        row.append(ct.replaceAll("[\r\n\u0007]+$", ""));
                        if (cellEnd) {
                            cells++;
                        }
                        row.append(cellEnd ? '\t' : ' ');
                    }
                    t = row.substring(0, Math.max(0, row.length() - 1));
                    if (docTable != null && docRow < docTable.numRows()) {
                        org.apache.poi.hwpf.usermodel.TableRow tr = docTable.getRow(docRow++);
                        if (tr.numCells() == cells) {
                            widths = new float[cells];
                            for (int c = 0; c < cells; c++) {
                                widths[c] = tr.getCell(c).getWidth() / 20F;
                            }
                        }
                    }
                }
                while (t.endsWith("\r") || t.endsWith("\u0007") || t.endsWith("\n")) {
                    t = t.substring(0, t.length() - 1);
                }
                DocumentModel.Para p = model.appendParagraph(t.replace('\u0007', '\t').replace('\u000b', ' '));
                p.cells = cells;
                p.widths = widths;
                if (cells > 0) {
                    p.borders = docBorders;
                }
                if (hp.numCharacterRuns() > 0) {
                    CharacterRun r = hp.getCharacterRun(0);
                    p.bold = r.isBold();
                    p.italic = r.isItalic();
                    p.underline = r.getUnderlineCode() != 0;
                    if (r.getFontSize() > 0) {
                        p.fontSize = r.getFontSize() / 2.0F;
                    }
                    p.color = docColor(r);
                }
                int j = hp.getJustification();
                p.align = j == 1 ? 1 : j == 2 ? 2 : j == 3 ? 3 : 0;
                if (hp.isInList()) {
                    // number format 23 is a bullet; the others count
                    org.apache.poi.hwpf.usermodel.HWPFList list = hp.getList();
                    boolean bullet = list == null || list.getNumberFormat((char) hp.getIlvl()) == 23;
                    p.bullet = bullet ? "\u2022" : null;
                    if (!bullet) {
                        p.bullet = listOrdinal(model, p) + ".";
                    }
                    p.leftIndent = 18;
                    joinList(model, p, hp.getIlfo(), hp.getIlvl(), bullet ? ListData.BULLET : ListData.DECIMAL,
                            bullet ? "\u2022" : "\u0000.");
                }
                // indents (twips) and the runs whose bold, italic or underline differ from the paragraph's
                if (hp.getIndentFromLeft() != 0) {
                    p.leftIndent = hp.getIndentFromLeft() / 20F;
                }
                p.firstLineIndent = hp.getFirstLineIndent() / 20F;
                p.rightIndent = hp.getIndentFromRight() / 20F;
                // each run's own properties, read from its CHPX by the project's SprmApplier: its
                // tracked insertion or deletion (45, 46 with author and date)
                for (org.apache.poi.hwpf.model.CHPX x : cells == 0 ? runs : java.util.Collections.<org.apache.poi.hwpf.model.CHPX>emptyList()) {
                    int s = p.start + Math.max(x.getStart(), hp.getStartOffset()) - hp.getStartOffset();
                    int e = Math.min(p.end, p.start + x.getEnd() - hp.getStartOffset());
                    if (s >= e) {
                        continue;
                    }
                    PropertyBuilder own = new PropertyBuilder();
                    ModifierFlags flags = new ModifierFlags();
                    SprmApplier.applyAll(own, flags, new ModifierFlags(), x.getGrpprl(), fonts, authors, null);
                    SprmApplier.applyDefaults(null, own, flags);
                    PropertyBuilder b = new PropertyBuilder(model.getCharRuns().getProperties(s));
                    for (int key : new int[] {45, 46}) {
                        if (own.contains(key)) {
                            b.put(key, own.get(key));
                        }
                    }
                    if (b.size() > model.getCharRuns().getProperties(s).size()) {
                        model.getCharRuns().setProperties(s, e, b.build());
                    }
                }
                // and the format (bold, italic, underline, size, colour), as HWPF gives it (a character
                // style's too), where it differs from the paragraph's (which is its first run's)
                for (int k = 1; cells == 0 && k < hp.numCharacterRuns(); k++) {
                    CharacterRun r = hp.getCharacterRun(k);
                    int s = p.start + Math.max(r.getStartOffset(), hp.getStartOffset()) - hp.getStartOffset();
                    int e = Math.min(p.end, p.start + r.getEndOffset() - hp.getStartOffset());
                    if (s >= e) {
                        continue;
                    }
                    PropertyBuilder b = new PropertyBuilder(model.getCharRuns().getProperties(s));
                    if (r.isBold() != p.bold) {
                        b.put(StyleSheet.BOLD, !p.bold);
                    }
                    if (r.isItalic() != p.italic) {
                        b.put(StyleSheet.ITALIC, !p.italic);
                    }
                    if ((r.getUnderlineCode() != 0) != p.underline) {
                        b.put(8, p.underline ? 0 : 1);
                    }
                    if (r.getFontSize() > 0 && r.getFontSize() / 2.0F != p.fontSize) {
                        b.put(StyleSheet.FONT_SIZE, r.getFontSize() / 2.0F);
                    }
                    if (docColor(r) != p.color) {
                        b.put(11, docColor(r));
                    }
                    if (b.size() > model.getCharRuns().getProperties(s).size()) {
                        model.getCharRuns().setProperties(s, e, b.build());
                    }
                }
                // HWPF ends a paragraph at a page break (form feed): the mark put after it goes, once
                // the next paragraph is read, joining them; a section's closing form feed stays an end
                if (joinAt >= 0 && cells == 0) {
                    model.delete(joinAt, joinAt + 1);
                }
                boolean sectionEnd = false;
                for (int k = 0; k < range.numSections(); k++) {
                    sectionEnd |= range.getSection(k).getEndOffset() == hp.getEndOffset();
                }
                joinAt = cells == 0 && t.endsWith("\f") && !sectionEnd ? model.length() - 1 : -1;
            }
            model.renumber();
            readDocComments(doc, model);
            // track changes on, and protected for it (the DOP's fRevMarking and fLockRev)
            model.trackRevisions = doc.getDocProperties().isFRevMarking();
            model.protectedForRevisions = doc.getDocProperties().isFLockRev();
            if (range.numSections() > 0) {
                org.apache.poi.hwpf.usermodel.Section s = range.getSection(0);
                Section section = model.getSections().get(0);
                section.setPageSize(s.getPageWidth() / 20F, s.getPageHeight() / 20F);
                section.setMargins(s.getMarginLeft() / 20F, s.getMarginTop() / 20F, s.getMarginRight() / 20F,
                        s.getMarginBottom() / 20F);
            }
        }
    }

    /** A .doc run's colour as ARGB: its ico24 (0x00BBGGRR, -1 for auto) turned round; black for auto. */
    private static int docColor(CharacterRun r) {
        int bgr = r.getIco24();
        return bgr == -1 ? 0xFF000000 : 0xFF000000 | (bgr & 0xFF) << 16 | bgr & 0xFF00 | bgr >> 16 & 0xFF;
    }

    /**
     * The comments of a .doc: each reference mark (5) of the main text, taken out of the text, is
     * the next one of PlcfandRef, whose ATRD names its author (GrpXstAtnOwners); its text is its
     * piece of the comment story (PlcfandTxt), after the story's own reference mark.
     */
    private static void readDocComments(HWPFDocument doc, DocumentModel model) {
        byte[] word = doc.getMainStream();
        byte[] table = doc.getTableStream();
        int[] fc = new int[3];
        int[] lcb = new int[3];
        int[] fields = {org.apache.poi.hwpf.model.FIBFieldHandler.PLCFANDREF,
                org.apache.poi.hwpf.model.FIBFieldHandler.PLCFANDTXT,
                org.apache.poi.hwpf.model.FIBFieldHandler.GRPXSTATNOWNERS};
        for (int i = 0; i < 3; i++) {
            // FibRgFcLcb97 starts at byte 154 of the FIB
            fc[i] = org.apache.poi.util.LittleEndian.getInt(word, 154 + 8 * fields[i]);
            lcb[i] = org.apache.poi.util.LittleEndian.getInt(word, 158 + 8 * fields[i]);
        }
        int n = lcb[0] < 4 ? 0 : (lcb[0] - 4) / 34;
        List<String> owners = new java.util.ArrayList<>();
        for (int at = fc[2]; at + 2 <= fc[2] + lcb[2]; ) {
            int cch = org.apache.poi.util.LittleEndian.getUShort(table, at);
            owners.add(org.apache.poi.util.StringUtil.getFromUnicodeLE(table, at + 2, cch));
            at += 2 + 2 * cch;
        }
        String story = n > 0 ? doc.getCommentsRange().text() : "";
        int from = 0;
        for (int k = 0; k < n && 4 * (k + 1) < lcb[1]; k++) {
            int at = model.getText().indexOf('\u0005', from);
            if (at < 0) {
                break;
            }
            int ibst = org.apache.poi.util.LittleEndian.getUShort(table, fc[0] + 4 * (n + 1) + 30 * k + 20);
            int s = Math.min(story.length(), org.apache.poi.util.LittleEndian.getInt(table, fc[1] + 4 * k));
            int e = Math.min(story.length(), org.apache.poi.util.LittleEndian.getInt(table, fc[1] + 4 * (k + 1)));
            String text = story.substring(s, Math.max(s, e)).replace("\u0005", "").replaceAll("\r+$", "");
            model.delete(at, at + 1);
            model.getComments().add(new DocumentModel.Comment(ibst < owners.size() ? owners.get(ibst) : "",
                    text.replace('\r', '\n'), at));
            from = at;
        }
    }

    /**
     * Writes the model as .docx, .txt or .doc (by type). Each is written whole from the model; the
     * original file is not read.
     */
    public static void write(DocumentModel model, String type, File target, File original) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            if ("docx".equalsIgnoreCase(type)) {
                writeDocx(model, out);
            } else if ("doc".equalsIgnoreCase(type)) {
                writeDoc(model, out);
            } else {
                writeText(model, out);
            }
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            throw e;
        }
        if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
            throw new IOException("cannot replace " + target);
        }
    }

    private static void writeText(DocumentModel model, OutputStream out) throws IOException {
        // plain text holds no tracked changes: it is written as if they were accepted
        StringBuilder kept = new StringBuilder();
        for (CharRunTable.CharRunIterator r = model.getCharRuns().iterator(); !r.atEnd(); r = r.next()) {
            if (!r.getProperties().contains(45)) {
                kept.append(model.getText(r.position(), r.getEnd()));
            }
        }
        String s = kept.toString();
        if (s.endsWith("\r")) {
            s = s.substring(0, s.length() - 1);
        }
        out.write(s.replace("\r", "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void writeDocx(DocumentModel model, OutputStream out) throws IOException {
        try (XWPFDocument doc = new XWPFDocument()) {
            DocumentWriterContext dctx = new DocumentWriterContext(new WriterDocument(model).getTextDocument());
            java.util.Map<Integer, BigInteger> docxLists = new java.util.HashMap<>();
            List<DocumentModel.Para> paras = model.getParagraphs();
            for (int pi = 0; pi < paras.size(); pi++) {
                DocumentModel.Para p = paras.get(pi);
                if (p.cells > 0) {
                    // consecutive table rows become one table again, a cell per tab-separated piece
                    int last = pi;
                    while (last + 1 < paras.size() && paras.get(last + 1).cells > 0) {
                        last++;
                    }
                    XWPFTable table = doc.createTable(last - pi + 1, 1);
                    for (int r = pi; r <= last; r++) {
                        DocumentModel.Para row = paras.get(r);
                        String[] cells = model.getText(row.start, row.end - 1).split("\t", -1);
                        XWPFTableRow tr = table.getRow(r - pi);
                        for (int c = 0; c < cells.length; c++) {
                            XWPFTableCell cell = c < tr.getTableCells().size() ? tr.getCell(c) : tr.addNewTableCell();
                            String[] lines = cells[c].split(String.valueOf(DocumentModel.LINE_BREAK), -1);
                            cell.setText(lines[0]);
                            for (int k = 1; k < lines.length; k++) { // a new line in the cell: a break (w:br) and its text
                                org.apache.poi.xwpf.usermodel.XWPFRun run = cell.getParagraphs().get(0).getRuns().get(0);
                                run.addBreak();
                                run.setText(lines[k]);
                            }
                            if (row.widths != null && c < row.widths.length) {
                                cell.setWidthType(org.apache.poi.xwpf.usermodel.TableWidthType.DXA);
                                cell.setWidth(Integer.toString(UnitConverter.pointsToTwips(row.widths[c])));
                            }
                            if (row.shade != null && c < row.shade.length && row.shade[c] >= 0) {
                                cell.setColor(String.format("%06X", row.shade[c]));
                            }
                        }
                    }
                    writeTableFormat(table, p);
                    pi = last;
                    continue;
                }
                XWPFParagraph xp = doc.createParagraph();
                BigInteger listNum = listNumber(doc, model, p, docxLists);
                // alignment and indents (w:jc, w:ind) by the project's ParagraphPropertiesWriter
                PropertyBuilder pPr = new PropertyBuilder();
                if (p.align != 0) {
                    pPr.put(193, Integer.valueOf(p.align));
                }
                if (p.leftIndent > 0 && (listNum != null || p.bullet == null)) {
                    pPr.put(210, Float.valueOf(p.leftIndent));
                }
                if (p.rightIndent > 0) {
                    pPr.put(212, Float.valueOf(p.rightIndent));
                }
                if (p.firstLineIndent != 0) {
                    pPr.put(208, Float.valueOf(p.firstLineIndent));
                }
                if (p.props.contains(217)) { // spacing before and after (w:spacing)
                    pPr.put(217, p.props.get(217));
                }
                for (int key : new int[] {214, 198, 200}) { // and after, keep with next, page break before
                    if (p.props.contains(key)) {
                        pPr.put(key, p.props.get(key));
                    }
                }
                writeParagraphFormat(xp, dctx, pPr.build());
                writeStyle(doc, xp, p.style);
                // the comments on this paragraph: a range over it, the reference at its end
                List<BigInteger> commentIds = new java.util.ArrayList<>();
                for (DocumentModel.Comment c : model.getComments()) {
                    if (c.cp >= p.start && c.cp < p.end) {
                        BigInteger id = BigInteger.valueOf(doc.createComments().getComments().size());
                        org.apache.poi.xwpf.usermodel.XWPFComment xc = doc.createComments().createComment(id);
                        xc.setAuthor(c.author != null ? c.author : "");
                        for (String line : String.valueOf(c.text).split("\n", -1)) {
                            xc.createParagraph().createRun().setText(line);
                        }
                        xp.getCTP().addNewCommentRangeStart().setId(id);
                        commentIds.add(id);
                    }
                }
                if (listNum != null) {
                    // a paragraph of one of the model's lists: Word numbering, its marker not written as text
                    xp.setNumID(listNum);
                    xp.setNumILvl(BigInteger.valueOf(p.props.getInt(234, 0)));
                    p = p.copyFormat(p.start, p.end);
                    p.bullet = null;
                }
                String t = model.getText(p.start, p.end - 1);
                if (p.bullet != null) {
                    t = p.bullet + " " + t;
                }
                // pictures go in runs of their own between the text runs
                int at = t.indexOf(ShapeTable.OBJECT);
                while (at >= 0) {
                    String path = model.getShapeTable().pathAt(p.start + at - (p.bullet != null ? p.bullet.length() + 1 : 0));
                    if (at > 0) {
                        xp.createRun().setText(t.substring(0, at));
                    }
                    if (path != null) {
                        addPicture(xp.createRun(), path, model.getShapeTable().getFormat(path));
                    }
                    t = t.substring(at + 1);
                    p = p.copyFormat(p.start + at + 1 - (p.bullet != null ? p.bullet.length() + 1 : 0), p.end);
                    p.bullet = null; // the marker went out with the first piece
                    at = t.indexOf(ShapeTable.OBJECT);
                }
                java.util.ArrayList<Object[]> pieces = new java.util.ArrayList<>();
                if (p.bullet != null) {
                    // the list marker, in a run of its own before the text
                    xp.createRun().setText(t.substring(0, p.bullet.length() + 1));
                    t = t.substring(p.bullet.length() + 1);
                }
                XWPFRun r = writeRevisionRuns(xp, model, p.start, t, pieces);
                r.setBold(p.bold);
                r.setItalic(p.italic);
                if (p.underline) {
                    r.setUnderline(UnderlinePatterns.SINGLE);
                }
                r.setFontSize((double) p.fontSize);
                if ((p.color & 0xFFFFFF) != 0) {
                    r.setColor(String.format("%06X", p.color & 0xFFFFFF));
                }
                // the runs before (changes, pieces between pictures) take the same format; a change's
                // runs are inside its w:ins or w:del, which the paragraph's run list leaves out
                for (org.apache.xmlbeans.XmlObject o : xp.getCTP().selectPath("declare namespace w='" + W_NS + "' .//w:r")) {
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR other =
                            (org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR) o;
                    if (other != r.getCTR() && !other.isSetRPr() && r.getCTR().isSetRPr()) {
                        other.setRPr((org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr)
                                r.getCTR().getRPr().copy());
                    }
                }
                // then each piece its own character format
                for (Object[] piece : pieces) {
                    PropertySet props = (PropertySet) piece[1];
                    writeRunFormat((org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR) piece[0], props);
                }
                for (BigInteger id : commentIds) {
                    xp.getCTP().addNewCommentRangeEnd().setId(id);
                    xp.createRun().getCTR().addNewCommentReference().setId(id);
                }
                // a paragraph mark deleted under tracking: w:del in the mark's w:rPr
                RevisionInfo joined = (RevisionInfo) model.getCharRuns().getProperties(p.end - 1).get(45);
                if (joined != null) {
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr ppr =
                            xp.getCTP().isSetPPr() ? xp.getCTP().getPPr() : xp.getCTP().addNewPPr();
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTrackChange d =
                            (ppr.isSetRPr() ? ppr.getRPr() : ppr.addNewRPr()).addNewDel();
                    d.setId(BigInteger.valueOf(p.end));
                    d.setAuthor(joined.getAuthor() != null ? joined.getAuthor() : "");
                    if (joined.getDate() != null) {
                        java.util.Calendar date = java.util.Calendar.getInstance();
                        date.setTime(joined.getDate().toDate());
                        d.setDate(date);
                    }
                }
            }
            if (model.trackRevisions) {
                doc.setTrackRevisions(true);
            }
            if (model.protectedForRevisions) {
                doc.enforceTrackedChangesProtection();
            } else if (model.protectedReadOnly) {
                doc.enforceReadonlyProtection();
            }
            writeSectionFormat(doc, dctx, model.getSections().get(0));
            // after the sectPr, which writeSectionFormat replaces: the policy adds its references to it
            if (model.header != null) {
                doc.createHeader(org.apache.poi.wp.usermodel.HeaderFooterType.DEFAULT).setHeaderFooter(model.header);
            }
            if (model.footer != null) {
                doc.createFooter(org.apache.poi.wp.usermodel.HeaderFooterType.DEFAULT).setHeaderFooter(model.footer);
            }
            doc.write(out);
        }
    }

    static final String W_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    /** A paragraph style other than Normal as the paragraph's w:pStyle, the style (by its name) in the styles part. */
    private static void writeStyle(XWPFDocument doc, XWPFParagraph xp, String name) {
        if (name == null || "Normal".equalsIgnoreCase(name)) {
            return;
        }
        String id = name.replace(" ", "");
        org.apache.poi.xwpf.usermodel.XWPFStyles styles = doc.createStyles();
        if (!styles.styleExist(id)) {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle style =
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle.Factory.newInstance();
            style.setType(org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType.PARAGRAPH);
            style.setStyleId(id);
            style.addNewName().setVal(name);
            styles.addStyle(new org.apache.poi.xwpf.usermodel.XWPFStyle(style, styles));
        }
        xp.setStyle(id);
    }

    /**
     * The .docx numbering (numId) of the list paragraph p is in (property 235), made on its
     * first paragraph: a first level in the list's number format and text; null for a paragraph in no list.
     */
    private static BigInteger listNumber(XWPFDocument doc, DocumentModel model, DocumentModel.Para p,
            java.util.Map<Integer, BigInteger> made) {
        if (!p.props.contains(235)) {
            return null;
        }
        int numId = p.props.getInt(235, -1);
        BigInteger num = made.get(numId);
        if (num != null) {
            return num;
        }
        LfoData lfo = model.getNumbering().lfoTable.get(numId);
        ListData list = lfo == null ? null : model.getNumbering().listTable.findList(lfo.getLsid());
        if (list == null) {
            return null;
        }
        org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum abs =
                org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum.Factory.newInstance();
        abs.setAbstractNumId(BigInteger.valueOf(made.size() + 1));
        org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl lvl = abs.addNewLvl();
        lvl.setIlvl(BigInteger.ZERO);
        lvl.addNewStart().setVal(BigInteger.ONE);
        lvl.addNewNumFmt().setVal(
                org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat.Enum.forInt(list.getNumberFormat() + 1));
        String text = list.getLevel(0).getNumberText();
        for (char c = 0; c < 9; c++) {
            text = text.replace(String.valueOf(c), "%" + (c + 1));
        }
        lvl.addNewLvlText().setVal(text);
        org.apache.poi.xwpf.usermodel.XWPFNumbering numbering = doc.createNumbering();
        BigInteger absId = numbering.addAbstractNum(new org.apache.poi.xwpf.usermodel.XWPFAbstractNum(abs));
        num = numbering.addNum(absId);
        made.put(numId, num);
        return num;
    }

    /** A revision date of .docx (ISO, to the minute), or null. */
    private static DateTimeValue parseDate(String iso) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d\\d)-(\\d\\d)T(\\d\\d):(\\d\\d)")
                .matcher(iso == null ? "" : iso);
        if (!m.find()) {
            return null;
        }
        return new DateTimeValue(Integer.parseInt(m.group(5)), Integer.parseInt(m.group(4)),
                Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)), 0);
    }

    /**
     * Writes text t, whose character i is at cp base + i of the model, as runs: the tracked
     * insertions inside w:ins, the tracked deletions as w:delText inside w:del, each with its
     * author and date; pieces gets each run with the properties of its text. Returns the last
     * plain run (made empty when t ends in a change), which the caller gives the paragraph's
     * character format.
     */
    private static XWPFRun writeRevisionRuns(XWPFParagraph xp, DocumentModel model, int base, String t,
            List<Object[]> pieces) {
        int i = 0;
        int id = 1;
        while (i < t.length()) {
            int cp = base + i;
            PropertySet props = cp >= 0 && cp < model.length() ? model.getCharRuns().getProperties(cp) : PropertySet.EMPTY;
            int end = t.length();
            if (cp >= 0 && cp < model.length()) {
                end = Math.min(end, model.getCharRuns().runAt(cp).getEnd() - base);
            }
            String piece = t.substring(i, Math.max(i + 1, end));
            RevisionInfo del = (RevisionInfo) props.get(45);
            RevisionInfo ins = (RevisionInfo) props.get(46);
            if (del != null || ins != null) {
                RevisionInfo rev = del != null ? del : ins;
                org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRunTrackChange change =
                        del != null ? xp.getCTP().addNewDel() : xp.getCTP().addNewIns();
                change.setId(BigInteger.valueOf(id++));
                change.setAuthor(rev.getAuthor() != null ? rev.getAuthor() : "");
                if (rev.getDate() != null) {
                    java.util.Calendar date = java.util.Calendar.getInstance();
                    date.setTime(rev.getDate().toDate());
                    change.setDate(date);
                }
                org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR r = change.addNewR();
                org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText text =
                        del != null ? r.addNewDelText() : r.addNewT();
                text.setStringValue(piece);
                text.setSpace(org.apache.xmlbeans.impl.xb.xmlschema.SpaceAttribute.Space.PRESERVE);
                pieces.add(new Object[] {r, props});
            } else {
                XWPFRun run = xp.createRun();
                // a form feed is a page break
                String[] parts = piece.split("\f", -1);
                for (int k = 0; k < parts.length; k++) {
                    if (k > 0) {
                        run.addBreak(org.apache.poi.xwpf.usermodel.BreakType.PAGE);
                    }
                    run.setText(parts[k]);
                }
                pieces.add(new Object[] {run.getCTR(), props});
            }
            i += piece.length();
        }
        List<XWPFRun> runs = xp.getRuns();
        XWPFRun last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
        if (last == null || last.getCTR().getDomNode().getParentNode() != xp.getCTP().getDomNode()) {
            last = xp.createRun();
        }
        return last;
    }

    /** A picture run, at its format's size and rotation (format null: its pixels at 96 dpi). */
    private static void addPicture(XWPFRun run, String path, float[] format) throws IOException {
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        int type = lower.endsWith(".png") ? XWPFDocument.PICTURE_TYPE_PNG
                : lower.endsWith(".gif") ? XWPFDocument.PICTURE_TYPE_GIF : XWPFDocument.PICTURE_TYPE_JPEG;
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        try (InputStream in = new FileInputStream(path)) {
            org.apache.poi.xwpf.usermodel.XWPFPicture pic = run.addPicture(in, type, new File(path).getName(),
                    format != null ? org.apache.poi.util.Units.toEMU(format[0])
                            : org.apache.poi.util.Units.pixelToEMU(Math.max(1, o.outWidth)),
                    format != null ? org.apache.poi.util.Units.toEMU(format[1])
                            : org.apache.poi.util.Units.pixelToEMU(Math.max(1, o.outHeight)));
            if (format != null && format[2] != 0) {
                pic.getCTPicture().getSpPr().getXfrm().setRot(Math.round(format[2] * 60000));
            }
        } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
            throw new IOException(e);
        }
    }

    /**
     * The project's DocWriter writes the whole .doc from the model, each paragraph with its own
     * format (an HWPF rewrite of the original would give all text the first paragraph's format).
     */
    private static void writeDoc(DocumentModel model, OutputStream out) throws IOException {
        new cn.norvavio.moffice.writer.io.writer.doc.DocWriter().write(model, out);
    }

    /** The table's borders as TableHandler.BORDER_* bits: a border is on unless it is none or nil. */
    private static int tableBorders(XWPFTable t) {
        XWPFTable.XWPFBorderType[] types = {t.getTopBorderType(), t.getLeftBorderType(), t.getBottomBorderType(),
                t.getRightBorderType(), t.getInsideHBorderType(), t.getInsideVBorderType()};
        int bits = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] != XWPFTable.XWPFBorderType.NONE && types[i] != XWPFTable.XWPFBorderType.NIL) {
                bits |= 1 << i;
            }
        }
        return bits;
    }

    /**
     * The table's borders from its first row, and its column grid (w:tblGrid) from the first row's
     * widths, written by the project's TableGridWriter.
     */
    private static void writeTableFormat(XWPFTable table, DocumentModel.Para first) throws IOException {
        // w:tblPr (auto width, borders in TableHandler.BORDER_* bit order) by the project's TableWriter
        BorderSet borders = new BorderSet();
        for (int i = 0; i < 6; i++) {
            borders.borderProperties.put(i, new BorderSpec(0.5F, (first.borders & (1 << i)) != 0 ? 1 : 0, 0xFF000000));
        }
        PropertyBuilder tblPr = new PropertyBuilder();
        tblPr.put(295, new BorderLimit(1, 0));
        tblPr.put(310, borders);
        ByteArrayOutputStream pr = new ByteArrayOutputStream();
        XmlWriter2 pw = new XmlWriter2(pr);
        pw.startElement("w:tbl", "xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        TableWriter.writeTableProperties(new DocumentWriterContext(), pw, tblPr.build());
        pw.endElement("w:tbl");
        pw.close();
        try {
            table.getCTTbl().setTblPr(org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl.Factory
                    .parse(pr.toString("UTF-8"), new org.apache.xmlbeans.XmlOptions().setLoadReplaceDocumentElement(null))
                    .getTblPr());
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new IOException(e);
        }
        if (first.widths == null) {
            return;
        }
        int[] edges = new int[first.widths.length + 1];
        for (int c = 0; c < first.widths.length; c++) {
            edges[c + 1] = edges[c] + UnitConverter.pointsToTwips(first.widths[c]);
        }
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XmlWriter2 w = new XmlWriter2(xml);
        w.startElement("w:tblGrid", "xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        TableGridWriter.writeGridColumns(w, new GridLayout(edges));
        w.endElement("w:tblGrid");
        w.close();
        try {
            table.getCTTbl().setTblGrid(org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGrid.Factory
                    .parse(xml.toString("UTF-8"), new org.apache.xmlbeans.XmlOptions().setLoadReplaceDocumentElement(null)));
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new IOException(e);
        }
    }

    /**
     * A .doc table's borders as TableHandler.BORDER_* bits, from its cells' edges: the outer ones
     * from the first and last rows and cells, the inside ones from the first cell.
     */
    private static int docTableBorders(org.apache.poi.hwpf.usermodel.Table t) {
        org.apache.poi.hwpf.usermodel.TableRow first = t.getRow(0);
        org.apache.poi.hwpf.usermodel.TableRow last = t.getRow(t.numRows() - 1);
        if (first.numCells() == 0 || last.numCells() == 0) {
            return 0x3F;
        }
        org.apache.poi.hwpf.usermodel.TableCell c0 = first.getCell(0);
        int bits = 0;
        bits |= on(c0.getBrcTop()) ? TableHandler.BORDER_TOP : 0;
        bits |= on(c0.getBrcLeft()) ? TableHandler.BORDER_LEFT : 0;
        bits |= on(last.getCell(0).getBrcBottom()) ? TableHandler.BORDER_BOTTOM : 0;
        bits |= on(first.getCell(first.numCells() - 1).getBrcRight()) ? TableHandler.BORDER_RIGHT : 0;
        if (t.numRows() > 1) {
            bits |= on(c0.getBrcBottom()) ? TableHandler.BORDER_INSIDE_H : 0;
        } else {
            bits |= TableHandler.BORDER_INSIDE_H;
        }
        if (first.numCells() > 1) {
            bits |= on(c0.getBrcRight()) ? TableHandler.BORDER_INSIDE_V : 0;
        } else {
            bits |= TableHandler.BORDER_INSIDE_V;
        }
        return bits;
    }

    private static boolean on(org.apache.poi.hwpf.usermodel.BorderCode b) {
        return b != null && !b.isEmpty() && b.getBorderType() != 0;
    }

    /** w:rPr children in the order the schema sequence gives them. */
    private static final List<String> RPR_ORDER = java.util.Arrays.asList("rStyle", "rFonts", "b", "bCs", "i", "iCs",
            "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "snapToGrid",
            "vanish", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "szCs", "highlight", "u",
            "effect", "bdr", "shd", "fitText", "vertAlign", "rtl", "cs", "em", "lang", "eastAsianLayout",
            "specVanish", "oMath");

    /**
     * A run's own character properties, written by the project's RunPropertiesWriter, over the
     * w:rPr the run has (from its paragraph): an element it writes takes the place of the run's.
     */
    private static void writeRunFormat(org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR run, PropertySet props)
            throws IOException {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XmlWriter2 w = new XmlWriter2(xml);
        w.startElement("w:r", "xmlns:w", W_NS);
        RunPropertiesWriter.writeRunProperties(new DocumentWriterContext(), w, props, null);
        w.endElement("w:r");
        w.close();
        org.apache.xmlbeans.XmlOptions load = new org.apache.xmlbeans.XmlOptions().setLoadReplaceDocumentElement(null);
        org.apache.xmlbeans.XmlOptions outer = new org.apache.xmlbeans.XmlOptions().setSaveOuter();
        java.util.TreeMap<Integer, String> children = new java.util.TreeMap<>();
        try {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR own =
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR.Factory.parse(xml.toString("UTF-8"), load);
            for (org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr rpr
                    : new org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr[] {run.getRPr(), own.getRPr()}) {
                if (rpr == null) {
                    continue;
                }
                for (org.apache.xmlbeans.XmlObject child : rpr.selectPath("./*")) {
                    int at = RPR_ORDER.indexOf(child.getDomNode().getLocalName());
                    children.put(at < 0 ? RPR_ORDER.size() : at, child.xmlText(outer));
                }
            }
            StringBuilder merged = new StringBuilder("<w:rPr xmlns:w=\"" + W_NS + "\">");
            for (String c : children.values()) {
                merged.append(c);
            }
            run.setRPr(org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr.Factory
                    .parse(merged.append("</w:rPr>").toString(), load));
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new IOException(e);
        }
    }

    private static final org.apache.xmlbeans.XmlOptions LOAD_FRAGMENT =
            new org.apache.xmlbeans.XmlOptions().setLoadReplaceDocumentElement(null);

    /** The paragraph's w:pPr, written by the project's ParagraphPropertiesWriter. */
    private static void writeParagraphFormat(XWPFParagraph xp, DocumentWriterContext dctx, PropertySet pPr)
            throws IOException {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XmlWriter2 w = new XmlWriter2(xml);
        w.startElement("w:p", "xmlns:w", W_NS);
        ParagraphPropertiesWriter.writeParagraphProperties(dctx, w, pPr);
        w.endElement("w:p");
        w.close();
        try {
            xp.getCTP().setPPr(org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP.Factory
                    .parse(xml.toString("UTF-8"), LOAD_FRAGMENT).getPPr());
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new IOException(e);
        }
    }

    /**
     * The body's w:sectPr (page size and margins), written by the project's SectionPropertiesWriter
     * from the section as a section node whose page (676) carries its margins.
     */
    private static void writeSectionFormat(XWPFDocument doc, DocumentWriterContext dctx, Section s) throws IOException {
        PageSize page = new PageSize(s.getWidth(), s.getHeight());
        page.topMargin = s.getTopMargin();
        page.rightMargin = s.getRightMargin();
        page.bottomMargin = s.getBottomMargin();
        page.leftMargin = s.getLeftMargin();
        PropertyBuilder props = new PropertyBuilder();
        props.put(676, page);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XmlWriter2 w = new XmlWriter2(xml);
        w.startElement("w:body", "xmlns:w", W_NS, "xmlns:r",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        SectionPropertiesWriter.writeSectPr(new SectionList.ObjectEntry(0, props.build()), dctx, w);
        w.endElement("w:body");
        w.close();
        try {
            doc.getDocument().getBody().setSectPr(org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody.Factory
                    .parse(xml.toString("UTF-8"), LOAD_FRAGMENT).getSectPr());
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new IOException(e);
        }
    }
}

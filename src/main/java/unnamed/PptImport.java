package unnamed;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFFreeformShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFLine;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.hslf.usermodel.HSLFTable;
import org.apache.poi.hslf.usermodel.HSLFTableCell;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFConnectorShape;
import org.apache.poi.xslf.usermodel.XSLFFreeformShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFShapeContainer;
import org.apache.poi.xslf.usermodel.XSLFSheet;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTableCell;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import cn.norvavio.base.log.Log;

/**
 * Imports a binary .ppt (read by POI's HSLF) into a .pptx model: the slides in order with their
 * background colour, text boxes, auto shapes and freeforms (fill, outline, rotation, text), lines,
 * pictures, groups, tables and notes text copied through POI's models; then each slide is written
 * through the first commit's .ppt→OOXML writers (SlideWriter with its shape tree, header and footer,
 * transition and timing writers) into the engine's node tree, and the slide takes from that tree
 * its p:timing, its p:transition and its date, footer and slide number placeholders. The timing
 * comes from the slide's PowerPoint 2002 records (an ExtTimeNodeContainer in the ___PPT10 binary
 * tag): TimingContainerWriter and TimeNodeListWriter walk its time nodes, each written by
 * TimeNodeWriter (its property records through TimingRecordTypes onto p:par, p:seq, p:cTn).
 */
public final class PptImport {
    private static final int EXT_TIME_NODE = 0xF144;
    static final int TIME_NODE_ATOM = 0xF127;
    private static final int TIME_PROPERTY_LIST = 0xF13D;
    private static final int TIME_VARIANT = 0xF142;
    private static final int TIME_CONDITION = 0xF125;
    private static final int TIME_CONDITION_ATOM = 0xF128;
    private static final int TIME_BEHAVIOR = 0xF12A;
    static final int TIME_SET_BEHAVIOR = 0xF131;
    private static final int TIME_STRING_LIST = 0xF13E;
    private static final int CLIENT_VISUAL_ELEMENT = 0xF13C;
    private static final int VISUAL_SHAPE_ATOM = 0x2AFB;
    private static final int TIME_ANIMATE_BEHAVIOR = 0xF12B;
    private static final int TIME_COLOR_BEHAVIOR = 0xF12C;
    private static final int TIME_EFFECT_BEHAVIOR = 0xF12D;
    private static final int TIME_MOTION_BEHAVIOR = 0xF12E;
    private static final int TIME_ROTATION_BEHAVIOR = 0xF12F;
    private static final int TIME_SCALE_BEHAVIOR = 0xF130;
    private static final int TIME_ANIMATION_VALUE_LIST = 0xF13F;
    private static final int TIME_ANIMATION_VALUE = 0xF143;
    /** Ids of TimingRecordTypes for a time node's own property list, and for a behaviour's. */
    private static final int TIME_NODE_PROPERTY = 0x1000;
    private static final int BEHAVIOR_PROPERTY = 0x2000;

    /** The .ppt shape id of each copied shape of the current slide, to its new id. */
    private static final java.util.Map<Integer, Integer> shapeIds = new java.util.HashMap<Integer, Integer>();

    private PptImport() {
    }

    private static void mapId(HSLFShape from, org.apache.poi.xslf.usermodel.XSLFShape to) {
        shapeIds.put(from.getShapeId(), to.getShapeId());
    }

    public static synchronized XMLSlideShow convert(HSLFSlideShow src) throws IOException {
        XMLSlideShow dst = new XMLSlideShow();
        dst.setPageSize(src.getPageSize());
        NodeFactory.setPool(new NodePool());
        DocumentContext parts = new DocumentContext();
        int number = 0;
        java.util.List<String[]> motions = new java.util.ArrayList<String[]>();
        boolean added = false;
        try {
            added = writeMaster(src, dst, parts);
        } catch (RuntimeException e) {
            Log.e("PptImport", "master not written: " + e);
        }
        for (HSLFSlide slide : src.getSlides()) {
            XSLFSlide out = dst.createSlide();
            shapeIds.clear();
            Color bg = slide.getFollowMasterBackground() || slide.getBackground() == null ? null
                    : solid(slide.getBackground().getFill().getFillStyle());
            if (bg != null) out.getBackground().setFillColor(bg);
            if (slide.isHidden()) out.setHidden(true);
            for (HSLFShape shape : slide.getShapes()) {
                copyShape(dst, out, shape);
            }
            copyNotes(dst, slide, out);
            try {
                added |= writeSlide(src, slide, out, ++number, parts, motions);
            } catch (RuntimeException e) {
                // a record the writers cannot read costs the slide its timing, transition and placeholders only
                Log.e("PptImport", "slide " + number + " not written: " + e);
                if (motions.size() < number) motions.add(new String[2]);
            }
        }
        XMLSlideShow result = dst;
        if (added) {
            // shapes and theme colours added to the XML are read with the slides again
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            dst.write(bytes);
            dst.close();
            result = new XMLSlideShow(new java.io.ByteArrayInputStream(bytes.toByteArray()));
        }
        for (int i = 0; i < motions.size(); i++) {
            setMotion(result.getSlides().get(i), motions.get(i));
        }
        return result;
    }

    /** Gives the slide its timing and its transition (before the timing, after the colour map). */
    private static void setMotion(XSLFSlide out, String[] motion) throws IOException {
        try {
            if (motion[0] != null) {
                out.getXmlObject().setTiming(CTSlideTiming.Factory.parse(motion[0], ELEMENT_CONTENT));
            }
            if (motion[1] != null) {
                org.apache.xmlbeans.XmlCursor to = out.getXmlObject().newCursor();
                if (!to.toChild(new javax.xml.namespace.QName("http://schemas.openxmlformats.org/presentationml/2006/main", "timing"))) {
                    to.toEndToken();
                }
                org.apache.xmlbeans.XmlCursor from = org.apache.xmlbeans.XmlObject.Factory.parse(motion[1]).newCursor();
                from.toFirstChild();
                from.copyXml(to);
                from.dispose();
                to.dispose();
            }
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new IOException(e);
        }
    }

    private static void copyShape(XMLSlideShow dst, XSLFShapeContainer into, HSLFShape shape) throws IOException {
        if (shape instanceof HSLFTable) {
            HSLFTable table = (HSLFTable) shape;
            int rows = table.getNumberOfRows();
            int cols = table.getNumberOfColumns();
            XSLFTable copy = into instanceof XSLFGroupShape ? ((XSLFGroupShape) into).createTable(rows, cols)
                    : ((XSLFSheet) into).createTable(rows, cols);
            copy.setAnchor(table.getAnchor());
            mapId(shape, copy);
            for (int c = 0; c < cols; c++) copy.setColumnWidth(c, table.getColumnWidth(c));
            for (int r = 0; r < rows; r++) {
                copy.setRowHeight(r, table.getRowHeight(r));
                for (int c = 0; c < cols; c++) {
                    HSLFTableCell cell = table.getCell(r, c);
                    if (cell != null) {
                        XSLFTableCell out = copy.getCell(r, c);
                        copyText(cell, out);
                        Color fill = solid(cell.getFillStyle());
                        if (fill != null) out.setFillColor(fill);
                    }
                }
            }
        } else if (shape instanceof HSLFGroupShape) {
            HSLFGroupShape group = (HSLFGroupShape) shape;
            XSLFGroupShape copy = into.createGroup();
            copy.setAnchor(group.getAnchor());
            mapId(shape, copy);
            copy.setInteriorAnchor(group.getInteriorAnchor());
            for (HSLFShape child : group.getShapes()) {
                copyShape(dst, copy, child);
            }
        } else if (shape instanceof HSLFPictureShape) {
            HSLFPictureData data = ((HSLFPictureShape) shape).getPictureData();
            if (data == null) return;
            XSLFPictureData pd = dst.addPicture(data.getData(), data.getType());
            org.apache.poi.xslf.usermodel.XSLFPictureShape copy = into.createPicture(pd);
            copy.setAnchor(shape.getAnchor());
            mapId(shape, copy);
        } else if (shape instanceof HSLFFreeformShape) {
            XSLFFreeformShape copy = into.createFreeform();
            copy.setPath(((HSLFFreeformShape) shape).getPath());
            mapId(shape, copy);
            copy.setAnchor(shape.getAnchor());
            copyLook((HSLFSimpleShape) shape, copy);
        } else if (shape instanceof HSLFTextShape && !(shape instanceof HSLFLine)) {
            HSLFTextShape text = (HSLFTextShape) shape;
            XSLFTextShape copy;
            if (shape instanceof HSLFAutoShape && text.getShapeType() != null
                    && text.getShapeType() != org.apache.poi.sl.usermodel.ShapeType.TEXT_BOX) {
                XSLFAutoShape auto = into.createAutoShape();
                auto.setShapeType(text.getShapeType());
                copy = auto;
            } else {
                copy = into.createTextBox();
            }
            copy.setAnchor(shape.getAnchor());
            mapId(shape, copy);
            copyLook(text, copy);
            copyText(text, copy);
        } else if (shape instanceof HSLFSimpleShape) {
            // lines and connectors
            XSLFConnectorShape copy = into.createConnector();
            copy.setAnchor(shape.getAnchor());
            mapId(shape, copy);
            copyLook((HSLFSimpleShape) shape, copy);
        }
    }

    private static Color solid(org.apache.poi.sl.usermodel.FillStyle style) {
        PaintStyle paint = style == null ? null : style.getPaint();
        return paint instanceof PaintStyle.SolidPaint ? ((PaintStyle.SolidPaint) paint).getSolidColor().getColor() : null;
    }

    /** Fill, outline, rotation and flips. */
    private static void copyLook(HSLFSimpleShape from, XSLFSimpleShape to) {
        Color fill = solid(from.getFillStyle());
        if (fill != null) to.setFillColor(fill);
        Color line = from.getLineColor();
        if (line != null) {
            to.setLineColor(line);
            to.setLineWidth(from.getLineWidth());
        }
        to.setRotation(from.getRotation());
        to.setFlipHorizontal(from.getFlipHorizontal());
        to.setFlipVertical(from.getFlipVertical());
    }

    private static void copyText(HSLFTextShape text, XSLFTextShape copy) {
        copy.setText(""); // an auto shape has no text body: clearText alone made one without its bodyPr
        copy.clearText();
        for (HSLFTextParagraph para : text.getTextParagraphs()) {
            XSLFTextParagraph p = copy.addNewTextParagraph();
            if (para.getTextAlign() != null) p.setTextAlign(para.getTextAlign());
            if (para.isBullet()) p.setBullet(true);
            if (para.getIndentLevel() > 0) p.setIndentLevel(para.getIndentLevel());
            for (HSLFTextRun run : para.getTextRuns()) {
                String s = run.getRawText();
                if (s == null || s.length() == 0) continue;
                // the paragraph's end (\r) is the paragraph itself; a soft break (\u000b) is a line break
                String[] lines = s.replace("\r", "").split("\u000b", -1);
                XSLFTextRun r = p.addNewTextRun();
                r.setText(lines[0]);
                r.setBold(run.isBold());
                r.setItalic(run.isItalic());
                r.setUnderlined(run.isUnderlined());
                if (run.getFontSize() != null) r.setFontSize(run.getFontSize());
                if (run.getFontFamily() != null) r.setFontFamily(run.getFontFamily());
                if (run.getFontColor() != null && run.getFontColor().getSolidColor() != null
                        && run.getFontColor().getSolidColor().getColor() != null) {
                    r.setFontColor(run.getFontColor().getSolidColor().getColor());
                }
                for (int i = 1; i < lines.length; i++) {
                    p.addLineBreak(); // a:br takes the look of the run before it; the next line's run is r's copy
                    XSLFTextRun line = p.addNewTextRun();
                    line.getXmlObject().set(r.getXmlObject());
                    line.setText(lines[i]);
                }
            }
        }
    }

    private static void copyNotes(XMLSlideShow dst, HSLFSlide slide, XSLFSlide out) {
        if (slide.getNotes() == null) return;
        StringBuilder text = new StringBuilder();
        for (java.util.List<HSLFTextParagraph> paras : slide.getNotes().getTextParagraphs()) {
            String t = HSLFTextParagraph.getText(paras);
            if (t != null && t.trim().length() > 0) text.append(text.length() > 0 ? "\n" : "").append(t.trim());
        }
        if (text.length() == 0) return;
        for (XSLFTextShape t : dst.getNotesSlide(out).getPlaceholders()) {
            if (t.getTextType() == org.apache.poi.sl.usermodel.Placeholder.BODY) {
                t.setText(text.toString());
            }
        }
    }

    /** Parses an element's XML as the content of the type (the element itself is not kept). */
    private static final org.apache.xmlbeans.XmlOptions ELEMENT_CONTENT = new org.apache.xmlbeans.XmlOptions().setLoadReplaceDocumentElement(null);

    /**
     * Writes the .ppt's first master through SlideMasterWriter (its theme, shapes, background and
     * text styles) into a master tree, and gives the pptx master that background colour and the
     * theme those colours. True when the master was written.
     */
    static boolean writeMaster(HSLFSlideShow src, XMLSlideShow dst, DocumentContext parts) throws IOException {
        if (src.getSlideMasters().isEmpty()) return false;
        DocumentTree presentation = new DocumentTree();
        parts.addPart("/ppt/presentation.xml", presentation, ContentType.PRESENTATION);
        presentation.createNode(new NodeCursor(presentation), ElementType.P2006_PRESENTATION);
        WriteContext context = new WriteContext(src, parts, null);
        DocumentTree tree = new DocumentTree();
        new SlideMasterWriter(tree, context).writeSlideMaster(new PptSlideMaster(src.getSlideMasters().get(0)));
        org.apache.poi.xslf.usermodel.XSLFSlideMaster master = dst.getSlideMasters().get(0);
        TreeNode bg = ((OfficeElement) tree.getFirstNode()).selectFirst(new NodeSelector(new ElementSelector(ElementType.P2006_BG)));
        TreeNode rgb = bg == null ? null : ((OfficeElement) bg).selectFirst(new NodeSelector(new ElementSelector(ElementType.A2006_SRGBCLR)));
        if (rgb != null) {
            master.getBackground().setFillColor(new Color(Integer.parseInt((String) rgb.getAttribute(PropertyKey.PR_A2006_SRGBCLR_VAL).getValue(), 16)));
        }
        for (PartSite theme : context.getThemeParts().values()) {
            TreeNode scheme = ((OfficeElement) theme.getContent().getFirstNode())
                    .selectFirst(new NodeSelector(new ElementSelector(ElementType.A2006_CLRSCHEME)));
            if (scheme == null || master.getTheme() == null) continue;
            org.openxmlformats.schemas.drawingml.x2006.main.CTColorScheme to = master.getTheme().getXmlObject().getThemeElements().getClrScheme();
            String name = to.getName();
            try {
                to.set(org.openxmlformats.schemas.drawingml.x2006.main.CTColorScheme.Factory.parse(toXml(scheme), ELEMENT_CONTENT));
            } catch (org.apache.xmlbeans.XmlException e) {
                throw new IOException(e);
            }
            to.setName(name);
        }
        return true;
    }

    /** The id of the copied shape of a .ppt shape id of the current slide, or null when it was not copied. */
    static Integer copiedShapeId(int pptShapeId) {
        return shapeIds.get(pptShapeId);
    }

    /**
     * Writes the slide through the .ppt→OOXML writers (SlideWriter: its shapes, header and footer
     * placeholders, transition and timing) into a slide tree and takes from it what the copy lacks:
     * the date, footer and slide number shapes the slide shows (true when shapes were added: the slide's
     * shapes are then read again), and its p:timing and p:transition XML, noted in motions (each null when
     * the slide has none).
     */
    static boolean writeSlide(HSLFSlideShow src, HSLFSlide slide, XSLFSlide out, int number, DocumentContext parts,
            java.util.List<String[]> motions) throws IOException {
        int[] scheme = new int[8];
        for (int i = 0; i < scheme.length && slide.getColorScheme() != null; i++) {
            scheme[i] = slide.getColorScheme().getColor(i);
        }
        WriteContext context = new WriteContext(src, parts, new ConversionContext(new IdAllocator(new ThemeMapper(scheme))));
        context.setSlideNumberBase(number);
        DocumentTree tree = new DocumentTree();
        parts.addPart("/ppt/slides/slide" + number + ".xml", tree, ContentType.SLIDE);
        OfficeElement sld = tree.createNode(new NodeCursor(tree), ElementType.P2006_SLD);
        new SlideWriter(tree, context).writeSlide(new PptSlide(slide), number, sld);
        TreeNode timing = sld.selectFirst(new NodeSelector(new ElementSelector(ElementType.P2006_TIMING)));
        TreeNode list = timing == null ? null : timing.findChild(ElementType.P2006_TNLST);
        TreeNode transition = sld.selectFirst(new NodeSelector(new ElementSelector(ElementType.P2006_TRANSITION)));
        motions.add(new String[] {list != null && list.getNext() != list.getEnd() ? toXml(timing) : null,
                transition == null ? null : toXml(transition)});
        // the shapes the writer put after the slide's own: its header and footer placeholders
        TreeNode spTree = sld.selectFirst(new NodeSelector(new ElementSelector(ElementType.P2006_SPTREE)));
        boolean added = false;
        int skip = 2 + slide.getShapes().size();
        for (TreeNode n = spTree.getNext(); n != spTree.getEnd(); n = n.getEnd().getNext()) {
            if (skip-- > 0 || n.getKind() != ElementType.P2006_SP) continue;
            try {
                out.getXmlObject().getCSld().getSpTree().addNewSp().set(
                        org.openxmlformats.schemas.presentationml.x2006.main.CTShape.Factory.parse(toXml(n), ELEMENT_CONTENT));
            } catch (org.apache.xmlbeans.XmlException e) {
                throw new IOException(e);
            }
            added = true;
        }
        return added;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    private static int i32(byte[] b, int i) {
        return u16(b, i) | u16(b, i + 2) << 16;
    }

    /** Offset of the first record of the type at or below [from, to), or -1. */
    static int find(byte[] b, int from, int to, int type) {
        for (int i = from; i + 8 <= to; i += 8 + i32(b, i + 4)) {
            if (u16(b, i + 2) == type) return i;
            if ((u16(b, i) & 0xf) == 0xf) {
                int found = find(b, i + 8, Math.min(to, i + 8 + i32(b, i + 4)), type);
                if (found >= 0) return found;
            }
        }
        return -1;
    }

    static TreeNode open(NodeCursor at, ElementType kind) {
        return NodeFactory.obtainNode(at, kind, null);
    }

    static void close(NodeCursor at, TreeNode start) {
        NodeFactory.obtainNode(at, ElementType.ENDNODE, (OfficeElement) start);
    }

    /** The time node's duration ("indefinite" when negative), or null when its atom sets none. */
    private static String duration(byte[] b, int atom) {
        if (atom < 0 || (i32(b, atom + 8 + 28) & 0x10) == 0) return null;
        int dur = i32(b, atom + 8 + 24);
        return dur < 0 ? "indefinite" : String.valueOf(dur);
    }

    /** The time node's fill, or null when its atom sets none. */
    private static String fill(byte[] b, int atom) {
        if (atom < 0 || (i32(b, atom + 8 + 28) & 0x1) == 0) return null;
        int fill = i32(b, atom + 8 + 12);
        String[] fills = {"remove", "freeze", "hold", "transition"};
        return fill >= 0 && fill < fills.length ? fills[fill] : null;
    }

    /** Opens a p:cTn with the node's id, duration, fill, properties and start conditions; the caller closes it. */
    static TreeNode commonTimeNode(byte[] b, int rec, int atom, NodeCursor at, IdAllocator ids) {
        int end = rec + 8 + i32(b, rec + 4);
        TreeNode ctn = open(at, ElementType.P2006_CTN);
        ctn.setAttribute(PropertyKey.PR_P2006_CTN_ID, Integer.valueOf(ids.nextId()));
        if (duration(b, atom) != null) ctn.setAttribute(PropertyKey.PR_P2006_CTN_DUR, duration(b, atom));
        if (fill(b, atom) != null) ctn.setAttribute(PropertyKey.PR_P2006_CTN_FILL, fill(b, atom));
        int props = child(b, rec, TIME_PROPERTY_LIST);
        if (props >= 0) properties(b, props, ctn, TIME_NODE_PROPERTY);
        TreeNode conditions = null;
        for (int i = rec + 8; i + 8 <= end; i += 8 + i32(b, i + 4)) {
            // instance 1: the conditions that start the node
            if (u16(b, i + 2) != TIME_CONDITION || u16(b, i) >> 4 != 1) continue;
            int cond = child(b, i, TIME_CONDITION_ATOM);
            if (cond < 0) continue;
            if (conditions == null) conditions = open(at, ElementType.P2006_STCONDLST);
            TreeNode c = open(at, ElementType.P2006_COND);
            int delay = i32(b, cond + 8 + 12);
            c.setAttribute(PropertyKey.PR_P2006_COND_DELAY, delay < 0 ? "indefinite" : String.valueOf(delay));
            close(at, c);
        }
        if (conditions != null) close(at, conditions);
        return ctn;
    }

    /** A set behaviour: p:set with its p:cBhvr (time node, target shape, attribute names) and the value set. */
    static void setBehavior(byte[] b, int rec, int set, NodeCursor at, IdAllocator ids) {
        int behavior = child(b, set, TIME_BEHAVIOR);
        int visual = behavior < 0 ? -1 : child(b, behavior, CLIENT_VISUAL_ELEMENT);
        int shape = visual < 0 ? -1 : child(b, visual, VISUAL_SHAPE_ATOM);
        // a behaviour must name its shape; one whose shape was not copied is left out
        Integer spid = shape < 0 ? null : shapeIds.get(i32(b, shape + 8 + 8));
        if (spid == null) return;
        TreeNode node = open(at, ElementType.P2006_SET);
        TreeNode cbhvr = open(at, ElementType.P2006_CBHVR);
        int props = child(b, behavior, TIME_PROPERTY_LIST);
        if (props >= 0) properties(b, props, cbhvr, BEHAVIOR_PROPERTY);
        close(at, commonTimeNode(b, rec, find(b, rec + 8, rec + 8 + i32(b, rec + 4), TIME_NODE_ATOM), at, ids));
        TreeNode target = open(at, ElementType.P2006_TGTEL);
        TreeNode sp = open(at, ElementType.P2006_SPTGT);
        sp.setAttribute(PropertyKey.PR_P2006_SPTGT_SPID, spid);
        close(at, sp);
        close(at, target);
        int names = child(b, behavior, TIME_STRING_LIST);
        if (names >= 0) {
            TreeNode list = open(at, ElementType.P2006_ATTRNAMELST);
            int end = names + 8 + i32(b, names + 4);
            for (int i = names + 8; i + 8 <= end; i += 8 + i32(b, i + 4)) {
                String name = RecordReader.readString(java.util.Arrays.copyOfRange(b, i + 8, i + 8 + i32(b, i + 4)));
                if (name == null) continue;
                TreeNode attr = open(at, ElementType.P2006_ATTRNAME);
                new TextPiece(at).setText(name);
                close(at, attr);
            }
            close(at, list);
        }
        close(at, cbhvr);
        int end = set + 8 + i32(b, set + 4);
        for (int i = set + 8; i + 8 <= end; i += 8 + i32(b, i + 4)) {
            if (u16(b, i + 2) != TIME_VARIANT) continue;
            String to = RecordReader.readString(java.util.Arrays.copyOfRange(b, i + 8, i + 8 + i32(b, i + 4)));
            if (to == null) continue;
            TreeNode value = open(at, ElementType.P2006_TO);
            TreeNode str = open(at, ElementType.P2006_STRVAL);
            str.setAttribute(PropertyKey.PR_P2006_STRVAL_VAL, to);
            close(at, str);
            close(at, value);
        }
        close(at, node);
    }

    /**
     * An animate, colour, effect, motion, rotation or scale behaviour: read into the behaviour model and
     * written by its timing translator. One whose shape was not copied is left out.
     */
    static void translateBehavior(byte[] b, int rec, int atom, NodeCursor at, IdAllocator ids) {
        int kind = -1;
        for (int k : new int[] {TIME_ANIMATE_BEHAVIOR, TIME_COLOR_BEHAVIOR, TIME_EFFECT_BEHAVIOR, TIME_MOTION_BEHAVIOR,
                TIME_ROTATION_BEHAVIOR, TIME_SCALE_BEHAVIOR}) {
            if (child(b, rec, k) >= 0) kind = k;
        }
        if (kind < 0) return;
        int c = child(b, rec, kind);
        AnimTimingNode timing = behaviorTiming(b, child(b, c, TIME_BEHAVIOR), atom);
        if (timing == null) return;
        // the atom of each behaviour kind directly follows the container's record type (0xF134...)
        byte[] params = data(b, child(b, c, kind + 9));
        BuildContext context = new BuildContext(new TimingBuilder(), ids);
        AnimBehaviorNode node;
        TimingTranslator translator;
        if (kind == TIME_ANIMATE_BEHAVIOR) {
            node = new AnimNode(timing, new AnimTiming(params), values(b, child(b, c, TIME_ANIMATION_VALUE_LIST)),
                    string(b, c, 1), string(b, c, 2), string(b, c, 3));
            translator = new AnimTranslator(context, ids);
        } else if (kind == TIME_COLOR_BEHAVIOR) {
            node = new AnimColorNode(timing, new AnimEndpoints(params, ids.mapper.getColorScheme(0)));
            translator = new ColorAnimTranslator(context, ids);
        } else if (kind == TIME_EFFECT_BEHAVIOR) {
            int progress = variant(b, c, 2);
            node = new AnimEffectNode(timing, new AnimEffectParams(params), string(b, c, 1),
                    progress < 0 ? null : new RawValue(java.util.Arrays.copyOfRange(data(b, progress), 1, i32(b, progress + 4))));
            translator = new AnimEffectTranslator(context, ids);
        } else if (kind == TIME_MOTION_BEHAVIOR) {
            node = new AnimMotionNode(timing, new AnimMotionParams(params), string(b, c, 1));
            translator = new AnimMotionTranslator(context, ids);
        } else if (kind == TIME_ROTATION_BEHAVIOR) {
            node = new AnimRotNode(timing, new AnimRotParams(params));
            translator = new AnimRotationTranslator(context, ids);
        } else {
            node = new AnimScaleNode(timing, new AnimScaleParams(params));
            translator = new AnimScaleTranslator(context, ids);
        }
        translator.translate(new EffectNode(node), new ElementStack());
        new TimingFragment(at, context.builder.toXml());
    }

    /** The behaviour's common part: its time node's duration and fill, the copied shape, attribute names, properties. */
    private static AnimTimingNode behaviorTiming(byte[] b, int behavior, int atom) {
        int visual = behavior < 0 ? -1 : child(b, behavior, CLIENT_VISUAL_ELEMENT);
        int shape = visual < 0 ? -1 : child(b, visual, VISUAL_SHAPE_ATOM);
        Integer spid = shape < 0 ? null : shapeIds.get(i32(b, shape + 8 + 8));
        if (spid == null) return null;
        java.util.List<String> names = new java.util.ArrayList<String>();
        int list = child(b, behavior, TIME_STRING_LIST);
        for (int i = list + 8; list >= 0 && i + 8 <= list + 8 + i32(b, list + 4); i += 8 + i32(b, i + 4)) {
            String name = RecordReader.readString(data(b, i));
            if (name != null) names.add(name);
        }
        ExtensionList extensions = new ExtensionList();
        int props = child(b, behavior, TIME_PROPERTY_LIST);
        for (int i = props + 8; props >= 0 && i + 8 <= props + 8 + i32(b, props + 4); i += 8 + i32(b, i + 4)) {
            byte[] d = data(b, i);
            if (u16(b, i + 2) == TIME_VARIANT && d.length > 1) {
                extensions.getItems().add(new Extension(u16(b, i) >> 4, java.util.Arrays.copyOfRange(d, 1, d.length)));
            }
        }
        return new AnimTimingNode(duration(b, atom), fill(b, atom), spid, names, extensions);
    }

    /** The keyframes of an animate behaviour, or null without a value list. */
    private static AnimTavList values(byte[] b, int list) {
        if (list < 0) return null;
        java.util.List<AnimTavList.Entry> entries = new java.util.ArrayList<AnimTavList.Entry>();
        int end = list + 8 + i32(b, list + 4);
        for (int i = list + 8; i + 8 <= end; i += 8 + i32(b, i + 4)) {
            if (u16(b, i + 2) != TIME_ANIMATION_VALUE) continue;
            AnimValue value = null;
            StringValue formula = null;
            for (int j = i + 8 + i32(b, i + 4); j + 8 <= end && u16(b, j + 2) == TIME_VARIANT; j += 8 + i32(b, j + 4)) {
                if (u16(b, j) >> 4 == 0) value = AnimValue.read(data(b, j));
                else formula = asString(AnimValue.read(data(b, j)));
            }
            entries.add(new AnimTavList.Entry(new AnimTav(i32(b, i + 8)), formula, value));
        }
        return new AnimTavList(entries.toArray(new AnimTavList.Entry[0]));
    }

    /** The string TimeVariant of the instance among the container's children, or null. */
    private static StringValue string(byte[] b, int rec, int instance) {
        int v = variant(b, rec, instance);
        return v < 0 ? null : asString(AnimValue.read(data(b, v)));
    }

    private static StringValue asString(AnimValue v) {
        return v == null || v instanceof StringValue ? (StringValue) v : new StringValue(String.valueOf(v.getValue()));
    }

    private static int variant(byte[] b, int rec, int instance) {
        int end = rec + 8 + i32(b, rec + 4);
        for (int i = rec + 8; i + 8 <= end; i += 8 + i32(b, i + 4)) {
            if (u16(b, i + 2) == TIME_VARIANT && u16(b, i) >> 4 == instance) return i;
        }
        return -1;
    }

    /** The body of the record at rec, empty when there is none. */
    private static byte[] data(byte[] b, int rec) {
        return rec < 0 ? new byte[0] : java.util.Arrays.copyOfRange(b, rec + 8, rec + 8 + i32(b, rec + 4));
    }

    /** Offset of the first direct child of the container at rec of the type, or -1. */
    static int child(byte[] b, int rec, int type) {
        int end = rec + 8 + i32(b, rec + 4);
        for (int i = rec + 8; i + 8 <= end; i += 8 + i32(b, i + 4)) {
            if (u16(b, i + 2) == type) return i;
        }
        return -1;
    }

    /** Each TimeVariant of the list, named by its instance, goes to the props method TimingRecordTypes names. */
    private static void properties(byte[] b, int rec, TreeNode ctn, int kind) {
        int end = rec + 8 + i32(b, rec + 4);
        for (int i = rec + 8; i + 8 <= end; i += 8 + i32(b, i + 4)) {
            if (u16(b, i + 2) != TIME_VARIANT) continue;
            TimingRecordTypes.RecordType type = TimingRecordTypes.forId(kind | u16(b, i) >> 4);
            if (type == null) continue;
            byte[] data = java.util.Arrays.copyOfRange(b, i + 8, i + 8 + i32(b, i + 4));
            try {
                Object props = type.recordClass.getConstructor(byte[].class).newInstance((Object) data);
                type.recordClass.getMethod(type.name, TreeNode.class).invoke(props, ctn);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type.name, e);
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** Element and attribute names as written, by their lower-case form. */
    private static final java.util.Map<String, String> NAMES = new java.util.HashMap<String, String>();

    static {
        for (String n : ("timing tnLst par seq cTn childTnLst subTnLst stCondLst cond set cBhvr tgtEl spTgt attrNameLst "
                + "attrName to strVal bldLst bldP sp nvSpPr cNvPr cNvSpPr nvPr ph spPr txBody bodyPr lstStyle p pPr r rPr t "
                + "fld endParaRPr fill delay spid val override rctx id dur display masterRel nodeType presetClass presetID "
                + "presetSubtype grpId evtFilter afterEffect nodePh tmFilter type idx sz lang altLang name build animBg "
                + "transition spd advClick advTm thruBlk dir orient randomBar newsflash clrScheme srgbClr folHlink")
                .split(" ")) {
            NAMES.put(n.toLowerCase(java.util.Locale.ROOT), n);
        }
    }

    private static String name(String lower) {
        String n = NAMES.get(lower);
        return n != null ? n : lower;
    }

    /** The element's tag: its namespace prefix and name. */
    private static String tag(ElementType kind) {
        String[] t = kind.toXmlName(true).split(":");
        return t[0] + ":" + name(t[1]);
    }

    /** The element at start, with what it holds, as XML (the namespaces declared on it). */
    static String toXml(TreeNode start) {
        StringBuilder sb = new StringBuilder();
        TreeNode stop = start.getEnd().getNext();
        for (TreeNode n = start; n != null && n != stop; n = n.getNext()) {
            if (n instanceof TimingFragment) {
                sb.append(((TimingFragment) n).getText());
            } else if (n instanceof TextPiece) {
                sb.append(escape(((TextPiece) n).getText()));
            } else if (n.isEnd()) {
                sb.append("</").append(tag(n.getParent().getKind())).append('>');
            } else if (n.isStart()) {
                sb.append('<').append(tag(n.getKind()));
                if (n == start) {
                    sb.append(" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\""
                            + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
                            + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"");
                }
                for (int i = 0; i < n.getAttributeCount(); i++) {
                    AttributeValue a = n.getAttributeAt(i);
                    Object v = a.getValue();
                    String s = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v);
                    sb.append(' ').append(name(((PropertyKey) a.getKey()).getTag())).append("=\"").append(escape(s)).append('"');
                }
                sb.append('>');
            }
        }
        return sb.toString();
    }
}

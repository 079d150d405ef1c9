package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * Lays the document out in lines and pages and maps between text positions and view pixels.
 * Pages are stacked top to bottom with a gap; positions in units are scaled by the zoom and
 * UnitConverter.unitToPixelX to pixels. Layout is made on demand after each change.
 */
public final class TextLayoutManager implements LayoutManager {
    public static final float PAGE_GAP = 12.0F;
    private TextEditor editor;
    private final List<LayoutLine> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount = 1;
    private boolean dirty = true;
    private float viewTop;
    private RenderThread renderThread;

    public TextLayoutManager(TextEditor editor) {
        this.editor = editor;
    }

    private DocumentModel model() {
        return editor.getDocument().getModel();
    }

    private Section section() {
        return editor.getDocument().getSection(0);
    }

    public Paint paintFor(DocumentModel.Para p) {
        paint.setTextSize(p.fontSize);
        paint.setTypeface(Typeface.create(Typeface.SERIF,
                (p.bold ? Typeface.BOLD : 0) | (p.italic ? Typeface.ITALIC : 0)));
        paint.setUnderlineText(p.underline);
        paint.setColor(p.color);
        return paint;
    }

    private final Paint runPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Character format keys a run may set over its paragraph's: bold, italic, underline, size, colour. */
    private static final int[] CHAR_KEYS = {StyleSheet.BOLD, StyleSheet.ITALIC, 8, StyleSheet.FONT_SIZE, 11};

    private static boolean hasCharFormat(PropertySet run) {
        for (int k : CHAR_KEYS) {
            if (run.contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameCharFormat(PropertySet a, PropertySet b) {
        for (int k : CHAR_KEYS) {
            if (!java.util.Objects.equals(a.get(k), b.get(k))) {
                return false;
            }
        }
        return true;
    }

    /** The paint of text whose run sets run over the format of its paragraph p. */
    public Paint paintFor(DocumentModel.Para p, PropertySet run) {
        if (!hasCharFormat(run)) {
            return paintFor(p);
        }
        Object u = run.get(8);
        boolean underline = u instanceof Integer ? (Integer) u != 0 : u instanceof Boolean ? (Boolean) u : p.underline;
        runPaint.setTextSize(run.getFloat(StyleSheet.FONT_SIZE, p.fontSize));
        runPaint.setTypeface(Typeface.create(Typeface.SERIF,
                (run.getBoolean(StyleSheet.BOLD, p.bold) ? Typeface.BOLD : 0)
                        | (run.getBoolean(StyleSheet.ITALIC, p.italic) ? Typeface.ITALIC : 0)));
        runPaint.setUnderlineText(underline);
        runPaint.setColor(run.getInt(11, p.color));
        return runPaint;
    }

    /** True when a run of paragraph p sets its own character format. */
    public boolean hasRunFormat(DocumentModel.Para p) {
        for (CharRunTable.CharRunIterator r = model().getCharRuns().runAt(p.start); !r.atEnd() && r.position() < p.end;
                r = r.next()) {
            if (hasCharFormat(r.getProperties())) {
                return true;
            }
        }
        return false;
    }

    /** End of the text from cp (before to) in one character format. */
    public int formatSpanEnd(int cp, int to) {
        CharRunTable runs = model().getCharRuns();
        PropertySet format = runs.getProperties(cp);
        int e = runs.runAt(cp).getEnd();
        while (e < to && sameCharFormat(format, runs.getProperties(e))) {
            e = runs.runAt(e).getEnd();
        }
        return Math.min(e, to);
    }

    /** The largest size of paragraph p's text, its runs' sizes included. */
    private float largestSize(DocumentModel.Para p) {
        float size = p.fontSize;
        for (CharRunTable.CharRunIterator r = model().getCharRuns().runAt(p.start); !r.atEnd() && r.position() < p.end;
                r = r.next()) {
            size = Math.max(size, r.getProperties().getFloat(StyleSheet.FONT_SIZE, size));
        }
        return size;
    }

    /** Space between a table cell's left edge and its text, in points. */
    public static final float CELL_PAD = 2.0F;

    /** Default tab stops, every half inch from the line's start. */
    public static final float TAB_STOP = 36.0F;

    /** Width in units of text[from, to) on a line, tabs going to the next tab stop. */
    public static float measure(Paint p, String text, int from, int to) {
        return measure(p, text, from, to, TAB_STOP);
    }

    /** As measure, with tab stops every stop units. */
    public static float measure(Paint p, String text, int from, int to, float stop) {
        float w = 0;
        int seg = from;
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == '\t') {
                w += p.measureText(text, seg, i);
                w = ((int) (w / stop) + 1) * stop;
                seg = i + 1;
            }
        }
        return w + p.measureText(text, seg, to);
    }

    /** As measure, a tab going to the next of edges (units from the line's start) past the text. */
    public static float measure(Paint p, String text, int from, int to, float[] edges) {
        float w = 0;
        int seg = from;
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == '\t') {
                w += p.measureText(text, seg, i);
                int c = 0;
                while (c < edges.length && edges[c] <= w) {
                    c++;
                }
                w = c < edges.length ? edges[c] : ((int) (w / TAB_STOP) + 1) * TAB_STOP;
                seg = i + 1;
            }
        }
        return w + p.measureText(text, seg, to);
    }

    /**
     * Right edges of a table row's cells in units from the row's left, from the row's widths,
     * else the text width shared evenly; null for other paragraphs.
     */
    public float[] cellEdges(DocumentModel.Para p) {
        if (p.cells <= 0) {
            return null;
        }
        float[] edges = new float[p.cells];
        float x = 0;
        for (int c = 0; c < p.cells; c++) {
            x += p.widths != null && c < p.widths.length ? p.widths[c] : tabStop(p);
            edges[c] = x;
        }
        return edges;
    }

    /** In a table row, the left of the cell holding cp, in units from the row's left (a line starting at cp starts there); else 0. */
    private float cellLeft(DocumentModel.Para p, String text, int cp) {
        float[] edges = cellEdges(p);
        int c = 0;
        for (int i = p.start; edges != null && i < cp; i++) {
            c += text.charAt(i) == '\t' ? 1 : 0;
        }
        return c == 0 ? 0 : edges[Math.min(c, edges.length) - 1];
    }

    /** Width of text[from, to) of p on a line starting at from: in a table row, tabs go to the cells' edges. */
    public float measureIn(DocumentModel.Para p, Paint pt, String text, int from, int to) {
        float[] edges = cellEdges(p);
        float left = cellLeft(p, text, from);
        for (int c = 0; edges != null && c < edges.length; c++) {
            edges[c] -= left;
        }
        if (from < to && hasRunFormat(p)) {
            // piece by piece of one character format (tabs count from the line's start)
            float w = 0;
            CharRunTable runs = model().getCharRuns();
            float stop = edges != null ? TAB_STOP : tabStop(p);
            for (int cp = from; cp < to;) {
                int e = formatSpanEnd(cp, to);
                Paint sp = paintFor(p, runs.getProperties(cp));
                int seg = cp;
                for (int i = cp; i < e; i++) {
                    if (text.charAt(i) == '\t') {
                        w += sp.measureText(text, seg, i);
                        int c = 0;
                        while (edges != null && c < edges.length && edges[c] <= w) {
                            c++;
                        }
                        w = edges != null && c < edges.length ? edges[c] : ((int) (w / stop) + 1) * stop;
                        seg = i + 1;
                    }
                }
                w += sp.measureText(text, seg, e);
                cp = e;
            }
            paintFor(p);
            return w;
        }
        return edges != null ? measure(pt, text, from, to, edges) : measure(pt, text, from, to, tabStop(p));
    }

    /** Tab stops of a paragraph: a table row's cells share the text width evenly. */
    public float tabStop(DocumentModel.Para p) {
        if (p.cells >= 1) {
            Section s = section();
            return (s.getWidth() - s.getLeftMargin() - s.getRightMargin() - p.leftIndent) / p.cells;
        }
        return TAB_STOP;
    }

    public List<LayoutLine> getLines() {
        ensureLayout();
        return lines;
    }

    public int getPageCount() {
        ensureLayout();
        return pageCount;
    }

    public float getPageTop(int page) {
        return page * (section().getHeight() + PAGE_GAP);
    }

    private void ensureLayout() {
        if (!dirty) {
            return;
        }
        dirty = false;
        lines.clear();
        DocumentModel m = model();
        Section s = section();
        String text = m.getText();
        float width = s.getWidth() - s.getLeftMargin() - s.getRightMargin();
        int page = 0;
        float y = s.getTopMargin();
        float pageBottom = s.getHeight() - s.getBottomMargin();
        List<DocumentModel.Para> paras = m.getParagraphs();
        for (int pi = 0; pi < paras.size(); pi++) {
            DocumentModel.Para p = paras.get(pi);
            boolean runFormat = hasRunFormat(p);
            Paint pt = paintFor(p);
            if (runFormat) {
                pt.setTextSize(largestSize(p));
            }
            Paint.FontMetrics fm = pt.getFontMetrics();
            pt = paintFor(p);
            float lineHeight = (fm.descent - fm.ascent) * 1.15F;
            float avail = Math.max(20, width - p.leftIndent - p.rightIndent);
            int pos = p.start;
            int end = p.end - 1; // the paragraph mark is not drawn
            y += p.props.getFloat(217, 0); // space before the paragraph
            boolean first = true;
            do {
                float left = cellLeft(p, text, pos); // a row's line that begins in a later cell (a new line in it) starts there
                float lineWidth = Math.max(20, avail - left) - (first ? p.firstLineIndent : 0);
                String picture = pos < end && text.charAt(pos) == ShapeTable.OBJECT ? m.getShapeTable().pathAt(pos) : null;
                if (picture != null) {
                    // a picture stands on a line of its own, scaled down to the text width
                    float[] size = pictureSize(picture, lineWidth);
                    if (y > s.getTopMargin() && y + size[1] > pageBottom) {
                        page++;
                        y = s.getTopMargin();
                    }
                    LayoutLine line = new LayoutLine();
                    line.start = pos;
                    line.end = pos + 1;
                    line.para = pi;
                    line.page = page;
                    line.first = first;
                    line.picture = picture;
                    line.x = s.getLeftMargin() + p.leftIndent;
                    line.top = getPageTop(page) + y;
                    line.bottom = line.top + size[1];
                    line.baseline = line.bottom;
                    lines.add(line);
                    y += size[1];
                    pos++;
                    first = false;
                    continue;
                }
                // an object character with no picture (pasted, or in a file's text) is laid out as text
                int segEnd = text.indexOf(ShapeTable.OBJECT, pos + 1);
                segEnd = segEnd < 0 || segEnd > end ? end : segEnd;
                // a line ends after a form feed or a line break; a form feed that counts as a break (PageBreakFinder) starts a new page
                int ff = pos;
                while (ff < segEnd && text.charAt(ff) != '\f' && text.charAt(ff) != DocumentModel.LINE_BREAK) {
                    ff++;
                }
                boolean pageBreak = false;
                if (ff < segEnd) {
                    segEnd = ff + 1;
                    pageBreak = text.charAt(ff) == '\f' && !PageBreakFinder.shouldSkipBreakAt(editor.getDocument().getTextDocument().getMainRange(), null, ff + 1);
                }
                float[] edges = cellEdges(p);
                for (int t = p.start, c = 0; edges != null && t <= segEnd; c += t < segEnd && text.charAt(t) == '\t' ? 1 : 0, t++) {
                    float right = edges[Math.min(c, edges.length - 1)] - left - CELL_PAD;
                    if (t >= pos && (t == segEnd || text.charAt(t) == '\t') && measureIn(p, pt, text, pos, t) > right) {
                        lineWidth = right; // a row's line wraps in the first cell whose text passes the cell's right edge
                        segEnd = t;
                        break;
                    }
                }
                int n = segEnd > pos ? Math.min(segEnd - pos, pt.breakText(text, pos, segEnd, true, lineWidth, null)) : 0;
                if ((runFormat || edges != null) && segEnd > pos) {
                    // the most characters whose pieces fit the line
                    int lo = 0;
                    int hi = segEnd - pos;
                    while (lo < hi) {
                        int mid = (lo + hi + 1) >>> 1;
                        if (measureIn(p, pt, text, pos, pos + mid) <= lineWidth) {
                            lo = mid;
                        } else {
                            hi = mid - 1;
                        }
                    }
                    n = lo;
                    pt = paintFor(p);
                }
                int brk = pos + n;
                if (brk < segEnd && n > 0) {
                    int space = text.lastIndexOf(' ', brk - 1);
                    if (space >= pos) {
                        brk = space + 1; // keep the space on this line
                    }
                } else if (n == 0 && segEnd > pos) {
                    brk = pos + 1;
                }
                if (getPageTop(page) + y + lineHeight > getPageTop(page) + pageBottom && y > s.getTopMargin()) {
                    page++;
                    y = s.getTopMargin();
                }
                LayoutLine line = new LayoutLine();
                line.start = pos;
                line.end = brk;
                line.para = pi;
                line.page = page;
                line.first = first;
                // a form feed ending the line takes no room in it
                float used = measureIn(p, pt, text, pos, brk > pos && text.charAt(brk - 1) == '\f' ? brk - 1 : brk);
                // a table row's text keeps CELL_PAD off each cell's left edge
                float x = s.getLeftMargin() + p.leftIndent + (first ? p.firstLineIndent : 0) + (p.cells > 0 ? CELL_PAD : 0) + left;
                if (p.align == 1) {
                    x += (lineWidth - used) / 2;
                } else if (p.align == 2) {
                    x += lineWidth - used;
                } else if (p.align == 3 && brk < end && text.charAt(brk - 1) == ' ') {
                    // justified, all lines but the last: the spare width goes to the spaces before the one it ends with
                    int spaces = 0;
                    for (int i = pos; i < brk - 1; i++) {
                        spaces += text.charAt(i) == ' ' ? 1 : 0;
                    }
                    line.spread = spaces > 0 ? (lineWidth - measureIn(p, pt, text, pos, brk - 1)) / spaces : 0;
                }
                line.x = x;
                line.top = getPageTop(page) + y;
                line.baseline = line.top - fm.ascent;
                line.bottom = line.top + lineHeight;
                lines.add(line);
                y += lineHeight;
                if (pageBreak && brk == segEnd) {
                    page++;
                    y = s.getTopMargin();
                }
                pos = brk;
                first = false;
            } while (pos < end);
            if (p.cells == 0) {
                y += p.props.contains(214) ? p.props.getFloat(214, 0) : p.fontSize * 0.5F; // space after: its own, else half its size; table rows meet
            }
        }
        pageCount = page + 1;
    }

    private final java.util.Map<String, float[]> pictureSizes = new java.util.HashMap<>();

    /** A picture's size in points (its pixels at 96 dpi), scaled down to fit maxWidth. */
    float[] pictureSize(String path, float maxWidth) {
        float[] natural = model().getShapeTable().getFormat(path);
        if (natural == null) {
            natural = pictureSizes.get(path);
        }
        if (natural == null) {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, o);
            natural = new float[] {Math.max(1, o.outWidth) * 0.75F, Math.max(1, o.outHeight) * 0.75F};
            pictureSizes.put(path, natural);
        }
        float k = natural[0] > maxWidth ? maxWidth / natural[0] : 1.0F;
        return new float[] {natural[0] * k, natural[1] * k};
    }

    /** Width in units of the picture on line l, at its line's height. */
    public float pictureWidth(LayoutLine l) {
        float[] f = pictureSize(l.picture, Float.MAX_VALUE);
        return (l.bottom - l.top) * f[0] / f[1];
    }

    /** Pixels per unit at the current zoom. */
    public float pixelScale() {
        return editor.getCurrentScale() * UnitConverter.unitToPixelX;
    }

    public PageSize getPageSize() {
        return new PageSize(section().getWidth(), getPageCount() * (section().getHeight() + PAGE_GAP) - PAGE_GAP);
    }

    public float getContentWidth() {
        return section().getWidth();
    }

    /** Index of the line holding cp; lineEnd prefers the line that ends at cp. */
    public int lineOf(int cp, boolean lineEnd) {
        List<LayoutLine> ls = getLines();
        for (int i = 0; i < ls.size(); i++) {
            LayoutLine l = ls.get(i);
            boolean last = i + 1 == ls.size() || ls.get(i + 1).para != l.para;
            int lineEndCp = last ? l.end + 1 : l.end;
            if (cp >= l.start && cp < lineEndCp || lineEnd && cp == l.end && cp > l.start) {
                return i;
            }
        }
        return ls.size() - 1;
    }

    /** x in units of position cp on line. */
    public float xOf(LayoutLine line, int cp) {
        DocumentModel.Para p = model().getParagraphs().get(line.para);
        String text = model().getText();
        float x = line.x + measureIn(p, paintFor(p), text, line.start, Math.max(line.start, Math.min(cp, line.end)));
        for (int i = line.start; line.spread != 0 && i < Math.min(cp, line.end - 1); i++) {
            x += text.charAt(i) == ' ' ? line.spread : 0;
        }
        return x;
    }

    public CaretPosition getCaretPosition(int cp, boolean lineEnd) {
        if (cp < 0) {
            return null;
        }
        LayoutLine l = getLines().get(lineOf(cp, lineEnd));
        float k = pixelScale();
        CaretPosition c = new CaretPosition();
        c.x = xOf(l, cp) * k;
        c.y = l.top * k;
        c.bottom = l.bottom * k;
        c.height = c.bottom - c.y;
        c.lineBounds.set((int) (l.x * k), (int) c.y, (int) ((section().getWidth() - section().getRightMargin()) * k),
                (int) c.bottom);
        c.lineRect.set(c.lineBounds);
        return c;
    }

    public CaretPosition getCaretBounds(int cp, boolean lineEnd) {
        return getCaretPosition(cp, lineEnd);
    }

    public Rect getRangeBounds(int start, int end) {
        Rect r = null;
        float k = pixelScale();
        for (LayoutLine l : getLines()) {
            if (l.end < start || l.start > end || l.start == end && end > start) {
                continue;
            }
            Rect lr = new Rect((int) (xOf(l, Math.max(start, l.start)) * k), (int) (l.top * k),
                    (int) Math.ceil(xOf(l, Math.min(end, l.end)) * k) + 1, (int) Math.ceil(l.bottom * k));
            if (r == null) {
                r = lr;
            } else {
                r.union(lr);
            }
        }
        return r;
    }

    /** Bounds of [start, end) that meet visible, or null. */
    public Rect getSelectionBounds(int start, int end, Rect visible) {
        Rect r = getRangeBounds(start, end);
        if (r == null || !Rect.intersects(r, visible)) {
            return null;
        }
        return r;
    }

    public HitResult hitTest(int px, int py, boolean dragging) {
        List<LayoutLine> ls = getLines();
        if (ls.isEmpty()) {
            return null;
        }
        float k = pixelScale();
        float x = px / k;
        float y = py / k;
        LayoutLine best = ls.get(ls.size() - 1);
        for (LayoutLine l : ls) {
            if (y < l.bottom) {
                best = l;
                break;
            }
        }
        if (best.picture != null && y >= best.top && x >= best.x && x <= best.x + pictureWidth(best)) {
            // on a picture: the picture is hit, as an inline shape
            return new HitResult(best.start, false, ObjectType.INLINESHAPE, -1,
                    new Shape(ElementFinder.find(model(), best.start), best.picture));
        }
        String text = model().getText();
        int cp = best.start;
        float cx = best.x;
        while (cp < best.end) {
            float next = xOf(best, cp + 1);
            if (x < (cx + next) / 2) {
                break;
            }
            cx = next;
            cp++;
        }
        boolean lineEnd = cp == best.end && cp > best.start && text.charAt(cp) != DocumentModel.PARAGRAPH_END;
        return new HitResult(cp, lineEnd, ObjectType.TEXT, -1, null);
    }

    public float getViewTop() {
        return viewTop;
    }

    public void setViewTop(float viewTop) {
        this.viewTop = viewTop;
    }

    public void setRenderThread(RenderThread thread) {
        renderThread = thread;
    }

    /** Lays the text out again after a change and repaints. */
    public void reflow() {
        dirty = true;
        editor.requestLayout();
        editor.invalidate();
    }

    /** The caret line at cp in view pixels; lineEnd prefers the line ending at cp. */
    public LineInfo findLine(int cp, boolean lineEnd) {
        CaretPosition c = getCaretPosition(cp, lineEnd);
        if (c == null) {
            return null;
        }
        LineInfo info = new LineInfo();
        info.x = c.x;
        info.bounds.set((int) c.x, (int) c.y, (int) c.x + 1, (int) c.bottom);
        return info;
    }

    public LineInfo findCursorLine(int cp, boolean lineEnd) {
        return findLine(cp, lineEnd);
    }

    /** Repaints without a new layout (the spell check marks changed). */
    public void invalidate() {
        editor.invalidate();
    }

    public void refresh() {
        reflow();
    }

    public void dispose() {
        lines.clear();
        renderThread = null;
    }

    /** Balloon pages: each comment's balloon beside the line of its anchor, pushed down past the one before. */
    @Override
    public BalloonLayoutModel getLayoutModel() {
        BalloonLayoutModel lm = new BalloonLayoutModel();
        int pages = getPageCount();
        for (int i = 0; i < pages; i++) {
            lm.pages.add(new BalloonPage());
        }
        float[] next = new float[pages];
        for (DocumentModel.Comment c : model().getBalloons()) {
            LayoutLine l = getLines().get(lineOf(c.cp, false));
            BalloonPage page = lm.pages.get(l.page);
            if (page.balloonFrame == null) {
                page.balloonFrame = new BalloonFrame();
            }
            BalloonItem item = new BalloonItem(c.author, c.text, c.cp);
            item.top = Math.max(l.top - getPageTop(l.page), next[l.page]);
            item.bottom = item.top + BalloonRenderer.ITEM_HEIGHT;
            next[l.page] = item.bottom;
            page.balloonFrame.getItems().add(item);
        }
        return lm;
    }
}

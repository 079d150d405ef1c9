package unnamed;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * Table editing on the editor. A table is a run of row paragraphs (cells parted by tabs, with
 * their widths, shading and the table's borders); the handler draws the grid and shading, drags
 * column edges, and makes the row, merge, border, shading and style edits of the attribute dialog.
 */
public final class TableHandler {
    public static final int BORDER_TOP = 1;
    public static final int BORDER_LEFT = 2;
    public static final int BORDER_BOTTOM = 4;
    public static final int BORDER_RIGHT = 8;
    public static final int BORDER_INSIDE_H = 16;
    public static final int BORDER_INSIDE_V = 32;
    /** Shading applies to the caret's cell, row, column or the whole table (as ShadePreview). */
    public static final int APPLY_CELL = 0;
    public static final int APPLY_ROW = 1;
    public static final int APPLY_COLUMN = 2;
    public static final int APPLY_TABLE = 3;
    private static final float MIN_WIDTH = 12.0F;

    private final TextEditor editor;
    private WriterSelectionManager selection;
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    /** The table being dragged: its first and last row paragraphs and the edge; -1 when none. */
    private int dragFirst = -1;
    private int dragLast;
    private int dragEdge;
    /** The finger has moved since it came down on the edge: a drag, not a tap. */
    private boolean moved;

    public TableHandler(TextEditor editor) {
        this.editor = editor;
        linePaint.setColor(0xFF000000);
        linePaint.setStrokeWidth(1.0F);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setSelectionManager(WriterSelectionManager selection) {
        this.selection = selection;
    }

    private DocumentModel model() {
        return editor.getDocument().getModel();
    }

    /** Tables can be edited: a loaded document that is not read-only. */
    public boolean isEnabled() {
        return editor.getDocument() != null && editor.getDocument().isLoadFinished() && !editor.isReadOnlyMode();
    }

    /** The caret is in a table cell. */
    public boolean isInTable() {
        return selection != null
                && DocumentLookup.getCellAt(editor.getDocument().getTextDocument().getMainRange(), selection.getStart()) != null;
    }

    /** Row paragraph index of the caret, or -1. */
    private int caretRow() {
        int pi = model().paragraphIndex(selection.getStart());
        return model().getParagraphs().get(pi).cells > 0 ? pi : -1;
    }

    /** First and last row paragraph of the table holding row paragraph pi. */
    private int[] tableOf(int pi) {
        List<DocumentModel.Para> ps = model().getParagraphs();
        int first = pi;
        int last = pi;
        while (first > 0 && ps.get(first - 1).cells > 0) {
            first--;
        }
        while (last + 1 < ps.size() && ps.get(last + 1).cells > 0) {
            last++;
        }
        return new int[] {first, last};
    }

    /** Cell of row paragraph p holding cp: the tabs before it. */
    private int cellOf(DocumentModel.Para p, int cp) {
        String t = model().getText(p.start, Math.min(cp, p.end - 1));
        int n = 0;
        for (int i = 0; i < t.length(); i++) {
            if (t.charAt(i) == '\t') {
                n++;
            }
        }
        return Math.min(n, p.cells - 1);
    }

    /** The cells the selection covers, row paragraph index to cell indexes, as a TableSelection. */
    public TableSelection getTableSelection() {
        TableSelection ts = new TableSelection();
        TextSelection range = new TextSelection(selection.getStart(), selection.getEnd());
        ts.setRange(range);
        int first = model().paragraphIndex(range.getStart());
        int last = model().paragraphIndex(Math.max(range.getStart(), range.getEnd() - 1));
        boolean rows = first != last;
        for (int pi = first; pi <= last; pi++) {
            DocumentModel.Para p = model().getParagraphs().get(pi);
            if (p.cells <= 0) {
                continue;
            }
            int c0 = cellOf(p, Math.max(p.start, range.getStart()));
            int c1 = cellOf(p, Math.min(p.end - 1, Math.max(range.getStart(), range.getEnd())));
            for (int c = c0; c <= c1; c++) {
                ts.addCell(pi, c);
            }
        }
        ts.setSelectionType(rows ? LayoutModeType.TABLEROW : LayoutModeType.TABLECELL);
        return ts;
    }

    private void changed() {
        editor.getLayoutManager().reflow();
    }

    /** Widths of row p's cells in points (the even share when it has none of its own). */
    private float[] widthsOf(DocumentModel.Para p) {
        float[] edges = editor.getLayoutManager().cellEdges(p);
        float[] w = new float[edges.length];
        for (int c = 0; c < edges.length; c++) {
            w[c] = edges[c] - (c == 0 ? 0 : edges[c - 1]);
        }
        return w;
    }

    /** Adds an empty row like the caret's row, below or above it; the caret goes into it. */
    public void insertRow(boolean below) {
        int pi = caretRow();
        if (pi < 0) {
            return;
        }
        DocumentModel.Para p = model().getParagraphs().get(pi);
        StringBuilder tabs = new StringBuilder();
        for (int c = 1; c < p.cells; c++) {
            tabs.append('\t');
        }
        // the row splits at a new mark: both pieces keep its format
        editor.getDocument().insert(below ? p.end - 1 : p.start, below ? "\r" + tabs : tabs + "\r");
        changed();
        editor.setInsertSelection(model().getParagraphs().get(pi + (below ? 1 : 0)).start, false);
    }

    /** Deletes the caret's row; a table's last row stays (as an empty row). */
    public void deleteRow() {
        int pi = caretRow();
        if (pi < 0) {
            return;
        }
        int[] t = tableOf(pi);
        DocumentModel.Para p = model().getParagraphs().get(pi);
        WriterDocument doc = editor.getDocument();
        int caret = p.start;
        if (t[0] == t[1]) {
            doc.delete(p.start, p.end - 1);
            p.cells = 0;
            p.widths = null;
            p.shade = null;
        } else if (pi > t[0]) {
            // from the mark of the row above, which keeps its format
            caret = model().getParagraphs().get(pi - 1).start;
            doc.delete(p.start - 1, p.end - 1);
        } else {
            DocumentModel.Para next = model().getParagraphs().get(pi + 1);
            doc.delete(p.start, p.end);
            p.cells = next.cells;
            p.widths = next.widths;
            p.shade = next.shade;
            p.borders = next.borders;
        }
        changed();
        editor.setInsertSelection(Math.min(caret, model().length() - 1), false);
    }

    /**
     * Merges the selected cells of each selected row into one: their text joins with spaces, their
     * widths add up, the first cell's shading stays.
     */
    public boolean mergeCells() {
        TableSelection ts = getTableSelection();
        WriterDocument doc = editor.getDocument();
        boolean merged = false;
        doc.beginGroup();
        try {
            for (Map.Entry<Integer, HashSet<Integer>> e : ts.getCellsSelected().entrySet()) {
                HashSet<Integer> cells = e.getValue();
                if (cells.size() < 2) {
                    continue;
                }
                int c0 = Integer.MAX_VALUE;
                int c1 = -1;
                for (int c : cells) {
                    c0 = Math.min(c0, c);
                    c1 = Math.max(c1, c);
                }
                DocumentModel.Para p = model().getParagraphs().get(e.getKey());
                float[] w = widthsOf(p);
                int[] shade = p.shade;
                // the tabs between cells c0 and c1 become spaces
                int cell = 0;
                for (int i = p.start; i < p.end - 1; i++) {
                    if (model().charAt(i) == '\t') {
                        if (cell >= c0 && cell < c1) {
                            doc.delete(i, i + 1);
                            doc.insert(i, " ");
                        }
                        cell++;
                    }
                }
                int n = c1 - c0;
                float[] nw = new float[w.length - n];
                int[] ns = shade == null ? null : new int[w.length - n];
                for (int c = 0, k = 0; c < w.length; c++) {
                    if (c > c0 && c <= c1) {
                        nw[k - 1] += w[c];
                        continue;
                    }
                    nw[k] = w[c];
                    if (ns != null) {
                        ns[k] = c < shade.length ? shade[c] : -1;
                    }
                    k++;
                }
                p.cells -= n;
                p.widths = nw;
                p.shade = ns;
                merged = true;
            }
        } finally {
            doc.endGroup();
        }
        if (merged) {
            changed();
        }
        return merged;
    }

    /** Sets which borders the caret's table draws (BORDER_* bits). */
    public void setBorders(int borders) {
        int pi = caretRow();
        if (pi < 0) {
            return;
        }
        editor.getDocument().beginEdit();
        int[] t = tableOf(pi);
        for (int r = t[0]; r <= t[1]; r++) {
            model().getParagraphs().get(r).borders = borders;
        }
        changed();
    }

    public int getBorders() {
        int pi = caretRow();
        return pi < 0 ? 0x3F : model().getParagraphs().get(pi).borders;
    }

    /** Shades the caret's cell, row, column or table (APPLY_*) in color (RGB; -1 takes it off). */
    public void setShading(int color, int applyTo) {
        int pi = caretRow();
        if (pi < 0) {
            return;
        }
        editor.getDocument().beginEdit();
        DocumentModel.Para at = model().getParagraphs().get(pi);
        int cell = cellOf(at, selection.getStart());
        int[] t = applyTo == APPLY_CELL || applyTo == APPLY_ROW ? new int[] {pi, pi} : tableOf(pi);
        for (int r = t[0]; r <= t[1]; r++) {
            DocumentModel.Para p = model().getParagraphs().get(r);
            int[] s = new int[p.cells];
            for (int c = 0; c < s.length; c++) {
                s[c] = p.shade != null && c < p.shade.length ? p.shade[c] : -1;
                if (applyTo == APPLY_ROW || applyTo == APPLY_TABLE || c == cell) {
                    s[c] = color;
                }
            }
            p.shade = s;
        }
        changed();
    }

    /** Shades the caret's table as style styleId of the attribute dialog's gallery. */
    public void applyStyle(StyleProvider styles, int styleId) {
        int pi = caretRow();
        if (pi < 0) {
            return;
        }
        editor.getDocument().beginEdit();
        int[] t = tableOf(pi);
        int columns = 0;
        for (int r = t[0]; r <= t[1]; r++) {
            columns = Math.max(columns, model().getParagraphs().get(r).cells);
        }
        BorderStyle borders = new BorderStyle();
        CellStyle[][] grid = styles.getStyleGrid(styleId, borders, t[1] - t[0] + 1, columns);
        for (int r = t[0]; r <= t[1]; r++) {
            DocumentModel.Para p = model().getParagraphs().get(r);
            int[] s = new int[p.cells];
            for (int c = 0; c < s.length; c++) {
                int color = grid[r - t[0]][c].getShadeColor();
                s[c] = color == StyleProvider.NONE ? -1 : color;
            }
            p.shade = s;
        }
        changed();
    }

    public Dialog getAttributeDialog() {
        return new TableAttributeDialog(editor.getContext(), this);
    }

    public void refresh() {
    }

    /** A row's box in units: its lines on the page of its first line. */
    private RectF rowBox(int pi, List<LayoutLine> lines, Section s) {
        RectF box = null;
        int page = -1;
        for (LayoutLine l : lines) {
            if (l.para != pi || page >= 0 && l.page != page) {
                continue;
            }
            page = l.page;
            DocumentModel.Para p = model().getParagraphs().get(pi);
            float left = s.getLeftMargin() + p.leftIndent;
            if (box == null) {
                box = new RectF(left, l.top, left, l.bottom);
            }
            box.bottom = l.bottom;
        }
        return box;
    }

    /** Column edge near doc pixel (x, y): {first row, last row, edge}, or null. */
    private int[] edgeAt(float x, float y) {
        float k = editor.getLayoutManager().pixelScale();
        List<LayoutLine> lines = editor.getLayoutManager().getLines();
        Section s = editor.getDocument().getSection(0);
        float slop = 12 * editor.getResources().getDisplayMetrics().density / k;
        for (LayoutLine l : lines) {
            DocumentModel.Para p = model().getParagraphs().get(l.para);
            if (p.cells <= 0 || y / k < l.top || y / k >= l.bottom) {
                continue;
            }
            float[] edges = editor.getLayoutManager().cellEdges(p);
            float left = s.getLeftMargin() + p.leftIndent;
            for (int c = 0; c < edges.length; c++) {
                if (Math.abs(x / k - (left + edges[c])) < slop) {
                    int[] t = tableOf(l.para);
                    return new int[] {t[0], t[1], c};
                }
            }
        }
        return null;
    }

    /**
     * Drags a column's right edge (events in the scroll view's pixels): the column and the one
     * after it trade width, the last column's edge moves alone; every row of the table follows.
     * The press also goes on to the editor: a lift without a move is its tap.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || ev.getPointerCount() > 1) {
            return false;
        }
        View parent = (View) editor.getParent();
        float x = ev.getX() + (parent == null ? 0 : parent.getScrollX()) - editor.getLeft();
        float y = ev.getY() + (parent == null ? 0 : parent.getScrollY()) - editor.getTop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] edge = edgeAt(x, y);
                if (edge == null) {
                    return false;
                }
                dragFirst = edge[0];
                dragLast = edge[1];
                dragEdge = edge[2];
                moved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragFirst < 0 || !moved && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragFirst = -1;
                    return false;
                }
                if (!moved) {
                    moved = true;
                    editor.getDocument().beginEdit();
                }
                moveEdge(x / editor.getLayoutManager().pixelScale());
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragFirst = -1;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragFirst >= 0 && moved;
                dragFirst = -1;
                return was;
            default:
                return dragFirst >= 0;
        }
    }

    private void moveEdge(float to) {
        Section s = editor.getDocument().getSection(0);
        for (int r = dragFirst; r <= dragLast; r++) {
            DocumentModel.Para p = model().getParagraphs().get(r);
            if (dragEdge >= p.cells) {
                continue;
            }
            float[] w = widthsOf(p);
            float left = s.getLeftMargin() + p.leftIndent;
            for (int c = 0; c < dragEdge; c++) {
                left += w[c];
            }
            float nw = Math.max(MIN_WIDTH, to - left);
            if (dragEdge + 1 < w.length) {
                float pair = w[dragEdge] + w[dragEdge + 1];
                nw = Math.min(nw, pair - MIN_WIDTH);
                w[dragEdge + 1] = pair - nw;
            } else {
                nw = Math.min(nw, s.getWidth() - left);
            }
            w[dragEdge] = nw;
            p.widths = w;
        }
        changed();
    }

    public boolean isDragging() {
        return dragFirst >= 0;
    }

    public void prepareDoubleTap() {
    }

    public boolean handlesHit(HitResult hit) {
        return hit.getObjectType() == ObjectType.TABLE;
    }

    public boolean onLongPress(MotionEvent e) {
        return dragFirst >= 0;
    }

    public void updateScale() {
    }

    /** Shading of the rows on screen, under the text (canvas in units). */
    public void drawShading(Canvas canvas) {
        List<LayoutLine> lines = editor.getLayoutManager().getLines();
        Section s = editor.getDocument().getSection(0);
        List<DocumentModel.Para> ps = model().getParagraphs();
        for (int pi = 0; pi < ps.size(); pi++) {
            DocumentModel.Para p = ps.get(pi);
            if (p.cells <= 0 || p.shade == null) {
                continue;
            }
            RectF box = rowBox(pi, lines, s);
            if (box == null) {
                continue;
            }
            float[] edges = editor.getLayoutManager().cellEdges(p);
            for (int c = 0; c < edges.length && c < p.shade.length; c++) {
                if (p.shade[c] >= 0) {
                    fillPaint.setColor(0xFF000000 | p.shade[c]);
                    canvas.drawRect(box.left + (c == 0 ? 0 : edges[c - 1]), box.top, box.left + edges[c],
                            box.bottom, fillPaint);
                }
            }
        }
    }

    /** The grid lines of the tables, as their borders say (canvas in pixels). */
    public void draw(Canvas canvas) {
        if (editor.getDocument() == null) {
            return;
        }
        float k = editor.getLayoutManager().pixelScale();
        List<LayoutLine> lines = editor.getLayoutManager().getLines();
        Section s = editor.getDocument().getSection(0);
        List<DocumentModel.Para> ps = model().getParagraphs();
        for (int pi = 0; pi < ps.size(); pi++) {
            DocumentModel.Para p = ps.get(pi);
            if (p.cells <= 0) {
                continue;
            }
            RectF box = rowBox(pi, lines, s);
            if (box == null) {
                continue;
            }
            boolean firstRow = pi == 0 || ps.get(pi - 1).cells <= 0;
            boolean lastRow = pi + 1 == ps.size() || ps.get(pi + 1).cells <= 0;
            float[] edges = editor.getLayoutManager().cellEdges(p);
            float l = box.left * k;
            float r = (box.left + edges[edges.length - 1]) * k;
            float top = box.top * k;
            float bottom = box.bottom * k;
            if ((p.borders & (firstRow ? BORDER_TOP : BORDER_INSIDE_H)) != 0) {
                canvas.drawLine(l, top, r, top, linePaint);
            }
            if (lastRow && (p.borders & BORDER_BOTTOM) != 0) {
                canvas.drawLine(l, bottom, r, bottom, linePaint);
            }
            if ((p.borders & BORDER_LEFT) != 0) {
                canvas.drawLine(l, top, l, bottom, linePaint);
            }
            for (int c = 0; c < edges.length; c++) {
                int bit = c == edges.length - 1 ? BORDER_RIGHT : BORDER_INSIDE_V;
                if ((p.borders & bit) != 0) {
                    float x = (box.left + edges[c]) * k;
                    canvas.drawLine(x, top, x, bottom, linePaint);
                }
            }
        }
    }
}

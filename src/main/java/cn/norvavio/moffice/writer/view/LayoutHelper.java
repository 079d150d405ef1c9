/*
 * Paints the document at k pixels per layout unit. It fills a grey background, then draws each
 * page as a white box with a grey outline, skipping pages outside the clip, followed by the
 * selection highlight, spell and revision lines, and finally the text lines and inline pictures in
 * unit coordinates under a canvas scaled by k. draw takes k from the layout manager's pixelScale,
 * while drawScaled multiplies the pinch scale by unitToPixelX. invalidateRect keeps a copy of the
 * last dirty area for TextEditor to union, and decoded pictures stay cached by file path until
 * dispose.
 */
package cn.norvavio.moffice.writer.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import unnamed.CharRunTable;
import unnamed.DocumentModel;
import unnamed.LayoutLine;
import unnamed.Section;
import unnamed.TextLayoutManager;

/**
 * Paints the laid-out pages: grey gaps, white pages with a border, the selection highlight and
 * the text lines with their list markers. Coordinates are units times the zoom in pixels.
 */
public final class LayoutHelper {
    private TextEditor editor;
    private final Paint pagePaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint errorPaint = new Paint();
    /**
     * The last rect given to invalidateRect; it is cleared after each draw and on dispose.
     */
    private Rect dirtyRect;
    private int viewportWidth;
    private int viewportHeight;
    private boolean displayMode;

    public LayoutHelper(TextEditor editor) {
        this.editor = editor;
        selectionPaint.setColor(0x6633B5E5);
    }

    /**
     * Keeps only the view width and height; TextEditor.onMeasure passes the height with the title
     * bar's height added.
     */
    public void setViewport(int contentWidth, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    /** A fixed page width for layout, or 0 to use the section's. */
    public float getPageWidth() {
        // With 0, TextEditor.onMeasure keeps the page width it computed itself.
        return 0.0F;
    }

    /**
     * The pinch listener calls this and endScale at the start and end of a pinch; neither does any
     * work.
     */
    public void beginScale() {
    }

    public void endScale() {
    }

    public void invalidateRect(Rect rect) {
        // Copied because callers such as TextEditor.invalidateRange hand in their shared temporary
        // rect and reuse it afterwards.
        dirtyRect = new Rect(rect);
        editor.invalidate(rect);
    }

    public Rect getDirtyRect() {
        return dirtyRect;
    }

    public void setDisplayMode(boolean displayMode) {
        this.displayMode = displayMode;
    }

    public void draw(Canvas canvas, Rect clip) {
        drawAt(canvas, clip, editor.getLayoutManager().pixelScale());
        // Cleared after painting, so the next invalidateRange only unions areas dirtied since this
        // draw.
        dirtyRect = null;
    }

    /** During a pinch: the pages at the pinch scale, centred horizontally when asked. */
    public void drawScaled(Canvas canvas, float scale, boolean center) {
        // For example, scale 1.5 with unitToPixelX 2 gives 3 px per unit.
        float k = scale * unnamed.UnitConverter.unitToPixelX;
        canvas.save();
        // A page 500 units wide at k 0.8 is 400 px, so in a 720 px view it is shifted right by
        // 160.
        if (center) {
            float w = editor.getLayoutManager().getPageSize().width * k;
            canvas.translate((editor.getWidth() - w) / 2, 0);
        }
        drawAt(canvas, canvas.getClipBounds(), k);
        canvas.restore();
    }

    private void drawAt(Canvas canvas, Rect clip, float k) {
        TextLayoutManager layout = editor.getLayoutManager();
        DocumentModel model = editor.getDocument().getModel();
        // Every page box takes its size from section 0.
        Section s = editor.getDocument().getSection(0);
        canvas.drawColor(0xFFD0D0D0);
        int pages = layout.getPageCount();
        for (int i = 0; i < pages; i++) {
            float top = layout.getPageTop(i) * k;
            RectF page = new RectF(0, top, s.getWidth() * k, top + s.getHeight() * k);
            // A page lying wholly above or below the clip is skipped; one that only touches the
            // clip edge is still drawn.
            if (page.bottom < clip.top || page.top > clip.bottom) {
                continue;
            }
            pagePaint.setStyle(Paint.Style.FILL);
            pagePaint.setColor(Color.WHITE);
            canvas.drawRect(page, pagePaint);
            pagePaint.setStyle(Paint.Style.STROKE);
            pagePaint.setColor(0xFF909090);
            canvas.drawRect(page, pagePaint);
        }
        int selStart = editor.getSelectionManager().getStart();
        int selEnd = editor.getSelectionManager().getEnd();
        // A collapsed selection gets no highlight.
        if (selStart != selEnd) {
            Rect r;
            for (LayoutLine l : layout.getLines()) {
                // A line ending exactly at selStart still passes this test and yields a zero-width
                // span, which the 2 px minimum below keeps visible.
                if (l.end < selStart || l.start >= selEnd) {
                    continue;
                }
                float x0 = layout.xOf(l, Math.max(selStart, l.start)) * k;
                float x1 = layout.xOf(l, Math.min(selEnd, l.end)) * k;
                canvas.drawRect(x0, l.top * k, Math.max(x1, x0 + 2), l.bottom * k, selectionPaint);
            }
        }
        // These marks are drawn in pixels, before the canvas is scaled.
        drawSpellErrors(canvas, layout, k);
        drawRevisionMarks(canvas, layout, model, k);
        String text = model.getText();
        List<DocumentModel.Para> paras = model.getParagraphs();
        canvas.save();
        canvas.scale(k, k);
        editor.getTableHandler().drawShading(canvas);
        for (LayoutLine l : layout.getLines()) {
            // After canvas.scale, drawing is in layout units, but the clip is still in pixels, so
            // the line edges are multiplied by k for this test.
            if (l.bottom * k < clip.top || l.top * k > clip.bottom) {
                continue;
            }
            DocumentModel.Para p = paras.get(l.para);
            if (l.picture != null) {
                android.graphics.Bitmap bmp = picture(l.picture);
                if (bmp != null) {
                    float[] f = model.getShapeTable().getFormat(l.picture);
                    float w = f != null ? (l.bottom - l.top) * f[0] / f[1] : (l.bottom - l.top) * bmp.getWidth() / bmp.getHeight();
                    canvas.save();
                    if (f != null && f[2] != 0) {
                        canvas.rotate(f[2], l.x + w / 2, (l.top + l.bottom) / 2);
                    }
                    canvas.drawBitmap(bmp, null, new RectF(l.x, l.top, l.x + w, l.bottom), null);
                    canvas.restore();
                }
                continue;
            }
            Paint paint = layout.paintFor(p);
            if (l.first && p.bullet != null) {
                // Only a paragraph's first line gets the bullet, placed left of l.x by the width
                // of the bullet plus one space.
                canvas.drawText(p.bullet, l.x - paint.measureText(p.bullet + " "), l.baseline, paint);
            }
            // the text between tabs, each piece at its tab stop
            boolean runFormat = layout.hasRunFormat(p);
            paint = layout.paintFor(p);
            int seg = l.start;
            // i runs up to and including l.end so the last piece gets flushed. For a spread line
            // "ab cd" (start 0, end 5), i 3 follows a space, so "ab " is drawn at xOf(0) and seg
            // becomes 3; at i 5 the remaining "cd" is drawn.
            for (int i = l.start; i <= l.end; i++) {
                // a justified line's words, each with its space, stand where xOf puts them
                boolean word = l.spread != 0 && i > seg && text.charAt(i - 1) == ' ';
                if (i == l.end || text.charAt(i) == '\t' || word) {
                    if (i > seg && runFormat) {
                        // each piece of one character format in its own paint
                        for (int cp = seg; cp < i;) {
                            // formatSpanEnd cuts the piece where the character format changes, and
                            // each sub-piece is placed by xOf.
                            int e = layout.formatSpanEnd(cp, i);
                            float x = layout.xOf(l, cp);
                            canvas.drawText(text, cp, e, x, l.baseline,
                                    layout.paintFor(p, model.getCharRuns().getProperties(cp)));
                            cp = e;
                        }
                    } else if (i > seg) {
                        float x = layout.xOf(l, seg);
                        canvas.drawText(text, seg, i, x, l.baseline, paint);
                    }
                    // After a tab, seg skips past the tab; after a word break, seg stays at i
                    // because that character begins the next word.
                    seg = word && text.charAt(i) != '\t' ? i : i + 1;
                }
            }
        }
        canvas.restore();
    }

    /** Tracked changes: a line under inserted text, a line through deleted text, in the revision colour. */
    private void drawRevisionMarks(Canvas canvas, TextLayoutManager layout, DocumentModel model, float k) {
        errorPaint.setColor(0xFF2050D0);
        // Half of k, but at least 1 px.
        errorPaint.setStrokeWidth(Math.max(1, k / 2));
        // Each marked run is checked against every line, so the cost grows with the number of
        // marked runs times the number of lines.
        for (CharRunTable.CharRunIterator run = model.getCharRuns().iterator(); !run.atEnd(); run = run.next()) {
            boolean deleted = run.getProperties().contains(45);
            if (!deleted && !run.getProperties().contains(46)) {
                continue;
            }
            for (LayoutLine l : layout.getLines()) {
                // This is the overlap of the run with the line; an empty overlap means they share
                // no characters.
                int s = Math.max(run.position(), l.start);
                int e = Math.min(run.getEnd(), l.end);
                if (s >= e) {
                    continue;
                }
                float x0 = layout.xOf(l, s) * k;
                float x1 = layout.xOf(l, e) * k;
                float y = deleted ? (l.baseline - (l.baseline - l.top) * 0.3F) * k : l.baseline * k + 2;
                canvas.drawLine(x0, y, x1, y, errorPaint);
            }
        }
    }

    /** A red line under each occurrence of the spell-check panel's misspelt words. */
    private void drawSpellErrors(Canvas canvas, TextLayoutManager layout, float k) {
        SpellCheckView spell = editor.getSpellCheckView();
        if (spell == null || !spell.isSpellCheckEnabled() || spell.getErrorList() == null) {
            return;
        }
        errorPaint.setColor(0xFFE02020);
        errorPaint.setStrokeWidth(Math.max(1, k / 2));
        java.util.ArrayList<unnamed.SpellError> errors;
        synchronized (spell) { // the check thread replaces the list under the same lock
            errors = new java.util.ArrayList<>(spell.getErrorList());
        }
        for (unnamed.SpellError e : errors) {
            for (int i = 0; i < e.getSize(); i++) {
                int s = e.getOffset(i);
                // The layout manager's range bounds are used as they come, without multiplying by
                // k.
                Rect r = layout.getRangeBounds(s, s + e.getText().length());
                if (r != null) {
                    canvas.drawLine(r.left, r.bottom - 2, r.right, r.bottom - 2, errorPaint);
                }
            }
        }
    }

    private final java.util.Map<String, android.graphics.Bitmap> pictures = new java.util.HashMap<>();

    private android.graphics.Bitmap picture(String path) {
        // containsKey also remembers a failed decode (null), so that file is not decoded again on
        // each draw.
        if (!pictures.containsKey(path)) {
            pictures.put(path, android.graphics.BitmapFactory.decodeFile(path));
        }
        return pictures.get(path);
    }

    public void dispose() {
        pictures.clear();
        dirtyRect = null;
    }
}

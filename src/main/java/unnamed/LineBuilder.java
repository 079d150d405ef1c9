package unnamed;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Measures the pieces of a line (LineLayout) with the run's font (TextMeasurer: font 3, size 10,
 * bold 5, italic 6, spacing 24), keeps each piece's width and break class in the output, and breaks
 * a piece that does not fit after its last space (anywhere in East Asian text, or in a word that
 * starts the line). A line that cannot take the next piece counts as full.
 */
final class LineBuilder {
    final LayoutOutput output;
    /** The symbol font class of the run (1 Wingdings, 2 Symbol, 3 MT Extra). */
    int fontClass;
    /** The kind of the marker added next (9 a list number, 10 a list marker). */
    int markerKind;
    int wrapMode;
    int alignMode;
    boolean hasPendingRun;
    /** Widths measured in this layout, by font and text. */
    final HashMap<String, Float> cache = new HashMap<>();

    LineBuilder(LayoutOutput output) {
        this.output = output;
    }

    private float measure(PropertySet props, int start, int length, String font) {
        String text = new String(output.buffer, start, length);
        if (font == null) {
            font = props.getString(3, "Times New Roman");
        }
        float size = props.getFloat(10, 10.0f);
        boolean bold = props.getBoolean(5, false);
        boolean italic = props.getBoolean(6, false);
        float spacing = props.getFloat(24, 0.0f);
        String key = font + '|' + size + '|' + bold + '|' + italic + '|' + spacing + '|' + text;
        Float width = cache.get(key);
        if (width == null) {
            width = TextMeasurer.getInstance().measureWidth(text, font, size, bold, italic, spacing);
            cache.put(key, width);
        }
        return width;
    }

    private static int breakClass(char c) {
        int type = Character.getType(c);
        if (type == Character.START_PUNCTUATION) {
            return 5;
        }
        if (type == Character.END_PUNCTUATION) {
            return 6;
        }
        return BreakRules.isCjk(c) ? 11 : 2;
    }

    private Metric push(float width, int code) {
        Metric metric = output.metrics.obtain();
        metric.index = output.metrics.size() - 1;
        metric.code = code;
        metric.width = width;
        if (metric.index >= output.widths.length) {
            output.widths = Arrays.copyOf(output.widths, output.widths.length * 2);
        }
        output.widths[metric.index] = width;
        output.width += width;
        output.depth = output.metrics.size();
        output.pendingMarkers.clear();
        hasPendingRun = true;
        return metric;
    }

    /** Adds the whole segment as one piece. */
    void add(Segment segment) {
        int code = segment.length > 0 ? breakClass(output.buffer[segment.bufferStart + segment.length - 1]) : 2;
        push(segment.length > 0 ? measure(segment.props, segment.bufferStart, segment.length, null) : 0, code);
    }

    /** Adds what fits of length characters from start; gives the count taken. */
    int addMeasured(Segment segment, int start, int length, float maxWidth) {
        if (length <= 0) {
            return 0;
        }
        float room = maxWidth - output.width;
        float width = measure(segment.props, start, length, null);
        int count = length;
        if (width > room) {
            int low = 0;
            int high = length;
            while (low < high) {
                int mid = (low + high + 1) / 2;
                if (measure(segment.props, start, mid, null) <= room) {
                    low = mid;
                } else {
                    high = mid - 1;
                }
            }
            count = low;
            int space = count;
            while (space > 0 && !CharClass.isSpace(output.buffer[start + space - 1])) {
                space--;
            }
            if (space > 0) {
                count = space;
            } else if (count < length && !BreakRules.isCjk(output.buffer[start + count]) && output.width > 0) {
                count = 0;
            }
            if (count == 0 && output.width == 0) {
                count = 1;
            }
            if (count > 0) {
                width = measure(segment.props, start, count, null);
                push(width, breakClass(output.buffer[start + count - 1]));
            }
            output.width = Math.max(output.width, maxWidth);
            return count;
        }
        push(width, breakClass(output.buffer[start + length - 1]));
        return count;
    }

    /** Adds characters shown in a substitute font. */
    void addSubstituted(Segment segment, int start, int length, String fontName) {
        push(measure(segment.props, start, length, fontName), 2);
    }

    /** Adds a picture's object mark at cp: its width is the picture's, else an em of the run. */
    void addMarker(Segment segment, int bufferIndex, int cp) {
        output.buffer[bufferIndex] = ShapeTable.OBJECT;
        float width = segment.props.getFloat(10, 10.0f);
        ShapeTable shapes = segment.span.doc.getShapes();
        String path = shapes.pathAt(cp);
        float[] format = path != null ? shapes.getFormat(path) : null;
        if (format != null) {
            width = format[0];
        }
        push(width, 2);
    }

    /** Adds a zero-width anchor of a node (a header anchor or a selection mark). */
    void addNodeMarker(Segment segment, int bufferIndex, NodeList.Node node) {
        output.buffer[bufferIndex] = '\u0000';
        push(0, 2);
    }

    /** Ends the current segment's pieces. */
    void endSegment() {
        Metric last = output.metrics.peek();
        if (last != null) {
            last.segmentEnd = true;
        }
        hasPendingRun = false;
    }

    /** Ends a generated run: its pieces stay together. */
    void closeGroup() {
        endSegment();
    }

    /** Leaves the current run unfinished: the next line goes on with it. */
    void abandon() {
        hasPendingRun = false;
    }

    /** Records in the pass where the laid line ends. */
    void attach(CellBase context) {
        Segment last = output.segments.peek();
        if (last != null && last.span != null) {
            context.cursor.setCp(last.span.start + last.spanOffset + last.spanLength);
        }
    }
}

package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the parts of a field met in line layout: the whole field (begin mark to past its end mark),
 * the part shown (its result, after the separator) and, for DATE and TIME fields, the text they
 * give now (their \@ picture, else a plain date or time).
 */
final class FieldTracker {
    private static final Pattern PICTURE = Pattern.compile("\\\\@\\s*\"([^\"]*)\"");
    private final CellBase context;

    FieldTracker(CellBase context) {
        this.context = context;
    }

    /** A field's ranges (packed: start in the high half) and its computed text. */
    static final class Range {
        String text;
        long resultRange;
        long codeRange;
        boolean isComputed;
        boolean hasResult;
    }

    /** The ranges of the field whose begin mark info.node is, or null when it has no end mark. */
    Range locate(FieldBookmark.Field info) {
        FieldBookmark.Field field = info.parent != null ? info.parent : info.node == null ? null : info.node.getField();
        if (field == null || field.startNode == null || field.endNode == null) {
            return null;
        }
        int start = field.startNode.pos();
        int end = field.endNode.pos();
        int separator = field.separator != null ? field.separator.pos() : end;
        Range range = new Range();
        range.resultRange = PackedRange.pack(start, end + 1);
        range.hasResult = field.separator != null;
        range.codeRange = range.hasResult ? PackedRange.pack(separator + 1, end) : PackedRange.pack(end, end);
        DocRange story = context.docRange;
        if (story != null && separator > start + 1) {
            char[] chars = new char[separator - start - 1];
            story.getChars(start + 1, separator, chars, 0);
            range.text = computedText(new String(chars).trim());
            range.isComputed = range.text != null;
        }
        return range;
    }

    /** The text of a DATE or TIME field code now, or null for any other field. */
    static String computedText(String code) {
        String word = code.split("\\s+", 2)[0].toUpperCase(Locale.ROOT);
        String pattern;
        if ("DATE".equals(word)) {
            pattern = "yyyy/M/d";
        } else if ("TIME".equals(word)) {
            pattern = "H:mm";
        } else {
            return null;
        }
        Matcher m = PICTURE.matcher(code);
        if (m.find()) {
            pattern = m.group(1).replace("AM/PM", "a").replace("am/pm", "a");
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat("DATE".equals(word) ? "yyyy/M/d" : "H:mm", Locale.getDefault()).format(new Date());
        }
    }
}

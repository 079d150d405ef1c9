package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The fields of a story (page numbers, hyperlinks, ...): each a kind and the range it covers. */
public class FieldTable {
    /** The characters [start, end) of a field. */
    public static final class Span {
        private final int start;
        private final int end;

        public Span(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int start() {
            return start;
        }

        public int end() {
            return end;
        }
    }

    /** A field over [range.start(), range.end()). */
    public static final class Field extends FieldNodeTable.FieldNode implements FieldEntry {
        public final int kind;
        public final Span range;

        public Field(int kind, Span range) {
            super(range.start());
            this.kind = kind;
            this.range = range;
        }

        public int getKind() {
            return kind;
        }

        @Override
        public int getEnd() {
            return range.end();
        }

        @Override
        public int getEndOffset() {
            return range.end();
        }

        /** A field of the model always has its end mark. */
        @Override
        public boolean isClosed() {
            return true;
        }
    }

    private final List<Field> fields = new ArrayList<>();

    public void add(Field field) {
        fields.add(field);
    }

    /** The field holding cp, or null. */
    public Field fieldAt(int cp) {
        for (Field f : fields) {
            if (cp >= f.range.start() && cp < f.range.end()) {
                return f;
            }
        }
        return null;
    }

    /** The field holding cp at nesting level (1 the outermost), or null. */
    public Field findAt(int cp, int level) {
        List<Field> holding = new ArrayList<>();
        for (Field f : fields) {
            if (cp >= f.range.start() && cp < f.range.end()) {
                holding.add(f);
            }
        }
        holding.sort((a, b) -> Integer.compare(a.range.start(), b.range.start()));
        return level >= 1 && level <= holding.size() ? holding.get(level - 1) : null;
    }

    /** The field holding cp, or null. */
    public Field findAt(int cp) {
        return fieldAt(cp);
    }

    public int size() {
        return fields.size();
    }
}

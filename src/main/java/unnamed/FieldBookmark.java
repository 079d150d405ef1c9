package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The field marks of a story (0x13 begin, 0x14 separator, 0x15 end) with the kind and flags
 * written for each; the model moves them with its edits.
 */
public final class FieldBookmark {
    /** The mark at a character position: markType 19 begin, 20 separator, 21 end. */
    public static final class FieldNode extends NodeList.Node {
        public int markType;
        public int flags;
        FieldBookmark bookmark;

        FieldNode(int position) {
            super(position);
        }

        @Override
        public int getPosition() {
            return position;
        }

        /** The mark's kind: 19 begin, 20 separator, 21 end. */
        public int getKind() {
            return markType;
        }

        /** The field whose begin, separator or end this mark is, or null for an unmatched mark. */
        public Field getField() {
            if (bookmark != null) {
                for (Field f : bookmark.getFields()) {
                    if (f.startNode == this || f.separator == this || f.endNode == this) {
                        return f;
                    }
                }
            }
            return null;
        }

        /** The end mark of the field this mark is in; the mark itself when unmatched. */
        @Override
        public FieldNode getEndNode() {
            Field f = getField();
            return f != null ? f.endNode : this;
        }
    }

    /** A field from its begin to its end mark, with the separator between when it has one. */
    public static final class Field {
        public final FieldNode startNode;
        public final FieldNode endNode;
        final FieldNode separator;
        /** For a field being laid out (LineLayout): its begin mark, its matched field and end mark. */
        public FieldNode node;
        public Field parent;
        public FieldNode end;

        public Field() {
            this(null, null, null);
        }

        Field(FieldNode startNode, FieldNode separator, FieldNode endNode) {
            this.startNode = startNode;
            this.separator = separator;
            this.endNode = endNode;
            this.node = startNode;
            this.end = endNode;
        }

        public FieldNode getEndNode() {
            return endNode;
        }

        /** The separator's position; the end mark's when there is none. */
        public int getSeparatorPosition() {
            return separator != null ? separator.position : endNode.position;
        }
    }

    private TreeMap<Integer, FieldNode> nodes = new TreeMap<>();

    /** The node of the mark at cp, made on the first call. */
    public FieldNode getNodeAt(int cp) {
        FieldNode n = nodes.get(cp);
        if (n == null) {
            n = new FieldNode(cp);
            n.bookmark = this;
            nodes.put(cp, n);
        }
        return n;
    }

    /** The first mark at or after cp, or the tail (null) when none is. */
    public NodeList.Node nodeAt(int cp) {
        Map.Entry<Integer, FieldNode> e = nodes.ceilingEntry(cp);
        return e != null ? e.getValue() : null;
    }

    /** The mark past the last one: a walk ends there. */
    public NodeList.Node getTail() {
        return null;
    }

    /** The innermost field from whose begin mark to its end mark cp lies, or null. */
    public Field fieldAt(int cp) {
        Field found = null;
        for (Field f : getFields()) {
            if (f.startNode.position <= cp && cp <= f.endNode.position
                    && (found == null || f.startNode.position > found.startNode.position)) {
                found = f;
            }
        }
        return found;
    }

    /** The fields, outer ones after the fields they hold, each begin matched with its end. */
    public List<Field> getFields() {
        List<Field> out = new ArrayList<>();
        ArrayList<FieldNode[]> open = new ArrayList<>();
        for (FieldNode n : nodes.values()) {
            if (n.markType == 19) {
                open.add(new FieldNode[] {n, null});
            } else if (n.markType == 20 && !open.isEmpty()) {
                open.get(open.size() - 1)[1] = n;
            } else if (n.markType == 21 && !open.isEmpty()) {
                FieldNode[] f = open.remove(open.size() - 1);
                out.add(new Field(f[0], f[1], n));
            }
        }
        return out;
    }

    /** n characters were inserted at cp. */
    void inserted(int cp, int n) {
        TreeMap<Integer, FieldNode> moved = new TreeMap<>();
        for (Map.Entry<Integer, FieldNode> e : nodes.entrySet()) {
            FieldNode node = e.getValue();
            if (node.position >= cp) {
                node.position += n;
            }
            moved.put(node.position, node);
        }
        nodes = moved;
    }

    /** [start, end) was deleted: its marks go, the later ones move back. */
    void deleted(int start, int end) {
        TreeMap<Integer, FieldNode> moved = new TreeMap<>();
        for (FieldNode node : nodes.values()) {
            if (node.position >= start && node.position < end) {
                continue;
            }
            if (node.position >= end) {
                node.position -= end - start;
            }
            moved.put(node.position, node);
        }
        nodes = moved;
    }
}

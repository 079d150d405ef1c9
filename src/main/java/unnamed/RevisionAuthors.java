package unnamed;

import java.util.ArrayList;

/** Numbers the authors of tracked changes and the hyperlinks met in layout, each in order of meeting. */
public final class RevisionAuthors {
    private final ArrayList<String> authors = new ArrayList<>();
    final Links links = new Links();

    int authorIndex(String author) {
        int i = authors.indexOf(author);
        if (i < 0) {
            authors.add(author);
            i = authors.size() - 1;
        }
        return i;
    }

    /** Hyperlink fields by story kind and end mark. */
    static final class Links {
        private final ArrayList<Object[]> links = new ArrayList<>();

        int find(int storyType, FieldBookmark.FieldNode end) {
            for (int i = 0; i < links.size(); i++) {
                if ((Integer) links.get(i)[0] == storyType && links.get(i)[1] == end) {
                    return i;
                }
            }
            links.add(new Object[] {storyType, end});
            return links.size() - 1;
        }
    }
}

package unnamed;

import java.util.ArrayList;

/**
 * A document's styles: index 0 is "Normal", then the headings and the title. Character
 * properties use keys 5 (bold), 6 (italic) and 10 (size in points).
 */
public class StyleSheet {
    public static final int BOLD = 5;
    public static final int ITALIC = 6;
    public static final int FONT_SIZE = 10;

    private final ArrayList<Style> styles = new ArrayList<>();
    private final PropertySet defaultProps = PropertySet.EMPTY;
    private final PropertySet defaultCharProps;
    /** The document of these styles, and the view state (pages, sections) its view-state files hold. */
    public TextDocument textDocument;
    public final unnamed.writer.NodeFactory nodeFactory = new unnamed.writer.NodeFactory();
    public final PageData pageData = new PageData();

    public StyleSheet() {
        defaultCharProps = charProps(12.0F, false, false);
        styles.add(new Style("Normal", Style.PARAGRAPH, defaultCharProps));
        styles.add(new Style("Heading 1", Style.PARAGRAPH, charProps(16.0F, true, false)));
        styles.add(new Style("Heading 2", Style.PARAGRAPH, charProps(14.0F, true, false)));
        styles.add(new Style("Heading 3", Style.PARAGRAPH, charProps(13.0F, true, true)));
        styles.add(new Style("Title", Style.PARAGRAPH, charProps(26.0F, false, false)));
    }

    private static PropertySet charProps(float size, boolean bold, boolean italic) {
        PropertyBuilder b = new PropertyBuilder();
        b.put(FONT_SIZE, size);
        b.put(BOLD, bold);
        b.put(ITALIC, italic);
        return b.build();
    }

    public ArrayList<Style> getStyles() {
        return styles;
    }

    /** The style at index, or null. */
    public Style getStyle(int index) {
        return index >= 0 && index < styles.size() ? styles.get(index) : null;
    }

    /** The style at index; with fallback, "Normal" when there is none. */
    public Style getStyle(int index, boolean fallback) {
        Style s = getStyle(index);
        return s == null && fallback ? styles.get(0) : s;
    }

    /** The style named name, or null. */
    public Style getStyle(String name) {
        for (Style s : styles) {
            if (s.getName().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    public PropertySet getParagraphDefaults() {
        return defaultProps;
    }

    public PropertySet getCharacterDefaults() {
        return defaultCharProps;
    }

    public PropertySet getDefaultProps() {
        return defaultProps;
    }

    public PropertySet getDefaultCharProps() {
        return defaultCharProps;
    }
}

package unnamed;

/** The character properties text has when nothing sets them: 10 points, black, not bold or italic. */
public final class CharDefaultsFactory {
    private CharDefaultsFactory() {
    }

    public static PropertySet createDefaults() {
        return create();
    }

    public static PropertySet create() {
        PropertyBuilder b = new PropertyBuilder();
        b.put(StyleSheet.BOLD, false);
        b.put(StyleSheet.ITALIC, false);
        b.put(StyleSheet.FONT_SIZE, 10.0F);
        b.put(11, 0xFF000000);
        return b.build();
    }
}

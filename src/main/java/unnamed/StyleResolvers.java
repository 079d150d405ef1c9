package unnamed;

/** The style resolver of each story a layout pass meets. */
public interface StyleResolvers {
    StyleResolver2 forDocument(DocRange docRange);
}

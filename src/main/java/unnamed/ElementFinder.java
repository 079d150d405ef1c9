package unnamed;

/** Finds the character element at a position, null past the end of the text. */
public final class ElementFinder {
    private ElementFinder() {
    }

    public static CharElement find(DocumentModel model, int cp) {
        if (model == null || cp < 0 || cp >= model.length()) {
            return null;
        }
        return new CharElement(cp, model.charAt(cp));
    }
}

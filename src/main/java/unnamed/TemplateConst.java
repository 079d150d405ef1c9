package unnamed;

/** The apps templates are made for. */
public final class TemplateConst {
    private TemplateConst() {
    }

    public enum AppKind { wps, et, wpp }
}

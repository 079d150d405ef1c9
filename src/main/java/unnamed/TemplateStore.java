package unnamed;

import java.util.HashMap;

/** A document's list templates by lsid. */
public final class TemplateStore {
    private final HashMap<Integer, ListTemplate> templates = new HashMap<>();

    /** Adds template, replacing one of the same lsid. */
    public void register(ListTemplate template) {
        templates.put(template.getLsid(), template);
    }
}

package unnamed;

import java.util.HashMap;

/** A document's list templates by lsid. */
public final class TemplateStore {
    private final HashMap<Integer, ListTemplate> templates = new HashMap<>();

    /** Adds template, replacing one of the same lsid. */
    public void register(ListTemplate template) {
        templates.put(template.getLsid(), template);
    }

    public ListTemplate getByLsid(int lsid) {
        return templates.get(lsid);
    }

    public ListTemplate getTemplate(int lsid) {
        return templates.get(lsid);
    }

    /** Removes the template of lsid; returns it, or null if there was none. */
    public ListTemplate removeTemplate(int lsid) {
        return templates.remove(lsid);
    }

    public void remove(int lsid) {
        templates.remove(lsid);
    }
}

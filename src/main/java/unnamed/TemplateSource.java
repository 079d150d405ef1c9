/*
 * Base template source whose open methods all return null; subclasses override them, and
 * TemplateSourceBuilder fills the four package-private name fields.
 */
package unnamed;

import java.io.InputStream;

public class TemplateSource {
    String blankName;
    String slideLayoutsName;

    String noteMastersName;

    String themeNoteName;

    protected TemplateSource() {
    }

    public InputStream openBlank()
    {
        return null;
    }

    public InputStream openSlideLayouts()
    {
        return null;
    }

    public InputStream openNoteMasters()
    {
        return null;
    }

    public InputStream openThemeNote()
    {
        return null;
    }
}

/*
 * Collects four template file names and creates a TemplateSource carrying them through a factory
 * registered statically with setFactory. The factory is shared by all builders, so setFactory must
 * run before any build; the setters return the builder for chaining.
 */
package unnamed;

public final class TemplateSourceBuilder {
    public static void setFactory(TemplateSourceFactory templatesourcefactory)
    {
        factory = templatesourcefactory;
    }

    public final TemplateSource build()
    {
        // The names are copied in after creation, so a factory does not set them itself, and names
        // never set stay null.
        TemplateSource templatesource = factory.createSource();
        templatesource.blankName = blankName;
        templatesource.slideLayoutsName = slideLayoutsName;
        templatesource.noteMastersName = noteMastersName;
        templatesource.themeNoteName = themeNoteName;
        return templatesource;
    }

    public final TemplateSourceBuilder setBlankName(String blankName)
    {
        this.blankName = blankName;
        return this;
    }

    public final TemplateSourceBuilder setSlideLayoutsName(String slideLayoutsName)
    {
        this.slideLayoutsName = slideLayoutsName;
        return this;
    }

    public final TemplateSourceBuilder setNoteMastersName(String noteMastersName)
    {
        this.noteMastersName = noteMastersName;
        return this;
    }

    public final TemplateSourceBuilder setThemeNoteName(String themeNoteName)
    {
        this.themeNoteName = themeNoteName;
        return this;
    }

    private String blankName;
    private String slideLayoutsName;
    private String noteMastersName;
    private String themeNoteName;
    private static TemplateSourceFactory factory;
}

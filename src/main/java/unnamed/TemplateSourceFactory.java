/*
 * Creates the TemplateSource subclass that TemplateSourceBuilder.build fills in.
 */
package unnamed;

public interface TemplateSourceFactory
{
    public abstract TemplateSource createSource();
}

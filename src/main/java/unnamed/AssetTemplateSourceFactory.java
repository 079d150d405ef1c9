/*
 * Creates asset-backed TemplateSource instances for TemplateSourceBuilder once registered through
 * setFactory.
 */
package unnamed;

public final class AssetTemplateSourceFactory implements TemplateSourceFactory {
    
    @Override
    public final TemplateSource createSource()
    {
        return new AssetTemplateSource();
    }
}

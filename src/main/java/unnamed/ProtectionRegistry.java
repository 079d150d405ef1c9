package unnamed;

import java.util.WeakHashMap;

/**
 * Per-document caches held in weak maps, so an entry vanishes once its key is collected.
 */
public final class ProtectionRegistry
{
    private static  WeakHashMap<DocRange, PropertyResolver> documentResolvers
            = new WeakHashMap<DocRange, PropertyResolver>();


    private static WeakHashMap<TextDocument, EditorDefaults> editorCaches
            = new WeakHashMap<TextDocument, EditorDefaults>();

    /**
     * Creates or refreshes the cached defaults for the given document.
     *
     * @param viewpointHolder the document whose defaults are cached
     */
    public static void refreshCache(TextDocument viewpointHolder)
    {
        // The existing defaults object is rebound in place, so resolvers already holding it read
        // the refreshed sets on their next call.
        EditorDefaults defaults = editorCaches.get(viewpointHolder);
        if (defaults == null)
        {
            defaults = new EditorDefaults(viewpointHolder);
           
            editorCaches.put(viewpointHolder, defaults);
        }
        else
        {
            defaults.rebind(viewpointHolder);
        }
    }
    /**
     * Creates a resolver for the given document. The resulting instance is
     * cached and returned on subsequent calls.
     *
     * @param document the document to resolve properties for; must not be {@code null}
     * @return the resolver bound to the given document
     */
    public static PropertyResolver forDocument(DocRange document)
    {
        if (document == null)
        {
            throw new NullPointerException("document must not be null");
        }
        // One resolver is created per range. Later calls return the cached one until the range is
        // collected.
        PropertyResolver resolver = documentResolvers.get(document);
        if (resolver == null)
        {
            // Defaults are shared per owning TextDocument, so every range of one document uses the
            // same instance.
            TextDocument owningDocument = document.getTextDocument();
            EditorDefaults defaults = editorCaches.get(owningDocument);
            if (defaults == null)
            {
                defaults = new EditorDefaults(owningDocument);
                editorCaches.put(owningDocument, defaults);
            }
            DefaultPropertyResolver resolverImpl = new DefaultPropertyResolver(document, defaults);
            
            documentResolvers.put(document, resolverImpl);
            resolver = resolverImpl;
        }
        return resolver;
    }

}

/*
 * Wraps an Android Bitmap as an ImageResource and manages its life in the shared BitmapCache
 * singleton. Callers normally go through obtain. It looks the key up in the cache and decides from
 * the requested size whether a cached entry can be reused. Otherwise it reserves space, decodes
 * the file named by the key through loadFile and decodeWithFallback, and registers the result
 * through cacheDecoded. The create and fromObject factories wrap new or existing bitmaps and
 * register them when asked. An Error during creation, such as running out of memory, is recorded
 * in status rather than thrown.
 */
package unnamed;

import android.graphics.Bitmap;

public final class CachedBitmap extends ImageResource
{
    // Cache key by which this bitmap is referenced.
    private String cacheKey;

    /**
     * Pixel format used by the constructors that take no config; byteSize counts it at four bytes
     * per pixel.
     */
    private Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    public enum CreateStatus
    {
        CREATE_OK,
        OOM,
        CANNOT_FIND_FILE
    }

    /**
     * A constructor sets this to OOM when it catches an Error; bitmap then stays null and nothing
     * is cached, so check it before calling getWidth or getHeight. The constructors here never set
     * CANNOT_FIND_FILE.
     */
    public CreateStatus status = CreateStatus.CREATE_OK;

    private Bitmap bitmap;

    /*
     * ############################################################################
     *
     * Bitmap Creation & Caching
     *
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Registers this object at once, but cacheKey has not been assigned yet, so the key passed is
     * null.
     */
    public CachedBitmap()
    {
        BitmapCache.getInstance().put(this, cacheKey);
    }

    /**
     * Returns the size a bitmap with the same width, height and configuration would consume.
     * @return Bitmap size.
     */
    public static synchronized int byteSize (Bitmap.Config bc, int width, int height)
    {
        // Bytes per pixel are 4 for ARGB_8888, 2 for ARGB_4444 and RGB_565, and 1 for a null or
        // any other config. Example: ARGB_8888 at 100 by 50 gives 100*50*4 = 20000.
        if (bc == null)
            return width*height;
        else
            if (bc.equals (Bitmap.Config.ARGB_8888))
                return width*height*4;
            else
            if (bc.equals (Bitmap.Config.ARGB_4444))
                return width*height*2;
            else
            if (bc.equals (Bitmap.Config.RGB_565))
                return width*height*2;
            else
                return width*height;
    }

    /**
     * Returns the size of the given cached bitmap.
     * @return Bitmap size.
     */
    public static synchronized int byteSize (ImageResource cb)
    {
        // A null resource counts as zero bytes.
        if (cb == null) return 0;
        // getNative is cast to Bitmap, so this works only for resources whose native object is a
        // Bitmap or null. Without one, or with an unknown config, one byte per pixel is assumed;
        // the base ImageResource reports 0 by 0 and so yields 0.
        if(cb.getNative() == null || ((Bitmap)cb.getNative()).getConfig() ==null)
            return cb.getWidth()*cb.getHeight();
        else
        {
            if (((Bitmap)cb.getNative()).getConfig().equals (Bitmap.Config.ARGB_8888))
                return cb.getWidth()*cb.getHeight()*4;
            else if (((Bitmap)cb.getNative()).getConfig().equals (Bitmap.Config.ARGB_4444))
                return cb.getWidth()*cb.getHeight()*2;
            else if (((Bitmap)cb.getNative()).getConfig().equals (Bitmap.Config.RGB_565))
                return cb.getWidth()*cb.getHeight()*2;
            else
                return cb.getWidth()*cb.getHeight();
        }                
    }
    
    /**
     * Loads a stored file from the file system and puts it into the given frame.
     * @param fileName Filename of the bitmap to load.
     * @param width Frame width
     * @param height Frame height
     * @return The decoded bitmap, or null if it could not be decoded.
     */
    private static Bitmap loadFile (String fileName, float width, float height, boolean highQuality)
    {
        // Decoding is tried once with the loader's initial config and, if that returns null, once
        // more with ARGB_4444. The float frame size is truncated to int for the loader.
        ImageInfo info = ImageInfoReader.read(fileName);
        BitmapLoader loader = new BitmapLoader();
        Bitmap bmp = null;
        // highQuality selects decodeHighQuality over decode; obtain passes its freshLoad flag
        // here.
        if(highQuality)
        {
            bmp = loader.decodeHighQuality(info, (int)width, (int)height);
            if (bmp == null)
            {
                loader.setConfig(Bitmap.Config.ARGB_4444);
                bmp = loader.decodeHighQuality(info, (int)width, (int)height);
            }
        }else{
            bmp = loader.decode(info, (int)width, (int)height);
            if (bmp == null)
            {
                loader.setConfig(Bitmap.Config.ARGB_4444);
                bmp = loader.decode(info, (int)width, (int)height);
            }
        }

        if(bmp == null)
        {
            return null;
        }
        else
        {
            return bmp;
        }
    }

    public static CachedBitmap fromObject(Object inObj, String ckey, boolean autoCache)
    {
        return new CachedBitmap(inObj, ckey, autoCache);
    }

    /**
     * inObj must be a Bitmap or the cast throws ClassCastException; when autoCache is set the
     * wrapper is registered under ckey.
     */
    private CachedBitmap(Object inObj, String ckey, boolean autoCache)
    {
        bitmap = (Bitmap) inObj;
        cacheKey = ckey;
        if (autoCache)
        {
            BitmapCache.getInstance().put(this, cacheKey);
        }
    }

    private CachedBitmap(int width, int height, Bitmap.Config bc, String ckey, boolean autoCache)
    {
        // Any Error from createBitmap, OutOfMemoryError included, leaves bitmap and cacheKey
        // unset, skips caching and sets status to OOM.
        try
        {
            bitmap = Bitmap.createBitmap (width, height, bc);
            cacheKey = ckey;
            if (autoCache)
            {
                BitmapCache.getInstance().put(this, cacheKey);
            }
        }
        catch(Error e)
        {
            e.printStackTrace();
            status = CreateStatus.OOM;
        }
    }

    public static CachedBitmap create (int width, int height, Bitmap.Config bc, String ckey, boolean autoCache)
    {
        return new CachedBitmap(width, height, bc, ckey, autoCache);
    } 
    
    /**
     * Same as the config-taking constructor but always uses defaultConfig.
     */
    private CachedBitmap(int width, int height, String ckey, boolean autoCache)
    {
        try
        {
            bitmap = Bitmap.createBitmap (width, height, defaultConfig);
            cacheKey = ckey;
            if (autoCache)
            {
                BitmapCache.getInstance().put(this, cacheKey);
            }
        }
        catch(Error e)
        {
            e.printStackTrace();
            status = CreateStatus.OOM;
        }
    }

    /**
     * Creates a cached bitmap from the given int-array to be stored within the specified cache.
     */
    private CachedBitmap(int[] pixels, int offset, int stride, int w, int h, String ckey)
    {
        try
        {
            bitmap = Bitmap.createBitmap(pixels, offset, stride, w, h, defaultConfig);
            cacheKey = ckey;
            // Always stored in the cache.
            BitmapCache.getInstance().put(this, cacheKey);
        }
        catch(Error e)
        {
            e.printStackTrace();
            status = CreateStatus.OOM;
        }
    }
    
    // Total time spent in obtain, in milliseconds.
    private static long elapsedMillis;

    /*
     * ##############################################################################
     * 
     * ImageResource Implementation
     * 
     */

    /**
     * Returns the frame content, no matter how it was stored back into the cache.
     * @param cacheKey ImageResource frame key.
     * @param width Desired frame width.
     * @param height Desired frame height.
     * @return The frame associated with the cache key.
     */
    public static CachedBitmap obtain (String cacheKey, int width, int height, boolean freshLoad)
    {
        // The time of every call, hit or miss, is added to elapsedMillis.
        long start = System.currentTimeMillis();
        BitmapCache cache = BitmapCache.getInstance();
        CachedBitmap bmp = (CachedBitmap)cache.get (cacheKey);
        // If the image has not been cached yet, then do so.
        if (bmp == null)
        {
            // On a miss, a null key returns null without loading anything.
            if (cacheKey == null) return null;
            // Make sure, the frame is within the cache.
            cache.ensureSpace (byteSize(Bitmap.Config.ARGB_8888, width, height));
            // load the bitmap from the given file.
            Bitmap nativebmp = decodeWithFallback(cacheKey, width, height, freshLoad, cache);
            // If every fallback in decodeWithFallback fails, bmp stays null and null is returned.
            if (nativebmp != null) //store
            {
                bmp = cacheDecoded(cacheKey, cache, nativebmp);
            } 
        }
        
        else
        {
            // sx is the larger of the two requested-to-cached side ratios. Example: cached 100 by
            // 100 and requested 130 by 100 gives 1.3, so the file is reloaded. Requested 110 by
            // 100 gives 1.1, which is kept when freshLoad is true and reloaded when it is false.
            // Without freshLoad, any size other than an exact match is reloaded, smaller ones
            // included.
            double sx = Math.max(width/(1.0*bmp.bitmap.getWidth()),height/(1.0*bmp.bitmap.getHeight()));
            if(sx > 1.2 || (!freshLoad && sx!= 1.0))
            {
                    // The old entry leaves the cache before space is reserved; if the new decode
                    // then fails, that removed entry is still what this call returns.
                    cache.remove(cacheKey);
                    cache.ensureSpace (byteSize (Bitmap.Config.ARGB_8888, width, height));
                // load the bitmap from the given file.
                Bitmap nativebmp = decodeWithFallback(cacheKey, width, height, freshLoad, cache);
                    if (nativebmp != null) //store
                    {
                        bmp = cacheDecoded(cacheKey, cache, nativebmp);
                    } 
                
            }
        }
        
        elapsedMillis += (System.currentTimeMillis() - start);
        return bmp;
    }

    /**
     * Works in three stages: a plain load; a second load after the whole cache has been cleared to
     * free memory; and, only when freshLoad is set, up to three high-quality ARGB_8888 decodes at
     * shrinking sizes. The result can therefore be smaller than requested, or null.
     */
    private static Bitmap decodeWithFallback(String cacheKey, int width, int height, boolean freshLoad, BitmapCache cache) {
        Bitmap nativebmp = loadFile(cacheKey, width, height, freshLoad);
        if (nativebmp == null) {
            cache.clear();
            nativebmp = loadFile(cacheKey, width, height, freshLoad);
        }
        //try smaller image
        if(nativebmp == null && freshLoad)
        {
            ImageInfo info = ImageInfoReader.read(cacheKey);
            BitmapLoader loader = new BitmapLoader();

            // Each try is 3/5 of the previous size, truncated by integer division after the first.
            // Example: 500 by 300 tries 300 by 180, then 180 by 108, then 108 by 63; the loop also
            // stops early once either side reaches 0.
            int tempHeight = (int)(height / 5.0f * 3.0f);
            int tempWidth = (int)(width / 5.0f * 3.0f);
            int repeat = 3;
            Bitmap testBmp = null;
            while(repeat!=0 && tempWidth!=0 && tempHeight!=0 && testBmp == null)
            {
                loader.setConfig(Bitmap.Config.ARGB_8888);
                testBmp = loader.decodeHighQuality(info, tempWidth, tempHeight);
                tempWidth = (tempWidth/5)*3;
                tempHeight = (tempHeight/5)*3;
                repeat--;
            }
            if(testBmp!=null) //if opening smaller image is succeeded
            {
                nativebmp = testBmp;
            }
        }
        return nativebmp;
    }

    /**
     * Check and insert run under the static LOCK. When two callers decode the same key at once
     * through this method, the second finds the first one's entry, recycles its own new bitmap and
     * returns the shared entry.
     */
    private static CachedBitmap cacheDecoded(String cacheKey, BitmapCache cache, Bitmap nativebmp) {
        CachedBitmap entry;
        synchronized (LOCK)
        {
            if(cache.get(cacheKey)!=null)
            {
                entry = ((CachedBitmap)cache.get(cacheKey));
                nativebmp.recycle();
            }
            else
            {
                // Passing autoCache as true makes the constructor put the new entry into the
                // cache.
                entry = new CachedBitmap(nativebmp,cacheKey ,true);
            }
        }

        return entry;
    }


    @Override
    public final String getCacheKey()
    {
        return cacheKey;
    }
    
    @Override
    public final void evict()
    {
        // Eviction is handed to the cache by key; this method does not recycle the bitmap itself.
        BitmapCache.getInstance().evict(cacheKey);
    }

    @Override
    public final Object getNative()
    {
        return bitmap;
    }

    @Override
    public final int getHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public final int getWidth()
    {
        return bitmap.getWidth();
    }

    /**
     * Null or already recycled bitmaps are skipped, so repeated calls do nothing further. tag is
     * only read after those checks, so a null tag throws only while a live bitmap exists.
     */
    @Override
    public final synchronized void release (String tag)
    {
        // The bitmap is only recycled when released by the bitmap management.
        if (bitmap != null && !bitmap.isRecycled() && tag.equals ("BitmapManagement"))
            bitmap.recycle();
    }

    @Override
    public final void lock()
    {
        BitmapCache.getInstance().lock(this);
    }
}

/*
 * Base image type holding placement attributes (offsets, rotation, z-order, mirroring, clip
 * bounds, outline) plus a cache key. Subclasses such as CachedBitmap override its defaults:
 * getNative returns null, width and height are 0 and release does nothing. The static helpers only
 * forward to BitmapDecoder, while eviction and locking go to the shared BitmapCache by key or by
 * instance.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageResource implements Serializable
{
    public enum LoadStatus
    {
        CREATE_OK,
        OOM,
        CANNOT_FIND_FILE
    }

    private float offsetX;
    private float offsetY;
    private float rotation;
    private int zOrder;
    private boolean mirrored;
    public LoadStatus createStatus = LoadStatus.CREATE_OK;
    /**
     * Private and never assigned in this class, so it stays null unless a subclass overrides
     * getCacheKey, as CachedBitmap does with its own field.
     */
    private String cacheKey;
    private ColorHolder clipBounds;
    private ColorHolder outline;

    public static int byteSize(Bitmap.Config bc, int width, int height) {
        return BitmapDecoder.byteSize(bc, width, height);
    }

    public static int byteSize(ImageResource cb) {
        return BitmapDecoder.byteSize(cb);
    }

    public static ImageResource wrapObject(Object inObj, String ckey, boolean autoCache) {
        return BitmapDecoder.wrapObject(inObj, ckey, autoCache);
    }
    public ImageResource()
    {
        offsetX = 0.0f;
        offsetY = 0.0f;
        rotation = 0.0f;
        // zOrder starts at -1, while offsets and rotation start at 0 and mirroring is off.
        zOrder = -1;
        mirrored = false;
    }


    public String getCacheKey()
    {
        return cacheKey;
    }

    public void evict() {
        BitmapCache.getInstance().evict(getCacheKey());
    }

    public Object getNative()
    {
        return null;
    }

    public final float getOffsetX()
    {
        return offsetX;
    }

    public final float getOffsetY()
    {
        return offsetY;
    }

    public final float getRotation()
    {
        return rotation;
    }

    public final int getZOrder()
    {
        return zOrder;
    }

    public final boolean isMirrored()
    {
        return mirrored;
    }

    public final ColorHolder getClipBounds()
    {
        return clipBounds;
    }

    public final void setOffsetX(float offsetX)
    {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(float offsetY)
    {
        this.offsetY = offsetY;
    }

    public final void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    public final void setMirrored(boolean isMirrored)
    {
        this.mirrored = isMirrored;
    }

    public final void setZOrder(int zOrder)
    {
        this.zOrder = zOrder;
    }

    public int getHeight()
    {
        return 0;
    }

    public int getWidth()
    {
        return 0;
    }

    public final void setClipBounds(ColorHolder clipbounds)
    {
        this.clipBounds = clipbounds;
    }

    /**
     * Does nothing here; CachedBitmap overrides it to recycle its bitmap for one specific tag.
     */
    public void release (String tag)
    {

    }
    
    public final void setOutline(ColorHolder outline)
    {
        this.outline = outline;
    }

    public void lock()
    {
        BitmapCache.getInstance().lock(this);
    }
}

/*
 * Reads the device display metrics once, when the singleton is built during class loading, and
 * serves them through static getters after adjusting the dpi values. These statics hide the ones
 * in MetricsProvider, so calls made through ScreenMetrics use the device metrics rather than the
 * DisplayProvider.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class ScreenMetrics
extends MetricsProvider
{
    private static DisplayMetrics metrics;
    private static float dpiX, dpiY;
    private static ScreenMetrics INSTANCE = new ScreenMetrics();

    private ScreenMetrics()
    {
        metrics = AppEnv.getInstance().getContext().getResources().getDisplayMetrics();

        // It is possible, that the x- and/or y-dpi returned is zero. In that
        // case, we set the dpi to a reasonable default.
        dpiX = metrics.xdpi > 10 ? metrics.xdpi : 150;
        dpiY = metrics.ydpi > 10 ? metrics.ydpi : 150;
        // If DPI_Y differs from DPI_X by 20% or more, DPI_X is used for both,
        // so that pixels are treated as quadratic.
        if( Math.abs (dpiX - dpiY) / dpiX >= 0.2 )
        {
            // Example: dpiX 320 and dpiY 240 differ by 80/320 = 0.25, so dpiY becomes 320; 320 and
            // 300 differ by 0.0625 and both stay.
            dpiY = dpiX;
        }


    }

    public static float getDisplayWidth()
    {
        return (float)metrics.widthPixels;
    }
    
    public static float getDisplayHeight()
    {
        return (float)metrics.heightPixels;
    }
    
    public static float getDisplayDpiX()
    {
        return dpiX;
    }
    
    public static float getDisplayDpiY()
    {
        return dpiY;
    }

    public static ScreenMetrics getInstance()
    {
        return INSTANCE;
    }

    /**
     * This is the maximum heap the runtime will attempt to use, in bytes.
     */
    public static long getMemoryLimit()
    {
        long k = Runtime.getRuntime().maxMemory();
        return k;
    }
}

/*
 * Static facade whose display queries all forward to one DisplayProvider, obtained from
 * DisplayFactory when the class loads.
 */
package unnamed;

public abstract class MetricsProvider
{
    /**
     * Read once at class initialization and shared by every call.
     */
    private static DisplayProvider display = DisplayFactory.getProvider();

    public static float getDisplayWidth()
    {
        return display.getDisplayWidth();
    }

    public static float getDisplayHeight()
    {
        return display.getDisplayHeight();
    }

    public static float getDisplayDpiX()
    {
        return display.getDisplayDpiX();
    }

    public static float getDisplayDpiY()
    {
        return display.getDisplayDpiY();
    }

    public static long getMemoryLimit()
    {
        return display.getMemoryLimit();
    }

    public static MetricsProvider getDisplayInstance()
    {
        return display.getDisplayInstance();
    }
}

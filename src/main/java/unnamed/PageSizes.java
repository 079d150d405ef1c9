package unnamed;

/** Preset paper sizes in points: width, height, left/right margin, top/bottom margin. */
public final class PageSizes {
    public enum PageType {
        A4, A5, B5, Letter, Legal
    }

    public static final float[][] SIZES = {
        {595.3F, 841.9F, 90.0F, 72.0F},
        {419.6F, 595.3F, 54.0F, 54.0F},
        {498.9F, 708.7F, 72.0F, 72.0F},
        {612.0F, 792.0F, 90.0F, 72.0F},
        {612.0F, 1008.0F, 90.0F, 72.0F},
    };

    private PageSizes() {
    }
}

/*
 * Joins the given parts into one event name and sends it to StatisticsUtil.
 */
package unnamed;

/** Counts what happens to the share entries: public_share_ACTION[_TARGET][_FROM]. */
public final class ShareReporter {
    private ShareReporter() {
    }

    public static void report(String action, String target, String from) {
        StringBuilder event = new StringBuilder("public_share_").append(action);
        // A null part is dropped with its underscore, so ("open", null, "menu") gives
        // public_share_open_menu.
        if (target != null) event.append('_').append(target);
        if (from != null) event.append('_').append(from);
        StatisticsUtil.onEvent(event.toString());
    }
}

package unnamed;

/**
 * A span scan's result as its readers walk it: ends and starts nest alternately; a walk stops
 * where isValid turns false.
 */
public interface SpanView {
    interface End {
        End getNextEnd();

        End getPreviousEnd();

        Start getFirstStart();

        boolean isValid();
    }

    interface Start {
        Start getNextStart();

        End getFirstEnd();

        boolean isValid();
    }
}

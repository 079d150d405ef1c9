package unnamed;

/** The direction a paragraph's text reads in. */
public enum ReadingOrder {
    wtReadingOrderLtr, wtReadingOrderRtl
}

package unnamed;

/** The newsflash transition of a slide (p:transition), with its options. */
public class NewsflashTransition {
}

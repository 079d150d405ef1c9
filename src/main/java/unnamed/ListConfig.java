package unnamed;

/** How a file browser's lists are set up. */
public class ListConfig {
}

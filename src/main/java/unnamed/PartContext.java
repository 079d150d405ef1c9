package unnamed;

/** The context the slide list of a presentation part is kept in, handed through PresentationSlides. */
public class PartContext {
}

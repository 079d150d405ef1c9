package unnamed;

/** The body properties of a text frame (a:bodyPr); TextBodyProperties is the layout model's. */
public interface BodyProperties {
}

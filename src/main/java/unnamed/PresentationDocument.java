package unnamed;

public class PresentationDocument {
}

package unnamed;

public class TextBodyProperties {
}

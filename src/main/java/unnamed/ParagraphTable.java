package unnamed;
public class ParagraphTable {}

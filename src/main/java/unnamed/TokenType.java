package unnamed;

/** What a token of the HTML importer is: a tag, text, style text, VML, a conditional comment's start or end, the end of input. */
public enum TokenType {
    StartTag, EndTag, Character, Style, VmlTag, ConditionComment, EndIfComment, EOF
}

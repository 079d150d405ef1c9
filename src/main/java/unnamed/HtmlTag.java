package unnamed;

/** The HTML elements the importer (and the table export)'s tree builder knows; the tokenizer maps other tag names onto them or drops them. */
public enum HtmlTag {
    Html, Head, Body, Div, P, Span, A, B, U, Table, Thead, Tr, Td, Br, Script, Style
}

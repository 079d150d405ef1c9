/*
 * Splits a whole HTML page into the importer's tokens. The constructor reads the page to the end,
 * closes the reader and tokenizes it all at once, and nextToken then hands the list out in order.
 * Markup is scanned by hand, so unknown tags, plain comments, doctype and processing instructions
 * vanish, and script and title bodies are skipped. An html start tag is put first when the page's
 * first tag or text is anything else.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The HTML importer's tokenizer: tags mapped onto HtmlTag (others dropped), text with entities
 * decoded, style text, and conditional comments as a ConditionComment token, their content (VML
 * as one VmlToken) and an EndIfComment token. A page that does not open with an html element is
 * read as if it did. After the page comes an EOF token.
 */
public final class Tokenizer {
    private final List<Token> tokens;
    private int next;

    public Tokenizer(Reader reader, TokenizerState state) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        try {
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        tokens = tokenize(sb.toString());
        Token first = null;
        // Style, VML and conditional-comment tokens are passed over when looking for the first
        // real token. A page with no tag or text at all also gets the implicit html, since first
        // stays null.
        for (Token t : tokens) {
            if (t.type == TokenType.StartTag || t.type == TokenType.EndTag || t.type == TokenType.Character) {
                first = t;
                break;
            }
        }
        if (!(first instanceof StartTag && ((StartTag) first).name == HtmlTag.Html)) {
            tokens.add(0, StartTag.implicitHtml);
        }
    }

    public Token nextToken() {
        // After the last token every call returns the shared EOF token, so callers may keep
        // asking.
        return next < tokens.size() ? tokens.get(next++) : TokenConstants.EOF_TOKEN;
    }

    static List<Token> tokenize(String html) {
        List<Token> out = new ArrayList<>();
        int n = html.length();
        int i = 0;
        while (i < n) {
            int lt = html.indexOf('<', i);
            // a '<' not followed by a letter, '/', '!' or '?' is text
            while (lt >= 0 && lt + 1 < n && !Character.isLetter(html.charAt(lt + 1))
                    && "/!?".indexOf(html.charAt(lt + 1)) < 0) {
                lt = html.indexOf('<', lt + 1);
            }
            // A '<' with nothing after it cannot open markup and stays in the text, so "x <" is
            // one text run.
            if (lt < 0 || lt + 1 >= n) {
                lt = n;
            }
            if (lt > i) {
                // Text before markup is entity-decoded here; an unterminated tag further down is
                // kept as text without decoding.
                text(out, HtmlText.decode(html.substring(i, lt)));
            }
            if (lt >= n) {
                break;
            }
            // An unclosed comment runs to the end of input, and a plain comment yields no token.
            // For "<!--[if gte vml 1]><v:shape/><![endif]-->" the condition is " gte vml 1", with
            // its leading space kept. The inner text is "<v:shape/>" once the "<![endif]" tail and
            // the '>' are cut.
            if (html.startsWith("<!--", lt)) {
                int end = html.indexOf("-->", lt + 4);
                end = end < 0 ? n : end;
                String body = html.substring(lt + 4, end);
                int close = body.indexOf(']');
                if (body.startsWith("[if") && close > 0) {
                    ConditionCommentToken start = new ConditionCommentToken(body.substring(3, close));
                    String inner = body.substring(close + 1).replaceAll("<!\\[endif\\]$", "");
                    if (inner.startsWith(">")) {
                        inner = inner.substring(1);
                    }
                    out.add(start);
                    // Content under a VML condition stays one raw VmlToken. Any other condition's
                    // content is tokenized like the page, and its tokens sit between the two
                    // markers.
                    if (start.condition.isVml()) {
                        out.add(new VmlToken(inner));
                    } else {
                        out.addAll(tokenize(inner));
                    }
                    out.add(new Token(TokenType.EndIfComment, null));
                }
                // Skips the "-->"; min keeps i at n when the comment had no end.
                i = Math.min(n, end + 3);
                continue;
            }
            int gt = html.indexOf('>', lt);
            // With no '>' left, the rest of the input from the '<' becomes text.
            if (gt < 0) {
                text(out, html.substring(lt));
                break;
            }
            i = gt + 1;
            String tag = html.substring(lt + 1, gt);
            // downlevel-revealed conditions: <![if !supportLists]> ... <![endif]>
            if (tag.startsWith("![if") && tag.endsWith("]")) {
                // Here the condition starts after "![if", so "![if !supportLists]" gives "
                // !supportLists".
                out.add(new ConditionCommentToken(tag.substring(4, tag.length() - 1)));
                continue;
            }
            if (tag.startsWith("![endif")) {
                out.add(new Token(TokenType.EndIfComment, null));
                continue;
            }
            boolean end = tag.startsWith("/");
            // Takes the first word after an optional '/' and spaces, lower-cased, so "/TD class=x"
            // gives "td". A tag such as "!DOCTYPE html" does not match and keeps its whole text.
            // The '!' test below drops it, along with '?' instructions and names with no HtmlTag.
            String name = tag.replaceFirst("^/?\\s*([A-Za-z][A-Za-z0-9:]*).*$", "$1").toLowerCase(Locale.ROOT);
            HtmlTag t = ImportCache.tag(name);
            if (t == null || tag.startsWith("!") || tag.startsWith("?")) {
                continue;
            }
            // Only StartTag keeps the source name, so "h1" and "p" still differ there although
            // both map to P.
            out.add(end ? new EndTag(t) : new StartTag(t, name));
            // Script and style bodies are not tokenized: i jumps to the matching close tag, found
            // case-insensitively, or to the end when there is none. Because title maps to Script,
            // a title's text is skipped too; only a style body is kept, as one Style token.
            if (!end && (t == HtmlTag.Script || t == HtmlTag.Style)) {
                int close = html.toLowerCase(Locale.ROOT).indexOf("</" + name, i);
                close = close < 0 ? n : close;
                if (t == HtmlTag.Style) {
                    out.add(new Token(TokenType.Style, html.substring(i, close)));
                }
                i = close;
            }
        }
        return out;
    }

    /** Blank text counts only between pieces of inline text, not between blocks. */
    private static void text(List<Token> out, String s) {
        if (s.trim().isEmpty()) {
            Token last = out.isEmpty() ? null : out.get(out.size() - 1);
            HtmlTag lastTag = last instanceof StartTag ? ((StartTag) last).name
                    : last instanceof EndTag ? ((EndTag) last).name : null;
            // Whitespace-only text is kept only after text, or after a b, u, span or a tag, start
            // or end. In "</b> <i>" the space survives, while the line break between "</p>" and
            // "<p>" is dropped, as is any blank text at the very start.
            boolean inline = last != null && last.type == TokenType.Character || lastTag == HtmlTag.B
                    || lastTag == HtmlTag.U || lastTag == HtmlTag.Span || lastTag == HtmlTag.A;
            if (!inline) {
                return;
            }
        }
        out.add(new Token(TokenType.Character, s));
    }

    /** The element a tag name stands for, or null for one the importer drops. */
    static HtmlTag map(String name) {
        // Several names share one element: div, ul and ol become Div, and p, li and h1 to h6
        // become P. Any name not listed gives null.
        switch (name) {
            case "html": return HtmlTag.Html;
            case "head": return HtmlTag.Head;
            case "body": return HtmlTag.Body;
            case "div": case "ul": case "ol": case "blockquote": case "center": case "section": case "article":
                return HtmlTag.Div;
            case "p": case "li": case "pre": case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
                return HtmlTag.P;
            case "span": case "font": case "i": case "em": return HtmlTag.Span;
            case "a": return HtmlTag.A;
            case "b": case "strong": return HtmlTag.B;
            case "u": case "ins": return HtmlTag.U;
            case "table": return HtmlTag.Table;
            case "tr": return HtmlTag.Tr;
            case "td": case "th": return HtmlTag.Td;
            case "br": return HtmlTag.Br;
            case "script": case "title": return HtmlTag.Script;
            case "style": return HtmlTag.Style;
            default: return null;
        }
    }
}

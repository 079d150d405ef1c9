package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * The HTML importer: a tokenizer, the tree builder that HtmlTreeBuilderState drives (open elements,
 * implied tags), and the writer of the inserted tokens into the document's paragraphs. A row of a
 * table becomes one paragraph with its cells parted by tabs.
 */
public final class HtmlTreeBuilder {
    public HtmlTreeBuilderState state = HtmlTreeBuilderState.Start;
    /** Set by a state that is done with the token; left false, the token goes to the new state. */
    public boolean reprocess;
    public boolean inScript;
    public final StyleText styleBuilder = new StyleText();

    /** Style text and VML met in the page. */
    public static final class StyleText {
        public final StringBuilder data = new StringBuilder();
    }

    private final ArrayDeque<HtmlTag> open = new ArrayDeque<>();
    /** After an element closes, the state for the element now open. */
    public final Supplier<HtmlTreeBuilderState> inBodyState = this::stateOfOpenElement;
    public final Supplier<HtmlTreeBuilderState> inBodyStateAfterA = this::stateOfOpenElement;
    public final Supplier<HtmlTreeBuilderState> afterHeadState = this::stateOfOpenElement;

    private final DocumentModel model;
    private StringBuilder para;
    private String paraSource;
    /** Source name of a block start tag the states passed over (a heading right in the body). */
    private String pendingSource;
    private int paraChars;
    private int boldChars;
    private int underlineChars;
    private int bold;
    private int underline;
    private List<String> row;
    private StringBuilder cell;

    private HtmlTreeBuilder(DocumentModel model) {
        this.model = model;
    }

    /** Reads the page into the model's paragraphs. */
    public static void read(String html, DocumentModel model) {
        HtmlTreeBuilder tb = new HtmlTreeBuilder(model);
        for (Token t : tokenize(html)) {
            tb.process(t);
        }
        tb.process(new Token(Token.Type.EOF, null));
        tb.flushParagraph();
    }

    private void process(Token t) {
        if (t instanceof StartTag && ((StartTag) t).name == HtmlTag.P && ((StartTag) t).source != null) {
            pendingSource = ((StartTag) t).source;
        }
        // a state that neither takes the token nor moves on would hold it for ever
        for (int i = 0; i < 64; i++) {
            reprocess = false;
            state.process(t, this);
            if (reprocess) {
                break;
            }
        }
    }

    private HtmlTreeBuilderState stateOfOpenElement() {
        HtmlTag top = open.peek();
        if (top == null) {
            return HtmlTreeBuilderState.Start;
        }
        boolean inA = open.contains(HtmlTag.A);
        switch (top) {
            case Html: return HtmlTreeBuilderState.HtmlEnd;
            case Head: return HtmlTreeBuilderState.HeadStart;
            case Body: return HtmlTreeBuilderState.BodyEnd;
            case Div: return HtmlTreeBuilderState.DivEnd;
            case Table: return HtmlTreeBuilderState.TableStart;
            case Tr: return HtmlTreeBuilderState.RowStartFromCellStart;
            case Td: return HtmlTreeBuilderState.CellStartFromPStart;
            case P: return HtmlTreeBuilderState.PStart;
            case U: return inA ? HtmlTreeBuilderState.UStartAfterAStart : HtmlTreeBuilderState.UStart;
            case B: return inA ? HtmlTreeBuilderState.BStartAfterAStart : HtmlTreeBuilderState.BStart;
            case Span: return inA ? HtmlTreeBuilderState.SpanStartAfterAStart : HtmlTreeBuilderState.SpanStart;
            case A: return HtmlTreeBuilderState.AStart;
            case Style: return HtmlTreeBuilderState.StyleStart;
            default: return HtmlTreeBuilderState.BodyStart;
        }
    }

    public void insertElement(HtmlTag tag) {
        open.push(tag);
    }

    /** Closes the open element; with none open, the html element. */
    public HtmlTag pop() {
        return open.isEmpty() ? HtmlTag.Html : open.pop();
    }

    /** Writes a token the states let through into the document. */
    public void insert(Token t) {
        switch (t.type) {
            case StartTag: {
                StartTag s = (StartTag) t;
                switch (s.name) {
                    case P:
                        flushParagraph();
                        para = new StringBuilder();
                        paraSource = s.source != null ? s.source : pendingSource;
                        pendingSource = null;
                        break;
                    case B: bold++; break;
                    case U: underline++; break;
                    case Tr: row = new ArrayList<>(); break;
                    case Td: cell = new StringBuilder(); break;
                    default: break;
                }
                break;
            }
            case EndTag:
                switch (((EndTag) t).name) {
                    case P: flushParagraph(); break;
                    case B: bold = Math.max(0, bold - 1); break;
                    case U: underline = Math.max(0, underline - 1); break;
                    case Td:
                        flushParagraph();
                        if (row != null && cell != null) {
                            row.add(cell.toString().trim());
                        }
                        cell = null;
                        break;
                    case Tr:
                        if (row != null && !row.isEmpty()) {
                            model.appendParagraph(String.join("\t", row));
                        }
                        row = null;
                        break;
                    default: break;
                }
                break;
            case Character:
                if (para != null) {
                    String s = t.data.replaceAll("\\s+", " ");
                    para.append(s);
                    int n = s.trim().length();
                    paraChars += n;
                    boldChars += bold > 0 ? n : 0;
                    underlineChars += underline > 0 ? n : 0;
                }
                break;
            case Style:
                styleBuilder.data.append(t.data);
                break;
            default:
                break;
        }
    }

    private void flushParagraph() {
        if (para == null) {
            return;
        }
        String text = para.toString().replaceAll("\\s+", " ").trim();
        String source = paraSource;
        boolean allBold = paraChars > 0 && boldChars == paraChars;
        boolean allUnderline = paraChars > 0 && underlineChars == paraChars;
        para = null;
        paraSource = null;
        paraChars = boldChars = underlineChars = 0;
        if (cell != null) {
            if (!text.isEmpty()) {
                cell.append(cell.length() > 0 ? " " : "").append(text);
            }
            return;
        }
        // implied paragraphs of blank text between blocks are not paragraphs of the page
        if (text.isEmpty() && source == null) {
            return;
        }
        DocumentModel.Para p = model.appendParagraph(text);
        p.bold = allBold;
        p.underline = allUnderline;
        if (source != null && source.matches("h[1-6]")) {
            p.bold = true;
            p.fontSize = Math.max(12, 24 - 2 * (source.charAt(1) - '0'));
        } else if ("li".equals(source)) {
            p.bullet = "\u2022";
            p.leftIndent = 18;
        }
    }

    /** The page as tokens: tags mapped onto HtmlTag (others dropped), text with entities decoded. */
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
            if (lt < 0 || lt + 1 >= n) {
                lt = n;
            }
            if (lt > i) {
                text(out, HtmlText.decode(html.substring(i, lt)));
            }
            if (lt >= n) {
                break;
            }
            if (html.startsWith("<!--", lt)) {
                int end = html.indexOf("-->", lt + 4);
                end = end < 0 ? n : end;
                String body = html.substring(lt + 4, end);
                if (body.startsWith("[if") && body.contains("vml")) {
                    out.add(new VmlToken(body.substring(body.indexOf(']') + 1).replaceAll("<!\\[endif\\]$", "")));
                }
                i = Math.min(n, end + 3);
                continue;
            }
            int gt = html.indexOf('>', lt);
            if (gt < 0) {
                text(out, html.substring(lt));
                break;
            }
            i = gt + 1;
            String tag = html.substring(lt + 1, gt);
            boolean end = tag.startsWith("/");
            String name = tag.replaceFirst("^/?\\s*([A-Za-z][A-Za-z0-9:]*).*$", "$1").toLowerCase(Locale.ROOT);
            HtmlTag t = map(name);
            if (t == null || tag.startsWith("!") || tag.startsWith("?")) {
                continue;
            }
            out.add(end ? new EndTag(t) : new StartTag(t, name));
            if (!end && (t == HtmlTag.Script || t == HtmlTag.Style)) {
                int close = html.toLowerCase(Locale.ROOT).indexOf("</" + name, i);
                close = close < 0 ? n : close;
                if (t == HtmlTag.Style) {
                    out.add(new Token(Token.Type.Style, html.substring(i, close)));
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
            boolean inline = last != null && last.type == Token.Type.Character || lastTag == HtmlTag.B
                    || lastTag == HtmlTag.U || lastTag == HtmlTag.Span || lastTag == HtmlTag.A;
            if (!inline) {
                return;
            }
        }
        out.add(new Token(Token.Type.Character, s));
    }

    private static HtmlTag map(String name) {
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

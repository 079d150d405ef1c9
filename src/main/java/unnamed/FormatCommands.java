package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Paragraph and character format of the paragraphs a selection touches, as the Writer's format
 * menu gives it: styles resolved by the document's property resolver (DefaultPropertyResolver
 * over its StyleSheet), alignment and indents through the paragraph table, bullets and
 * numbering through the numbering tables. Each command is one undo step.
 */
public final class FormatCommands {
    private final WriterDocument document;

    public FormatCommands(WriterDocument document) {
        this.document = document;
    }

    private List<ParagraphTable.ParagraphEntry> paragraphs(int start, int end) {
        ParagraphTable table = document.getModel().getParagraphTable();
        List<ParagraphTable.ParagraphEntry> out = new ArrayList<>();
        ParagraphTable.ParagraphEntry e = table.entryAt(start);
        do {
            out.add(e);
            e = e.next();
        } while (!e.isSentinel() && e.position() < end);
        return out;
    }

    private DocumentModel.Para para(ParagraphTable.ParagraphEntry e) {
        return document.getModel().getParagraphs().get(e.getIndex());
    }

    private static PropertySet with(PropertySet props, int key, Object value) {
        PropertyBuilder b = new PropertyBuilder(props);
        b.put(key, value);
        return b.build();
    }

    /** Gives the paragraphs the style at index of the style sheet; its font comes from the resolver. */
    public void applyStyle(int start, int end, int index) {
        DocRange range = document.getTextDocument().getMainRange();
        Style style = range.getStyleSheet().getStyle(index);
        PropertyResolver resolver = ProtectionRegistry.forDocument(range);
        document.beginEdit();
        for (ParagraphTable.ParagraphEntry e : paragraphs(start, end)) {
            e.setProperties(with(e.getProperties(), 191, index));
            // the resolver takes the paragraph of the run's start: a run begins at the paragraph
            range.getCharRuns().split(e.position());
            PropertySet chars = resolver.resolveCharProps(range.getCharRuns().runAt(e.position()), 0);
            DocumentModel.Para p = para(e);
            p.style = style.getName();
            p.fontSize = chars.getFloat(StyleSheet.FONT_SIZE, p.fontSize);
            p.bold = chars.getBoolean(StyleSheet.BOLD, false);
            p.italic = chars.getBoolean(StyleSheet.ITALIC, false);
        }
    }

    /** 0 left, 1 centre, 2 right, 3 justified: by the engine's paragraph properties of the selection. */
    public void setAlignment(int start, int end, int align) {
        new ParagraphProperties(new TextSelection(document.getTextDocument().getMainRange(), start, end))
                .setAlignment(align);
    }

    /** Moves the left indent by one list level (half an inch) in or out, never below 0; one undo step. */
    public void changeIndent(int start, int end, boolean more) {
        DocRange range = document.getTextDocument().getMainRange();
        document.beginGroup();
        try {
            for (ParagraphTable.ParagraphEntry e : paragraphs(start, end)) {
                float left = e.getProperties().getFloat(ParagraphTable.LEFT_INDENT, 0);
                left = more ? left + ListTemplate.LEVEL_INDENT : Math.max(0, left - ListTemplate.LEVEL_INDENT);
                new ParagraphProperties(new TextSelection(range, e.position(), e.getEnd())).setLeftIndent(left);
            }
        } finally {
            document.endGroup();
        }
    }

    /**
     * Character format (5 bold, 6 italic, 8 underline): on for all, or off when all have it; of
     * the selected text's runs (through the selection's property visitor), or of the caret's
     * paragraph when nothing is selected.
     */
    public void toggleCharacter(int start, int end, int key) {
        if (start < end) {
            DocumentModel model = document.getModel();
            CharRunTable runs = model.getCharRuns();
            boolean all = true;
            for (int cp = start; cp < end; cp = Math.min(runs.runAt(cp).getEnd(), model.paragraphAt(cp).end)) {
                all &= isSet(runs.getProperties(cp), model.paragraphAt(cp), key);
            }
            Object value = key == 8 ? (Object) Integer.valueOf(all ? 0 : 1) : Boolean.valueOf(!all);
            document.beginEdit();
            PropertyStore.modify(runs, start, end,
                    new PropertySetApplier(new TextSelection(start, end), PropertySet.single(key, value)));
            return;
        }
        DocumentModel.Para at = document.getModel().paragraphAt(start);
        if (at.end - 1 > at.start) {
            // the caret's paragraph as if selected: its runs of a format of their own are judged and set too
            toggleCharacter(at.start, at.end - 1, key);
            return;
        }
        List<ParagraphTable.ParagraphEntry> ps = paragraphs(start, start + 1);
        boolean all = true;
        for (ParagraphTable.ParagraphEntry e : ps) {
            all &= flag(para(e), key);
        }
        document.beginEdit();
        for (ParagraphTable.ParagraphEntry e : ps) {
            DocumentModel.Para p = para(e);
            if (key == StyleSheet.BOLD) {
                p.bold = !all;
            } else if (key == StyleSheet.ITALIC) {
                p.italic = !all;
            } else {
                p.underline = !all;
            }
        }
    }

    /** Whether a run has the format key, from its own properties or else its paragraph's. */
    static boolean isSet(PropertySet run, DocumentModel.Para p, int key) {
        Object v = run.get(key);
        if (v instanceof Integer) {
            return (Integer) v != 0;
        }
        return v instanceof Boolean ? (Boolean) v : flag(p, key);
    }

    private static boolean flag(DocumentModel.Para p, int key) {
        return key == StyleSheet.BOLD ? p.bold : key == StyleSheet.ITALIC ? p.italic : p.underline;
    }

    /**
     * Puts the paragraphs in a bulleted (format 23) or numbered (0) list, continuing the list of
     * the paragraph before when it is of that kind; when they all are in such a list already,
     * takes them out. The list level's indent is what the resolver gives the paragraph.
     */
    public void toggleList(int start, int end, int format) {
        DocumentModel model = document.getModel();
        AutoNumberTable numbering = model.getNumbering();
        List<ParagraphTable.ParagraphEntry> ps = paragraphs(start, end);
        boolean all = true;
        for (ParagraphTable.ParagraphEntry e : ps) {
            all &= format == listFormat(numbering, e.getProperties());
        }
        if (all) {
            // the list engine takes the paragraphs out and drops the lists and templates left
            // unused; its edits are this one undo step
            DocRange main = document.getTextDocument().getMainRange();
            document.beginGroup();
            try {
                new ListFormatter(new TextSelection(main, start, Math.max(end, start + 1)))
                        .removeNumbering(format == ListData.BULLET ? NumberType.BULLET : NumberType.NUMBERED, false);
            } finally {
                document.endGroup();
            }
            for (ParagraphTable.ParagraphEntry e : ps) {
                PropertyBuilder b = new PropertyBuilder(e.getProperties());
                b.remove(235);
                b.remove(234);
                b.put(ParagraphTable.LEFT_INDENT, 0.0F);
                b.put(ParagraphTable.FIRST_LINE_INDENT, 0.0F);
                e.setProperties(b.build());
                para(e).bullet = null;
            }
            model.renumber();
            return;
        }
        document.beginEdit();
        ParagraphTable.ParagraphEntry before = ps.get(0).previous();
        int numId;
        if (before != null && listFormat(numbering, before.getProperties()) == format) {
            numId = before.getProperties().getInt(235, -1);
        } else {
            numId = document.getTextDocument().getDocumentIds().nextId();
            ListData list = new ListData(numId);
            list.setNumberFormat(format);
            PropertyBuilder level = new PropertyBuilder();
            level.put(ParagraphTable.LEFT_INDENT, ListTemplate.LEVEL_INDENT);
            level.put(ParagraphTable.FIRST_LINE_INDENT, -ListTemplate.LEVEL_INDENT / 2);
            ListLevel first = new ListLevel(document.getTextDocument(), level.build());
            first.setNumberFormat(format);
            first.setNumberText(format == ListData.BULLET ? "\u2022" : "\u0000.");
            list.getLevels().add(first);
            numbering.listTable.add(list);
            LfoData lfo = new LfoData(document.getTextDocument());
            lfo.setLsid(list.getLsid());
            numbering.lfoTable.put(numId, lfo);
        }
        DocRange range = document.getTextDocument().getMainRange();
        PropertyResolver resolver = ProtectionRegistry.forDocument(range);
        for (ParagraphTable.ParagraphEntry e : ps) {
            PropertyBuilder b = new PropertyBuilder(e.getProperties());
            b.put(235, numId);
            b.put(234, 0);
            if (!b.contains(191)) {
                b.put(191, 0);
            }
            // the list level's indents apply where the paragraph sets none of its own
            b.remove(ParagraphTable.LEFT_INDENT);
            b.remove(ParagraphTable.FIRST_LINE_INDENT);
            e.setProperties(b.build());
            PropertySet resolved = resolver.resolveParaProps(e, 2);
            PropertyBuilder indents = new PropertyBuilder(e.getProperties());
            indents.put(ParagraphTable.LEFT_INDENT, resolved.getFloat(ParagraphTable.LEFT_INDENT, 0));
            indents.put(ParagraphTable.FIRST_LINE_INDENT, resolved.getFloat(ParagraphTable.FIRST_LINE_INDENT, 0));
            e.setProperties(indents.build());
        }
        model.renumber();
    }

    /** The number format of the list props puts the paragraph in, or -1. */
    private static int listFormat(AutoNumberTable numbering, PropertySet props) {
        if (!props.contains(235)) {
            return -1;
        }
        LfoData lfo = numbering.lfoTable.get(props.getInt(235, -1));
        ListData list = lfo == null ? null : numbering.listTable.findList(lfo.getLsid());
        return list == null ? -1 : list.getNumberFormat();
    }
}

package unnamed;

import unnamed.CharRunTable.CharRunIterator;
import unnamed.ParagraphTable.ParagraphEntry;

final class LineLayout {
    boolean alwaysAdjust;
    private boolean inField;
    private boolean inHyperlink;
    int currentPos;
    DocRange charSource;
    FieldBookmark.Field fieldInfo;
    FieldTracker fieldTracker;
    boolean hasMarkers;
    CellBase context;
    Owner styleContext;
    StyleLookup styleLookup;
    TextSpan currentSpan;
    LayoutSettings settings;
    char[] charBuffer;
    char[] spaceBuffer;
    LayoutOutput output;
    LineBuilder lineBuilder;
    SpanQueue<TextSpan> runQueue;
    boolean rightToLeft;
    boolean skipOverlap;
    int spanEnd;
    boolean trimLeadingSpaces;
    private int linkIndex;
    boolean suppressHidden;
    boolean wrapOnBreak;
    private CharRunIterator cachedRun;
    private int cachedStart;
    private int cachedEnd;

    public LineLayout(final LayoutOutput output, final CellBase context) {
        super();
        this.currentPos = -1;
        this.fieldInfo = new FieldBookmark.Field();
        this.linkIndex = -1;
        this.skipOverlap = false;
        this.context = context;
        this.settings = context.settings;
        this.styleContext = context.layout.owner;
        this.output = output;
        this.lineBuilder = new LineBuilder(output);
        this.runQueue = output.spans.createQueue();
        this.fieldTracker = new FieldTracker(context);
    }

    private boolean isWrapPoint(final int position) {
        final unnamed.writer.Paragraph paragraph = DocumentLookup.getCellAt(this.charSource, position);
        return paragraph != null && (paragraph.isRowEnd() || (paragraph.isCellMark() && paragraph.getCellInfo().getKindCode() == 3) || paragraph.getNestedTable() != null);
    }

    private Segment allocSegment(final int type, final int length, final PropertySet props) {
        final Segment segment = this.output.segments.obtain();
        segment.type = type;
        segment.bufferStart = this.output.bufferPos;
        segment.length = length;
        segment.props = props;
        final int needed = this.output.bufferPos + length;
        if (needed > this.output.buffer.length) {
            this.output.ensureCapacity(needed);
        }
        this.output.bufferPos = needed;
        return segment;
    }

    private void addReplacedText(final int position, final String text, final PropertySet props) {
        final Segment segment = this.allocSegment(1, text.length(), props);
        segment.span = this.currentSpan;
        segment.spanOffset = position - this.currentSpan.start;
        segment.spanLength = 1;
        this.applyRunProps(segment, props);
        segment.ownsText = true;
        segment.textVisible = true;
        if (this.currentSpan.spanKind != 2) {
            final RevisionInfo deletion = (RevisionInfo)props.<RevisionInfo>get(46);
            if (deletion != null) {
                segment.revAuthor = this.context.layout.resolver.authorIndex(deletion.authorKey());
            }
            else {
                final RevisionInfo insertion = (RevisionInfo)props.<RevisionInfo>get(45);
                if (insertion != null) {
                    segment.revAuthor = this.context.layout.resolver.authorIndex(insertion.authorKey());
                }
            }
        }
        segment.linkIndex = this.linkIndex;
        System.arraycopy(text.toCharArray(), 0, this.output.buffer, segment.bufferStart, segment.length);
        this.lineBuilder.add(segment);
    }

    private void addFieldText(final FieldTracker.Range range, int skip, final PropertySet props) {
        if (this.hasMarkers) {
            boolean hidden = false;
            if (props.<RevisionInfo>get(45) != null) {
                hidden = (this.rightToLeft || hidden);
                this.recordMarker(this.currentPos, 1);
            }
            if (props.<RevisionInfo>get(46) != null) {
                hidden = (!this.rightToLeft || hidden);
                this.recordMarker(this.currentPos, 0);
            }
            if (props.contains(48)) {
                this.recordMarker(this.currentPos, 2);
            }
            if (hidden) {
                return;
            }
        }
        if (!props.getBoolean(18, false)) {
            skip = Math.max(skip, 0);
            final Segment segment = this.allocSegment(1, range.text.length() - skip, props);
            segment.span = this.currentSpan;
            segment.spanOffset = (int)(range.resultRange >>> 32) - this.currentSpan.start;
            segment.spanLength = PackedRange.lengthOf(range.resultRange);
            segment.inField = true;
            segment.textVisible = true;
            System.arraycopy(range.text.toCharArray(), skip, this.output.buffer, segment.bufferStart, segment.length);
            this.lineBuilder.add(segment);
        }
    }

    private void applyRunProps(final Segment segment, final PropertySet props) {
        segment.revIns = props.contains(45);
        segment.revDel = props.contains(46);
        segment.revMoved = props.contains(48);
        segment.visible = props.getBoolean(27, true);
        segment.inField = this.inField;
        segment.inHyperlink = this.inHyperlink;
        int fontClass = 0;
        final String fontName = props.getString(3, null);
        if (fontName != null) {
            if (!"Wingdings".equalsIgnoreCase(fontName) && !"WPS Special 1".equalsIgnoreCase(fontName)) {
                if ("MT Extra".equalsIgnoreCase(fontName) || "WPS Special 2".equalsIgnoreCase(fontName)) {
                    fontClass = 3;
                }
                else if ("Symbol".equalsIgnoreCase(fontName) || "WPS Special 3".equalsIgnoreCase(fontName)) {
                    fontClass = 2;
                }
            }
            else {
                fontClass = 1;
            }
        }
        this.lineBuilder.fontClass = fontClass;
    }

    private void layoutSpan(final TextSpan span, final float maxWidth, int offset) {
        if (span.type == 0) {
            this.currentSpan = span;
            this.charSource = this.currentSpan.doc;
            this.styleLookup = this.context.layout.resolverCache.getCache(this.charSource);
            this.rightToLeft = this.currentSpan.rightToLeft;
            this.currentPos = this.currentSpan.start + offset;
            this.spanEnd = Math.min(this.currentSpan.start + this.currentSpan.length, this.charSource.getLength());
            this.hasMarkers = ((this.currentSpan.spanKind == 0 || this.currentSpan.spanKind == 2) && this.currentSpan.rightToLeft);
            if (this.hasMarkers && this.currentPos == this.settings.getStart()) {
                if (this.settings.defaults.contains(237)) {
                    this.recordMarker(this.currentPos, 3);
                }
                this.suppressHidden = this.settings.defaults.getBoolean(223, false);
            }
            while (this.currentPos < this.spanEnd && this.output.width < maxWidth) {
                final FieldBookmark fields = this.charSource.fields();
                NodeList.Node fieldNode = fields.nodeAt(this.currentPos);
                if (fieldNode == fields.getTail()) {
                    fieldNode = null;
                }
                final HeaderTable headers = this.charSource.headers();
                NodeList.Node specialNode;
                if (headers == null) {
                    specialNode = null;
                }
                else {
                    specialNode = headers.nodeAt(this.currentPos);
                }
                if (specialNode != null && specialNode == headers.getTail()) {
                    specialNode = null;
                }
                final SelectionTracker selections = this.charSource.selections();
                NodeList.Node selectionNode;
                if (selections == null) {
                    selectionNode = null;
                }
                else {
                    selectionNode = selections.nodeAt(this.currentPos);
                }
                if (selectionNode != null && selectionNode == selections.getTail()) {
                    selectionNode = null;
                }
                if (this.skipOverlap && selectionNode != null && selectionNode.pos() == this.currentPos) {
                    selectionNode = selectionNode.next();
                    if (selectionNode != null && selectionNode == selections.getTail()) {
                        selectionNode = null;
                    }
                }
                if (specialNode == null) {
                    if (selectionNode != null) {
                        specialNode = selectionNode;
                    }
                    else {
                        specialNode = null;
                    }
                }
                else if (selectionNode != null && selectionNode.pos() <= specialNode.pos()) {
                    specialNode = selectionNode;
                }
                this.inField = false;
                this.inHyperlink = false;
                this.linkIndex = -1;
                if (fieldNode != null) {
                    if (specialNode == null || specialNode.pos() > fieldNode.pos()) {
                        if (!this.layoutSpecialAt(fieldNode, maxWidth)) {
                            break;
                        }
                    }
                    else if (!this.layoutSpecialNode(specialNode, maxWidth)) {
                        break;
                    }
                }
                else if (specialNode != null) {
                    if (!this.layoutSpecialNode(specialNode, maxWidth)) {
                        break;
                    }
                }
                else if (!this.layoutRange(this.currentPos, this.spanEnd, maxWidth)) {
                    break;
                }
            }
            this.lineBuilder.endSegment();
        }
        else if (3 == span.type) {
            this.currentSpan = span;
            this.charSource = span.doc;
            this.styleLookup = this.context.layout.resolverCache.getCache(this.charSource);
            this.rightToLeft = this.currentSpan.rightToLeft;
            this.inField = false;
            this.inHyperlink = false;
            this.linkIndex = -1;
            this.currentPos = span.start;
            final CharRunIterator run = this.charSource.runs().iteratorAt(span.start);
            PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
            if ((this.alwaysAdjust || this.currentSpan.stripFlags) && (Float.compare(props.getFloat(25, 0.0f), 0.0f) != 0 || props.getInt(13, 0) != 0 || props.getBoolean(17, false) || props.getBoolean(16, false))) {
                final PropertyBuilder builder = new PropertyBuilder(props);
                builder.remove(25);
                builder.remove(13);
                if (this.currentSpan.stripFlags) {
                    builder.remove(17);
                    builder.remove(16);
                }
                props = builder.build();
            }
            span.props = props;
            final FieldBookmark.Field field = this.charSource.fields().fieldAt(this.currentPos);
            if (field != null) {
                this.inField = true;
                if (field.node.flags == FieldType.FieldHyperlink.code()) {
                    this.inHyperlink = true;
                    this.linkIndex = this.context.layout.resolver.links.find(this.charSource.getType(), field.end);
                }
            }
            final Segment segment = this.allocSegment(0, span.length, span.props);
            segment.span = span;
            segment.spanOffset = offset;
            segment.spanLength = span.length - offset;
            this.applyRunProps(segment, span.props);
            System.arraycopy(span.text.toCharArray(), 0, this.output.buffer, segment.bufferStart, segment.length);
            this.lineBuilder.add(segment);
            this.lineBuilder.closeGroup();
        }
        else if (offset <= span.length - 1) {
            int textStart;
            if (span.skipStart > 0) {
                textStart = span.skipStart + offset;
            }
            else {
                textStart = offset;
            }
            final Segment segment = this.allocSegment(0, span.length - textStart, span.props);
            segment.span = span;
            segment.spanOffset = offset;
            segment.spanLength = span.length - offset;
            this.applyRunProps(segment, span.props);
            System.arraycopy(span.text.toCharArray(), textStart, this.output.buffer, segment.bufferStart, segment.length);
            this.lineBuilder.add(segment);
            this.lineBuilder.endSegment();
        }
    }

    private boolean addListMarker(final int position, final AnnotationTable.AnnotationNode node) {
        final CharRunIterator run = this.charSource.runs().iteratorAt(position);
        final PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
        this.currentPos = position + 1;
        if (!this.isHiddenRun(position, props)) {
            final MarkerFactory markers = this.context.layout.markers;
            String text = null;
            if (markers != null) {
                text = markers.annotationText(node);
            }
            if (text != null) {
                this.lineBuilder.markerKind = 10;
                this.addReplacedText(position, text, props);
            }
        }
        return true;
    }

    private boolean layoutSpecialAt(final NodeList.Node node, final float maxWidth) {
        final FieldBookmark.FieldNode fieldNode = (FieldBookmark.FieldNode)node;
        if (this.currentPos == fieldNode.pos()) {
            switch (fieldNode.getKind()) {
                case 19: {
                    int skip;
                    if (this.currentPos == this.currentSpan.start) {
                        skip = this.currentSpan.skipStart;
                    }
                    else {
                        skip = 0;
                    }
                    this.inField = true;
                    this.fieldInfo.node = fieldNode;
                    this.fieldInfo.parent = fieldNode.getField();
                    this.fieldInfo.end = ((this.fieldInfo.parent == null) ? fieldNode.getEndNode() : this.fieldInfo.parent.getEndNode());
                    final FieldTracker.Range range = this.fieldTracker.locate(this.fieldInfo);
                    if (range == null) {
                        if (this.fieldInfo.end != null) {
                            this.currentPos = this.fieldInfo.end.pos() + 1;
                        }
                        else {
                            ++this.currentPos;
                        }
                        break;
                    }
                    final int kind = this.fieldInfo.node.flags;
                    if (FieldType.FieldShape.code() == kind) {
                        int pos = (int)(range.codeRange >>> 32);
                        CharRunIterator run = this.charSource.runs().iteratorAt(pos);
                        PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
                        long runRange = run.packedRange();
                        for (int codeEnd = (int)range.codeRange; pos < codeEnd; ++pos) {
                            final char ch = this.charSource.charAt(pos);
                            if ('\u0001' == ch) {
                                if (!PackedRange.containsIndex(runRange, pos)) {
                                    run = this.charSource.runs().iteratorAt(pos);
                                    props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
                                    runRange = run.packedRange();
                                }
                                boolean hidden = false;
                                if (this.hasMarkers) {
                                    if (props.<RevisionInfo>get(45) != null) {
                                        hidden = (this.rightToLeft || hidden);
                                        this.recordMarker(pos, 1);
                                    }
                                    if (props.<RevisionInfo>get(46) != null) {
                                        hidden = (!this.rightToLeft || hidden);
                                        this.recordMarker(pos, 0);
                                    }
                                    if (props.contains(48)) {
                                        this.recordMarker(pos, 2);
                                    }
                                    if (hidden) {
                                        continue;
                                    }
                                }
                                if (!props.getBoolean(18, false)) {
                                    final Segment segment = this.allocSegment(0, 1, props);
                                    segment.span = this.currentSpan;
                                    segment.spanOffset = pos - this.currentSpan.start;
                                    segment.spanLength = 1;
                                    this.applyRunProps(segment, props);
                                    this.lineBuilder.addMarker(segment, segment.bufferStart, pos);
                                }
                            }
                            else if (CharClass.isBoundary(ch)) {
                                final ParagraphEntry paragraph = this.charSource.paragraphs().entryAt(pos);
                                final CharRunIterator charRun = this.charSource.runs().iteratorAt(pos);
                                final PropertySet paragraphProps = this.styleLookup.createFallbackStyle(paragraph, this.rightToLeft);
                                final PropertySet charProps = this.styleLookup.resolveStyle(charRun, paragraphProps, this.rightToLeft);
                                if (!PropertyFlags.isSkippable(paragraphProps) && !TextUtil.isMarked(charProps)) {
                                    this.currentPos = pos + 1;
                                    this.addBreakChar(this.currentPos, false);
                                    this.output.stopAtBreak = true;
                                    return false;
                                }
                            }
                        }
                        this.currentPos = (int)range.resultRange;
                    }
                    else if ((FieldType.FieldTime.code() != kind && FieldType.FieldDate.code() != kind) || range.isComputed) {
                        if (range.hasResult) {
                            if (range.isComputed) {
                                final CharRunIterator run = this.charSource.runs().iteratorAt((int)(range.resultRange >>> 32) + 1);
                                final PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
                                this.addFieldText(range, skip, props);
                                this.currentPos = (int)range.resultRange;
                            }
                            else {
                                this.currentPos = (int)(range.codeRange >>> 32);
                            }
                        }
                        else if (this.fieldInfo.end != null) {
                            this.currentPos = this.fieldInfo.end.pos() + 1;
                        }
                        else {
                            ++this.currentPos;
                        }
                    }
                    else {
                        // Time and date fields show their code text
                        final CharRunIterator run = this.charSource.runs().iteratorAt((int)(range.resultRange >>> 32) + 1);
                        final PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
                        final int length = PackedRange.lengthOf(range.codeRange);
                        if (this.charBuffer == null || length > 128) {
                            this.charBuffer = new char[Math.max(length, 128)];
                        }
                        this.charSource.text().copyTo((int)(range.codeRange >>> 32), (int)range.codeRange, this.charBuffer, 0);
                        range.text = String.copyValueOf(this.charBuffer, 0, length);
                        this.addFieldText(range, skip, props);
                        this.currentPos = (int)range.resultRange;
                    }
                    break;
                }
                default: {
                    this.currentPos = fieldNode.pos() + 1;
                    break;
                }
            }
        }
        else {
            final FieldBookmark.Field field = this.charSource.fields().fieldAt(this.currentPos);
            if (field != null) {
                this.inField = true;
                if (field.node.flags == FieldType.FieldHyperlink.code()) {
                    this.inHyperlink = true;
                    this.linkIndex = this.context.layout.resolver.links.find(this.charSource.getType(), field.end);
                }
            }
            if (!this.layoutRange(this.currentPos, Math.min(this.spanEnd, fieldNode.pos()), maxWidth)) {
                return false;
            }
            if (fieldNode.getKind() == 21) {
                this.currentPos = fieldNode.pos() + 1;
            }
        }
        return true;
    }

    private void addBreakChar(final int position, final boolean plainOnly) {
        final char ch = this.charSource.text().charAt(position);
        switch (ch) {
            case '\u0007':
            case '\u000b':
            case '\f':
            case '\r':
            case '\u000e': {
                final CharRunIterator run = this.charSource.runs().iteratorAt(position);
                final PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
                if (plainOnly && !PropertyFlags.isSkippable(props)) {
                    break;
                }
                final Segment segment = this.output.segments.obtain();
                segment.type = 0;
                segment.bufferStart = this.output.bufferPos;
                segment.length = 1;
                segment.props = props;
                segment.span = this.currentSpan;
                segment.spanOffset = position - this.currentSpan.start;
                segment.spanLength = 1;
                segment.plainOnly = plainOnly;
                final int needed = segment.bufferStart + 1;
                if (needed > this.output.buffer.length) {
                    this.output.ensureCapacity(needed);
                }
                this.output.buffer[segment.bufferStart] = ch;
                this.output.bufferPos = needed;
                this.applyRunProps(segment, props);
                this.lineBuilder.add(segment);
                this.lineBuilder.endSegment();
                break;
            }
        }
    }

    private boolean addNumbering(final int position, final AnnotationTable.AnnotationNode node) {
        final CharRunIterator run = this.charSource.runs().iteratorAt(position);
        final PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
        this.currentPos = position + 1;
        if (!this.isHiddenRun(position, props)) {
            ListMarker marker = this.output.listMarkerPool().obtain();
            marker.start = position;
            marker.node = node;
            final MarkerFactory markers = this.context.layout.markers;
            if (markers != null) {
                marker.text = markers.numberingText(node);
            }
            if (marker != null && marker.text != null) {
                final String text = marker.text;
                this.lineBuilder.markerKind = 9;
                this.addReplacedText(position, text, props);
            }
        }
        return true;
    }

    private boolean layoutSpecialNode(final NodeList.Node node, final float maxWidth) {
        if (node instanceof HeaderTable.Entry) {
            if (node.pos() == this.currentPos) {
                if (node instanceof HeaderTable.Child) {
                    final HeaderTable.Child child = (HeaderTable.Child)node;
                    final int next = child.getParentNode().pos() + 1;
                    final int pos = child.pos();
                    final CharRunIterator run = this.charSource.runs().iteratorAt(pos);
                    final PropertySet props = this.styleLookup.resolveStyle(run, this.context.settings.defaults, this.rightToLeft);
                    boolean hidden = false;
                    if (this.hasMarkers) {
                        if (props.<RevisionInfo>get(45) != null) {
                            hidden = (this.rightToLeft || hidden);
                            this.recordMarker(pos, 1);
                        }
                        if (props.<RevisionInfo>get(46) != null) {
                            hidden = (!this.rightToLeft || hidden);
                            this.recordMarker(pos, 0);
                        }
                        if (props.contains(48)) {
                            this.recordMarker(pos, 2);
                        }
                    }
                    if (!hidden && !props.getBoolean(18, false)) {
                        final Segment segment = this.allocSegment(3, 1, props);
                        segment.span = this.currentSpan;
                        segment.spanOffset = pos - this.currentSpan.start;
                        segment.spanLength = next - pos;
                        this.applyRunProps(segment, props);
                        this.lineBuilder.addNodeMarker(segment, segment.bufferStart, child);
                    }
                    this.currentPos = next;
                }
                else if (!this.layoutRange(this.currentPos++, this.currentPos, maxWidth)) {
                    return false;
                }
            }
            else {
                if (!this.layoutRange(this.currentPos, node.pos(), maxWidth)) {
                    return false;
                }
                this.currentPos = node.pos();
            }
        }
        else if (node instanceof SelectionTracker.Selection) {
            if (node.pos() == this.currentPos) {
                final SelectionTracker.Selection selection = (SelectionTracker.Selection)node;
                final int next = selection.getEnd().pos();
                final int pos = selection.pos();
                final CharRunIterator run = this.charSource.runs().iteratorAt(pos);
                final PropertySet props = this.styleLookup.resolveStyle(run, this.context.settings.defaults, this.rightToLeft);
                final Segment segment = this.allocSegment(2, 1, props);
                segment.span = this.currentSpan;
                segment.spanOffset = pos - this.currentSpan.start;
                segment.spanLength = next - pos;
                this.applyRunProps(segment, props);
                this.lineBuilder.addNodeMarker(segment, segment.bufferStart, selection);
                this.currentPos = next;
            }
            else {
                if (!this.layoutRange(this.currentPos, node.pos(), maxWidth)) {
                    return false;
                }
                this.currentPos = node.pos();
            }
        }
        else if (node instanceof MarkTable.Mark) {
            if (!this.layoutRange(this.currentPos, node.pos(), maxWidth)) {
                return false;
            }
            this.currentPos = node.pos();
        }
        return true;
    }

    private void flushPendingBreak() {
        this.addBreakChar(this.currentPos - 1, true);
    }

    private boolean layoutTextRange(final int start, final int end, final float maxWidth) {
        if (start >= end) {
            return false;
        }
        CharRunIterator run = null;
        if (this.cachedRun != null) {
            if (start >= this.cachedStart && start < this.cachedEnd) {
                run = this.cachedRun;
            }
            else if (start == this.cachedEnd) {
                run = this.cachedRun.nextRun();
                this.cachedStart = this.cachedEnd;
            }
        }
        if (run == null) {
            run = this.charSource.runs().iteratorAt(start);
            this.cachedRun = null;
        }
        if (run.isAtEnd()) {
            return false;
        }
        final int limit = Math.min(end, this.spanEnd);
        int runStart;
        if (this.cachedRun == null) {
            runStart = run.position();
        }
        else {
            runStart = this.cachedStart;
        }
        this.cachedStart = runStart;
        while (this.currentPos < limit) {
            final CharRunIterator nextRun = run.nextRun();
            final int runEnd = nextRun.isAtEnd() ? this.charSource.getLength() : nextRun.position();
            this.cachedRun = run;
            this.cachedEnd = runEnd;
            final int paraEnd = (int)this.settings.paraEnd;
            if (runStart >= paraEnd) {
                final ParagraphEntry paragraph = this.charSource.paragraphs().entryAt(paraEnd);
                if (paragraph.isAtEnd()) {
                    return false;
                }
                final PropertySet paragraphProps = this.styleLookup.createFallbackStyle(paragraph, this.rightToLeft);
                if (PropertyFlags.needsBreak(this.context, paragraphProps, paraEnd, false) || PropertyFlags.matchesRule(paragraphProps, this.context.rule)) {
                    this.flushPendingBreak();
                    return false;
                }
                if (this.output.depth <= 0) {
                    return false;
                }
                this.settings.requestBreak(paragraph.end());
            }
            int pos = Math.max(runStart, start);
            final int runLimit = Math.min(runEnd, limit);
            long layoutStart = 0L;
            if (Profiler.profileLayout) {
                layoutStart = System.currentTimeMillis();
            }
            PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
            if (Profiler.profileLayout) {
                final long layoutEnd = System.currentTimeMillis();
                Profiler.recordLayout(layoutEnd - layoutStart);
            }
            boolean keepGoing;
            layout: {
                hiddenRun: {
                    if (this.hasMarkers) {
                        boolean hidden = false;
                        if (props.<RevisionInfo>get(45) != null) {
                            hidden = (this.rightToLeft || hidden);
                            this.recordMarker(pos, 1);
                        }
                        if (props.<RevisionInfo>get(46) != null) {
                            hidden = (!this.rightToLeft || hidden);
                            this.recordMarker(pos, 0);
                        }
                        if (props.contains(48)) {
                            this.recordMarker(pos, 2);
                        }
                        if (hidden) {
                            break hiddenRun;
                        }
                    }
                    if (!PropertyFlags.isSkippable(props)) {
                        if ((this.alwaysAdjust || this.currentSpan.stripFlags) && (Float.compare(props.getFloat(25, 0.0f), 0.0f) != 0 || props.getInt(13, 0) != 0 || props.getBoolean(17, false) || props.getBoolean(16, false))) {
                            final PropertyBuilder builder = new PropertyBuilder(props);
                            builder.remove(25);
                            builder.remove(13);
                            if (this.currentSpan.stripFlags) {
                                builder.remove(17);
                                builder.remove(16);
                            }
                            props = builder.build();
                        }
                        final Segment segment = this.output.segments.obtain();
                        segment.type = 0;
                        segment.bufferStart = this.output.bufferPos;
                        segment.length = 0;
                        segment.props = props;
                        segment.span = this.currentSpan;
                        segment.spanOffset = pos - this.currentSpan.start;
                        segment.spanLength = 0;
                        this.applyRunProps(segment, props);
                        if (this.currentSpan.spanKind != 2) {
                            final RevisionInfo deletion = (RevisionInfo)props.<RevisionInfo>get(46);
                            if (deletion != null) {
                                segment.revAuthor = this.context.layout.resolver.authorIndex(deletion.authorKey());
                            }
                            else {
                                final RevisionInfo insertion = (RevisionInfo)props.<RevisionInfo>get(45);
                                if (insertion != null) {
                                    segment.revAuthor = this.context.layout.resolver.authorIndex(insertion.authorKey());
                                }
                            }
                        }
                        segment.linkIndex = this.linkIndex;
                        if (props.contains(57)) {
                            this.output.needsFixup = true;
                        }
                        if (this.trimLeadingSpaces) {
                            final DocRange source = this.charSource;
                            final int runTextEnd = run.end();
                            final char first = source.charAt(pos);
                            int spaceCount;
                            countSpaces: {
                                if (' ' == first || '\u3000' == first) {
                                    char[] buffer = this.spaceBuffer;
                                    if (buffer == null) {
                                        buffer = new char[32];
                                        this.spaceBuffer = buffer;
                                    }
                                    int copied;
                                    for (int chunkStart = pos; chunkStart < runTextEnd; chunkStart += copied) {
                                        copied = source.getChars(chunkStart, Math.min(runTextEnd - chunkStart, buffer.length) + chunkStart, buffer, 0);
                                        for (int index = 0; index < copied; ++index) {
                                            if (first != buffer[index]) {
                                                spaceCount = chunkStart + index - pos;
                                                break countSpaces;
                                            }
                                        }
                                    }
                                    spaceCount = runTextEnd - pos;
                                }
                                else {
                                    spaceCount = 0;
                                }
                            }
                            if (spaceCount > 0) {
                                // A run of equal spaces is measured once and widened to the whole count
                                segment.length = spaceCount;
                                segment.spanLength = spaceCount;
                                ++this.output.bufferPos;
                                if (this.output.bufferPos > this.output.buffer.length) {
                                    this.output.ensureCapacity(this.output.bufferPos);
                                }
                                this.output.buffer[segment.bufferStart] = this.charSource.charAt(pos);
                                this.lineBuilder.addMeasured(segment, segment.bufferStart, 1, Float.MAX_VALUE);
                                final Metric metric = this.lineBuilder.output.metrics.peek();
                                metric.code = 17;
                                final float totalWidth = metric.width * spaceCount;
                                final float addedWidth = totalWidth - metric.width;
                                metric.width = totalWidth;
                                this.lineBuilder.output.widths[metric.index] = totalWidth;
                                this.lineBuilder.output.width += addedWidth;
                                this.currentPos = pos + spaceCount;
                                keepGoing = false;
                                break layout;
                            }
                        }
                        int bufferIndex = segment.bufferStart;
                        final Integer substituteCode = (Integer)segment.props.get(20);
                        final String substituteName = (String)segment.props.get(19);
                        final boolean substitute = substituteCode != null && substituteName != null;
                        boolean atWrapPoint;
                        while (true) {
                            if (pos >= runLimit) {
                                atWrapPoint = false;
                                break;
                            }
                            final int count = Math.max(Math.min(runLimit - pos, this.output.buffer.length - this.output.bufferPos), 1);
                            final int needed = bufferIndex + count;
                            if (needed > this.output.buffer.length) {
                                this.output.ensureCapacity(needed);
                            }
                            long copyStart = 0L;
                            if (Profiler.profileChars) {
                                copyStart = System.currentTimeMillis();
                            }
                            this.charSource.getChars(pos, pos + count, this.output.buffer, bufferIndex);
                            if (Profiler.profileChars) {
                                final long copyEnd = System.currentTimeMillis();
                                Profiler.recordChars(copyEnd - copyStart);
                            }
                            final char[] buffer = this.output.buffer;
                            int visible;
                            if (!this.wrapOnBreak) {
                                visible = count;
                            }
                            else {
                                visible = 0;
                                final int scanEnd = Math.min(buffer.length, bufferIndex + count);
                                int index = bufferIndex;
                                while (index < scanEnd && buffer[index] != '\b') {
                                    ++index;
                                    ++visible;
                                }
                                LayoutTrace.mark();
                            }
                            if (this.wrapOnBreak && visible <= 0) {
                                if (this.isWrapPoint(pos)) {
                                    ++pos;
                                    continue;
                                }
                                atWrapPoint = true;
                            }
                            else {
                                int consumed;
                                if (substitute) {
                                    final char[] chars = this.output.buffer;
                                    final int textEnd = bufferIndex + visible;
                                    final char replacement = (char)substituteCode.intValue();
                                    int index = bufferIndex + 1;
                                    boolean inParen = '(' == chars[bufferIndex];
                                    int groupStart = bufferIndex;
                                    consumed = visible;
                                    while (index < textEnd) {
                                        final boolean isParen = '(' == chars[index];
                                        if (isParen != inParen) {
                                            if (inParen) {
                                                for (int fill = groupStart; fill < index; ++fill) {
                                                    chars[fill] = replacement;
                                                }
                                                this.lineBuilder.addSubstituted(segment, groupStart, index - groupStart, substituteName);
                                            }
                                            else {
                                                consumed = this.lineBuilder.addMeasured(segment, groupStart, index - groupStart, maxWidth);
                                            }
                                            groupStart = index;
                                        }
                                        ++index;
                                        inParen = isParen;
                                    }
                                    if (inParen) {
                                        for (int fill = groupStart; fill < index; ++fill) {
                                            chars[fill] = replacement;
                                        }
                                        this.lineBuilder.addSubstituted(segment, groupStart, index - groupStart, substituteName);
                                    }
                                    else {
                                        consumed = this.lineBuilder.addMeasured(segment, groupStart, index - groupStart, maxWidth);
                                    }
                                }
                                else {
                                    consumed = this.lineBuilder.addMeasured(segment, bufferIndex, visible, maxWidth);
                                }
                                pos += consumed;
                                bufferIndex += consumed;
                                segment.length += consumed;
                                segment.spanLength += consumed;
                                if (this.wrapOnBreak && visible != count) {
                                    if (this.isWrapPoint(pos)) {
                                        ++pos;
                                        continue;
                                    }
                                    atWrapPoint = true;
                                }
                                else {
                                    if (!(this.output.width >= maxWidth)) {
                                        continue;
                                    }
                                    atWrapPoint = false;
                                }
                            }
                            break;
                        }
                        this.output.bufferPos += segment.length;
                        this.currentPos = pos;
                        int breakCode = 2;
                        if (this.output.depth > 0) {
                            breakCode = this.output.metrics.peek().code;
                        }
                        keepGoing = this.output.width < maxWidth;
                        switch (breakCode) {
                            case 5:
                            case 6:
                            case 11:
                            case 12:
                            case 13:
                            case 14: {
                                if (BreakRules.isBreak(this.charSource, this.currentPos - 1) && !BreakRules.allowsBreak(this.charSource, this.currentPos - 1, this.context.layoutRules.lineBreakRule(), this.rightToLeft)) {
                                    this.output.stopAtBreak = true;
                                    keepGoing = false;
                                }
                                break;
                            }
                        }
                        if (this.wrapOnBreak && atWrapPoint) {
                            this.settings.requestBreak(this.currentPos);
                            this.output.stopAtBreak = true;
                            keepGoing = false;
                        }
                        if (segment.length == 0 || segment.spanLength == 0) {
                            this.output.segments.replace(segment, segment);
                        }
                        break layout;
                    }
                }
                this.currentPos = runLimit;
                if (runLimit == this.charSource.getLength()) {
                    this.flushPendingBreak();
                    keepGoing = false;
                }
                else {
                    keepGoing = !(runLimit == (int)this.settings.paraEnd && !this.output.hasMore()) && this.currentPos < this.spanEnd;
                }
            }
            if (!keepGoing) {
                if (this.lineBuilder.hasPendingRun) {
                    this.lineBuilder.abandon();
                }
                return false;
            }
            run = nextRun;
            this.cachedRun = nextRun;
            this.cachedStart = runEnd;
            runStart = runEnd;
        }
        this.lineBuilder.endSegment();
        return true;
    }

    private boolean isHiddenRun(final int position, final PropertySet props) {
        if (this.hasMarkers) {
            boolean hidden = false;
            if (props.<RevisionInfo>get(45) != null) {
                hidden = (this.rightToLeft || hidden);
                this.recordMarker(position, 1);
            }
            if (props.<RevisionInfo>get(46) != null) {
                hidden = (!this.rightToLeft || hidden);
                this.recordMarker(position, 0);
            }
            if (props.contains(48)) {
                this.recordMarker(position, 2);
            }
            if (hidden) {
                return true;
            }
        }
        return props.getBoolean(18, false);
    }

    final void resetCache() {
        this.cachedRun = null;
        this.cachedStart = -1;
        this.cachedEnd = -1;
    }

    final boolean layoutRange(int start, final int end, final float maxWidth) {
        boolean result = true;
        switch (this.charSource.getType()) {
            case 1:
            case 4: {
                if (this.charBuffer == null) {
                    this.charBuffer = new char[128];
                }
                int count;
                for (; start < end; start += count) {
                    count = Math.min(end - start, 128);
                    this.charSource.getChars(start, start + count, this.charBuffer, 0);
                    int index = 0;
                    result = false;
                    int textStart = 0;
                    while (true) {
                        if (index >= count) {
                            if (count > textStart) {
                                result = this.layoutTextRange(textStart + start, start + count, maxWidth);
                            }
                            break;
                        }
                        if (this.charBuffer[index] != '\u0002') {
                            ++index;
                            continue;
                        }
                        final int markerPos = start + index;
                        if (index > textStart && !(result = this.layoutTextRange(textStart + start, markerPos, maxWidth))) {
                            break;
                        }
                        final CharRunIterator run = this.charSource.runs().iteratorAt(markerPos);
                        final PropertySet props = this.styleLookup.resolveStyle(run, this.settings.defaults, this.rightToLeft);
                        if (!this.isHiddenRun(markerPos, props)) {
                            final MarkerFactory markers = this.context.layout.markers;
                            String text = null;
                            if (markers != null) {
                                text = markers.fieldText(this.charSource);
                            }
                            if (text != null && text.length() > 0) {
                                this.addReplacedText(markerPos, text, props);
                            }
                        }
                        textStart = index + 1;
                        this.currentPos = textStart + start;
                        ++index;
                    }
                    if (!result) {
                        return result;
                    }
                }
                break;
            }
            case 0: {
                final AnnotationTable annotations = this.charSource.annotations();
                final AnnotationTable numbering = this.charSource.annotationsAlt();
                result = true;
                while (start < end) {
                    final NodeList.Node annotationNode = annotations.nodeAt(start);
                    AnnotationTable.AnnotationNode marker = null;
                    if (annotationNode != null && annotationNode != annotations.getTail()) {
                        marker = (AnnotationTable.AnnotationNode)annotationNode;
                    }
                    final NodeList.Node numberingNode = numbering.nodeAt(start);
                    AnnotationTable.AnnotationNode number = null;
                    if (numberingNode != null && numberingNode != numbering.getTail()) {
                        number = (AnnotationTable.AnnotationNode)numberingNode;
                    }
                    if (marker == null) {
                        if (number == null) {
                            result = this.layoutTextRange(start, end, maxWidth);
                            break;
                        }
                        final int numberPos = number.pos();
                        final int textEnd = Math.min(numberPos, end);
                        if (textEnd > start) {
                            result = this.layoutTextRange(start, textEnd, maxWidth);
                        }
                        if (!result || numberPos >= end) {
                            break;
                        }
                        result = this.addNumbering(numberPos, number);
                        start = numberPos + 1;
                    }
                    else if (number == null) {
                        final int markerPos = marker.pos();
                        final int textEnd = Math.min(markerPos, end);
                        if (textEnd > start) {
                            result = this.layoutTextRange(start, textEnd, maxWidth);
                        }
                        if (!result || markerPos >= end) {
                            break;
                        }
                        result = this.addListMarker(markerPos, marker);
                        start = markerPos + 1;
                    }
                    else {
                        final int numberPos = number.pos();
                        final int markerPos = marker.pos();
                        if (numberPos < markerPos) {
                            final int textEnd = Math.min(numberPos, end);
                            if (textEnd > start) {
                                result = this.layoutTextRange(start, textEnd, maxWidth);
                            }
                            if (!result || numberPos >= end) {
                                break;
                            }
                            result = this.addNumbering(numberPos, number);
                            start = numberPos + 1;
                        }
                        else {
                            final int textEnd = Math.min(markerPos, end);
                            if (textEnd > start) {
                                result = this.layoutTextRange(start, textEnd, maxWidth);
                            }
                            if (!result || markerPos >= end) {
                                break;
                            }
                            result = this.addListMarker(markerPos, marker);
                            start = markerPos + 1;
                        }
                    }
                }
                break;
            }
            default: {
                result = this.layoutTextRange(start, end, maxWidth);
                break;
            }
        }
        return result;
    }

    void recordMarker(final int position, final int type) {
        if (this.suppressHidden && this.context.layoutRules.showsHidden()) {
            return;
        }
        final int index = this.output.nextIndex();
        final LayoutEvent event = this.styleContext.newEvent();
        event.type = type;
        event.position = position;
        event.index = index;
        event.inField = this.inField;
        event.suppressHidden = this.suppressHidden;
        event.source = this.charSource;
        this.output.events.emit(event);
    }

    public final void layoutLines(final float maxWidth, final int mode) {
        if (this.output.width >= maxWidth) {
            return;
        }
        if (this.output.spans.isEmpty()) {
            return;
        }
        final LineBuilder builder = this.lineBuilder;
        final int viewMode = builder.output.context.view.layoutMode;
        builder.wrapMode = ((4 == mode && 0 != viewMode && 4 != viewMode) ? 1 : mode);
        builder.cache.clear();
        final int layoutMode = this.context.view.layoutMode;
        final boolean alignStart = 4 == layoutMode || 1 == layoutMode;
        this.lineBuilder.alignMode = (alignStart ? 1 : 0);
        int offset;
        if (this.output.segments.isEmpty()) {
            this.output.needsFixup = false;
            this.output.fixupPending = false;
            if (this.output.extraInfo != null) {
                this.output.extraInfo.pending = null;
            }
            this.output.saved.reset();
            this.output.clearState();
            this.runQueue.reset();
            offset = 0;
        }
        else {
            final Segment last = this.output.segments.peek();
            this.runQueue.setCurrent(last.span);
            if (last.spanOffset + last.spanLength >= last.span.length) {
                this.runQueue.poll();
                offset = 0;
            }
            else {
                offset = last.spanOffset + last.spanLength;
            }
        }
        if (this.runQueue.peek() != null) {
            final TextSpan span = this.runQueue.poll();
            this.layoutSpan(span, maxWidth, offset);
            if (span.type == 1) {
                this.output.width = 0.0f;
            }
        }
        while (this.runQueue.peek() != null && this.output.width < maxWidth && (this.currentSpan == null || !this.output.stopAtBreak || this.currentPos >= this.spanEnd)) {
            final TextSpan span = this.runQueue.poll();
            this.layoutSpan(span, maxWidth, 0);
        }
        if (this.output.pendingMarkers.isEmpty()) {
            this.lineBuilder.attach(this.context);
        }
    }
}

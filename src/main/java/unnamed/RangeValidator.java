package unnamed;

public final class RangeValidator
{

    public boolean startInvalid;
    public boolean endInvalid;
    private NodeList.Node lastEnd;
    private int lastLength;
    public NodeList positions;
    public boolean textLike;
    public DocRange document;

    public RangeValidator(DocRange document)
    {
        this.document = document;
        switch (document.getType())
        {
            case 2:
                positions = this.document.getNodes2();
                textLike = true;
                break;
            case 5:
            case 6:
                positions = this.document.getNodes56();
                textLike = true;
                break;
            case 4:
                positions = this.document.getNodes4();
                textLike = false;
                break;
            case 3:
                positions = this.document.getNodes3();
                textLike = false;
                break;
            case 1:
                positions = this.document.getNodes1();
                textLike = false;
                break;
        }

    }

    public final boolean hasError()
    {
        return startInvalid || endInvalid;
    }

    public boolean isCellEndMark(ParagraphTable.ParagraphEntry last)
    {
        PropertySet props = last.getProps();
        boolean inTable = props.getBoolean(223, false);
        int level = props.getInt(224, 0);
        char ch = this.document.getTextMap().charAt(last.getEnd() - 1);

        return (inTable || level > 0 || ch == '\u0007');
    }

    public final void validate(boolean force)
    {
        if (positions.isEmpty())
        {
            return;
        }

        boolean wasError = hasError();
        NodeList.Node firstNode;
        if (lastEnd == null) firstNode = positions.getFirst(); else {
            firstNode = lastEnd.getNext();
        }
        if (!startInvalid) {
            boolean returnVal = false;
            if ((this.document.getParagraphs().isEmpty()) || (this.document.getCharRuns().isEmpty())) {
                returnVal = true;
            } else
            {
                // Every position has to fall on a paragraph boundary.
                int length = this.document.getLength();
                for (NodeList.Node current = firstNode; !positions.isEnd(current); current = current.getNext())
                {
                    int pos = current.getPosition();
                    if ((pos < 0) || (pos > length)) {
                        returnVal = true;
                        break;
                    }
                    if ((pos <= 0) || (this.document.getParagraphs().getEntry(pos - 1).getEnd() == pos)) continue;
                    returnVal = true;
                    break;
                }
            }
            if (returnVal) {
                startInvalid = true;
            }
        }
        if (!startInvalid) {
            boolean returnVal = false;
            NodeList.Node current = firstNode;

            while ((!positions.isEnd(current)))
            {
                int pos = current.getPosition();
                if (pos <= 0) {
                    current = current.getNext();
                } else
                {
                    ParagraphTable.ParagraphEntry last = this.document.getParagraphs().getEntry(pos - 1);
                    if (isCellEndMark(last))
                    {
                        // A lone '\r' directly after a row end mark is tolerated.
                        if ((last.length() != 1) || ('\r' != this.document.charAt(pos - 1)) || (pos < 2) || (!TableCellUtils.isRowEndMarkAt(this.document, pos - 2, 1))) {
                            startInvalid = true;
                        }
                        returnVal = true;
                        break;
                    }

                    current = current.getNext();
                }
            }
            if (returnVal) {
                endInvalid = true;
            }
        }
        if ((!wasError) && (hasError())) {
            this.document.getErrors().report(lastLength, ErrorTracker.Category.PLCRANGE);
        }

        this.lastEnd = positions.getLast().getEndNode();
        this.lastLength = this.document.getLength();
    }
}

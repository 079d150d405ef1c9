/*
 * Finds the formatter for a layout model node or for an element kind, builds each formatter the
 * first time it is needed and then reuses it. getInstance supplies the one registry. formatterFor
 * looks first at the kind of the node's office node and passes it to formatterForType; only a node
 * with no office node is resolved by its Java class. formatterForType switches on the element
 * kind. One formatter object serves every node of the kinds mapped to its field, so any state kept
 * in a formatter's own fields is shared by all those nodes.
 */
package unnamed;

public final class FormatterRegistry {

    /**
     * Set by the first getInstance call and returned by every later one; nothing here clears it,
     * so the cached formatters stay for as long as the class is loaded.
     */
    private static FormatterRegistry instance;

    /**
     * Each field starts null, is filled by the first lookup of a kind mapped to it, and then holds
     * that same object for every later lookup.
     */
    BaseFormatter impressDocFormatter;
    //shape
    BaseFormatter spFormatter;
    /**
     * Group shapes use ShapeFormatter, a different class from the SpFormatter in spFormatter for
     * plain shapes.
     */
    BaseFormatter grpSpFormatter;
    BaseFormatter cxnSpFormatter;
    //slide
    BaseFormatter slideFormatter;
    BaseFormatter slideLayoutFormatter;

    //chart
    BaseFormatter seriesFormatter;
    BaseFormatter catAxisFormatter;
    BaseFormatter valAxisFormatter;
    BaseFormatter dateAxisFormatter;
    BaseFormatter titleFormatter;
    BaseFormatter richFormatter;
    BaseFormatter legendFormatter;
    BaseFormatter legendEntryFormatter;

    //diagram
    BaseFormatter diagramDataFormatter;
    BaseFormatter drawingFormatter;
    BaseFormatter drawingSpFormatter;
    BaseFormatter drawingTextBodyFormatter;
    BaseFormatter colorsDefFormatter;

    //master
    BaseFormatter slideMasterFormatter;

    //text
    BaseFormatter paragraphFormatter;
    /**
     * placeholderFormatter, geometryFormatter, shapeFormatter and blipFormatter are filled only
     * through their getters, which formatterFor uses for nodes without an office node.
     * shapeFormatter gets its own SpFormatter, a separate object from the one cached in
     * spFormatter.
     */
    BaseFormatter placeholderFormatter;
    BaseFormatter geometryFormatter;
    BaseFormatter shapeFormatter;
    BaseFormatter runFormatter;
    BaseFormatter lineBreakFormatter;
    BaseFormatter blipFormatter;

    //pic
    BaseFormatter picFormatter;

    //table
    BaseFormatter graphicFrameFormatter;
    BaseFormatter tableFormatter;
    BaseFormatter tableRowFormatter;
    BaseFormatter tableCellFormatter;
    /**
     * Serves both A2006_TXBODY and P2006_TXBODY, so text bodies of both kinds share one object.
     */
    BaseFormatter textBodyFormatter;

    BaseFormatter tableStyleListFormatter;
    BaseFormatter presentationFormatter;
    BaseFormatter themeFormatter;

    //Chart
    BaseFormatter chartFormatter;
    BaseFormatter plotAreaFormatter;
    BaseFormatter barChartFormatter;
    BaseFormatter bar3DChartFormatter;
    BaseFormatter lineChartFormatter;
    BaseFormatter line3DChartFormatter;
    BaseFormatter pieChartFormatter;
    BaseFormatter pie3DChartFormatter;
    BaseFormatter ofPieChartFormatter;

    /**
     * The registry is built on the first call, and later calls return that same object.
     */
    public static FormatterRegistry getInstance() {
        if (instance == null)
            instance = new FormatterRegistry();
        return instance;
    }

    /**
     * Each getter builds its formatter on the first call and then returns the cached object. They
     * are reached only from formatterFor's class-based branches.
     */
    public final BaseFormatter getPlaceholderFormatter() {
        if (placeholderFormatter == null)
            placeholderFormatter = new PlaceholderFormatter();
        return placeholderFormatter;
    }

    public final BaseFormatter getGeometryFormatter() {
        if (geometryFormatter == null)
            geometryFormatter = new GeometryFormatter();
        return geometryFormatter;
    }

    public final BaseFormatter getShapeFormatter() {
        if (shapeFormatter == null)
            shapeFormatter = new SpFormatter();
        return shapeFormatter;
    }

    public final BaseFormatter getBlipFormatter() {
        if (blipFormatter == null)
            blipFormatter = new BlipFormatter();
        return blipFormatter;
    }

    /**
     * The office node's kind takes priority over the class. For example, a PlaceholderNode whose
     * office node is a P2006_SP gets spFormatter, not the placeholder formatter. If that kind is
     * missing from formatterForType, the result is null and no class check is tried. A node of
     * none of the four listed classes with no office node also gives null. Nodes built by
     * BaseFormatter.prepareNode are given their office node, so they resolve by kind.
     */
    public final BaseFormatter formatterFor(ModelNode partHolder) {
        BaseFormatter formatter = null;

        // Handles every node backed by a document element, whatever its Java class.
        if (partHolder.getOfficeNode() != null) {
            formatter = formatterForType(partHolder.getOfficeNode().getKind());
        } else if (partHolder instanceof PlaceholderNode) {
            formatter = getPlaceholderFormatter();
        } else if (partHolder instanceof GeometryNode) {
            formatter = getGeometryFormatter();
        } else if (partHolder instanceof AutoShapeNode) {
            formatter = getShapeFormatter();
        } else if (partHolder instanceof BlipNode) {
            formatter = getBlipFormatter();
        }

        return formatter;
    }

    /**
     * Every case follows the same pattern: build the formatter if its field is still null, then
     * return the cached object. A kind with no case gives null; BaseFormatter.formatChildNodes
     * asserts against that and does its work only when the result is non-null.
     */
    public final BaseFormatter formatterForType(ElementType type) {
        BaseFormatter formatter = null;

        // Switching on an enum throws NullPointerException when type is null, so callers must pass
        // a real kind.
        switch (type) {
            case IMPRESSDOC:
                if (impressDocFormatter == null)
                    impressDocFormatter = new RootFormatter();
                formatter = impressDocFormatter;
                break;
            case P2006_SP:
                if (spFormatter == null)
                    spFormatter = new SpFormatter();
                formatter = spFormatter;
                break;
            case P2006_GRPSP:
                if (grpSpFormatter == null)
                    grpSpFormatter = new ShapeFormatter();
                formatter = grpSpFormatter;
                break;
            case P2006_CXNSP:
                if (cxnSpFormatter == null)
                    cxnSpFormatter = new ConnectionShapeFormatter();
                formatter = cxnSpFormatter;
                break;
            case P2006_SLD:
                if (slideFormatter == null)
                    slideFormatter = new SlideFormatter();
                formatter = slideFormatter;
                break;
            case P2006_SLDLAYOUT:
                if (slideLayoutFormatter == null)
                    slideLayoutFormatter = new SlideLayoutFormatter();
                formatter = slideLayoutFormatter;
                break;
            // Slide masters use ThemeReader, a different class and object from the ThemeFormatter
            // used for A2006_THEME.
            case P2006_SLDMASTER:
                if (slideMasterFormatter == null)
                    slideMasterFormatter = new ThemeReader();
                formatter = slideMasterFormatter;
                break;
            case A2006_P:
                if (paragraphFormatter == null)
                    paragraphFormatter = new ParagraphFormatter();
                formatter = paragraphFormatter;
                break;
            case A2006_R:
                if (runFormatter == null)
                    runFormatter = new RunFormatter();
                formatter = runFormatter;
                break;
            case A2006_BR:
                if (lineBreakFormatter == null)
                    lineBreakFormatter = new LineBreakFormatter();
                formatter = lineBreakFormatter;
                break;
            case P2006_PIC:
                if (picFormatter == null)
                    picFormatter = new PictureFormatter();
                formatter = picFormatter;
                break;
            case P2006_GRAPHICFRAME:
                if (graphicFrameFormatter == null)
                    graphicFrameFormatter = new GraphicFrameFormatter();
                formatter = graphicFrameFormatter;
                break;
            case A2006_TBL:
                if (tableFormatter == null)
                    tableFormatter = new TableFormatter();
                formatter = tableFormatter;
                break;
            case A2006_TR:
                if (tableRowFormatter == null)
                    tableRowFormatter = new RowFormatter();
                formatter = tableRowFormatter;
                break;
            case A2006_TC:
                if (tableCellFormatter == null)
                    tableCellFormatter = new TableCellFormatter();
                formatter = tableCellFormatter;
                break;

            case A2006_TXBODY:
            case P2006_TXBODY:
                if (textBodyFormatter == null)
                    textBodyFormatter = new TextBodyFormatter();
                formatter = textBodyFormatter;
                break;

            case A2006_TBLSTYLELST:
                if (tableStyleListFormatter == null)
                    tableStyleListFormatter = new TableStyleListReader();
                formatter = tableStyleListFormatter;
                break;
            case P2006_PRESENTATION:
                if (presentationFormatter == null)
                    presentationFormatter = new PresentationFormatter();
                formatter = presentationFormatter;
                break;
            case A2006_THEME:
                if (themeFormatter == null)
                    themeFormatter = new ThemeFormatter();
                formatter = themeFormatter;
                break;
            // The chart root kind uses ChartSpaceReader, and the plot area gets its own formatter
            // below.
            case C2006_CHART:
                if (chartFormatter == null)
                    chartFormatter = new ChartSpaceReader();
                formatter = chartFormatter;
                break;
            case C2006_PLOTAREA:
                if (plotAreaFormatter == null)
                    plotAreaFormatter = new PlotAreaFormatter();
                formatter = plotAreaFormatter;
                break;
            // The flat and 3D variants of bar, line and pie charts each get their own class and
            // cached object, so nothing is shared between a chart kind and its 3D form.
            case C2006_BARCHART:
                if (barChartFormatter == null)
                    barChartFormatter = new BarChartReader();
                formatter = barChartFormatter;
                break;
            case C2006_BAR3DCHART:
                if (bar3DChartFormatter == null)
                    bar3DChartFormatter = new Bar3DChartFormatter();
                formatter = bar3DChartFormatter;
                break;
            case C2006_LINECHART:
                if (lineChartFormatter == null)
                    lineChartFormatter = new LineChartFormatter();
                formatter = lineChartFormatter;
                break;
            case C2006_LINE3DCHART:
                if (line3DChartFormatter == null)
                    line3DChartFormatter = new Line3DChartFormatter();
                formatter = line3DChartFormatter;
                break;
            case C2006_PIECHART:
                if (pieChartFormatter == null)
                    pieChartFormatter = new PieChartFormatter();
                formatter = pieChartFormatter;
                break;
            case C2006_PIE3DCHART:
                if (pie3DChartFormatter == null)
                    pie3DChartFormatter = new Pie3DChartFormatter();
                formatter = pie3DChartFormatter;
                break;

            case C2006_OFPIECHART:
                if (ofPieChartFormatter == null)
                    ofPieChartFormatter = new OfPieChartFormatter();
                formatter = ofPieChartFormatter;
                break;
            case C2006_SER:
                if (seriesFormatter == null)
                    seriesFormatter = new SeriesFormatter();
                formatter = seriesFormatter;
                break;
            // Category axes use CategoryAxisReader, while value and date axes each have their own
            // formatter class.
            case C2006_CATAX:
                if (catAxisFormatter == null)
                    catAxisFormatter = new CategoryAxisReader();
                formatter = catAxisFormatter;
                break;
            case C2006_VALAX:
                if (valAxisFormatter == null)
                    valAxisFormatter = new ValAxisFormatter();
                formatter = valAxisFormatter;
                break;
            case C2006_DATEAX:
                if (dateAxisFormatter == null)
                    dateAxisFormatter = new DateAxisFormatter();
                formatter = dateAxisFormatter;
                break;
            case C2006_TITLE:
                if (titleFormatter == null)
                    titleFormatter = new TitleFormatter();
                formatter = titleFormatter;
                break;
            case C2006_RICH:
                if (richFormatter == null)
                    richFormatter = new RichFormatter();
                formatter = richFormatter;
                break;
            case C2006_LEGEND:
                if (legendFormatter == null)
                    legendFormatter = new LegendFormatter();
                formatter = legendFormatter;
                break;
            case C2006_LEGENDENTRY:
                if (legendEntryFormatter == null)
                    legendEntryFormatter = new LegendEntryFormatter();
                formatter = legendEntryFormatter;
                break;

            //diagram
            case DGM2006_DATAMODEL:
            // Both diagram data-model kinds share one DataModelReader object.
            case DGM2006_RELIDS:
                if (diagramDataFormatter == null) {
                    diagramDataFormatter = new DataModelReader();
                }
                formatter = diagramDataFormatter;
                break;
            case DSP2008_DRAWING:
            // The drawing and its data-model extension share one ShapeTreeReader object.
            case DSP2008_DATAMODELEXT:
                if (drawingFormatter == null) {
                    drawingFormatter = new ShapeTreeReader();
                }
                formatter = drawingFormatter;
                break;
            // Drawing shapes use ShapeReader, separate from the SpFormatter used for P2006_SP
            // shapes.
            case DSP2008_SP:
                if (drawingSpFormatter == null)
                    drawingSpFormatter = new ShapeReader();
                formatter = drawingSpFormatter;
                break;
            // Drawing text bodies get their own TextBodyReader instead of the TextBodyFormatter
            // shared by the other two text-body kinds.
            case DSP2008_TXBODY:
                if (drawingTextBodyFormatter == null)
                    drawingTextBodyFormatter = new TextBodyReader();
                formatter = drawingTextBodyFormatter;
                break;
            case DGM2006_COLORSDEF:
                if (colorsDefFormatter == null)
                    colorsDefFormatter = new StyleLabelReader();
                formatter = colorsDefFormatter;
                break;

            // Any kind not listed leaves formatter null, and null is returned.
            default:
                break;
        }
        return formatter;
    }

}

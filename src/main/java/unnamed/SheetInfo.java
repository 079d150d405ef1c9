/*
 * Turns a worksheet's drawing objects, charts and cell comments from Apache POI into the app's own
 * shape types. For xlsx sheets it walks the drawing's shapes: pictures, groups, connectors and
 * simple shapes go through xlsxShape, and each graphic frame is resolved by chartOf to its chart
 * part and wrapped in a chart TextShape. For xls sheets it walks the HSSF patriarch's children
 * through xlsShape instead. getShapes and Charts.getChartList each build their list on the first
 * call and then keep returning it, while comments are read again from the POI sheet on every call.
 */
package unnamed;

import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import java.util.ArrayList;
import java.util.List;

/** What a sheet holds besides cells: its charts. */
public final class SheetInfo {
  /** The sheet's in-cell charts, read once from its drawing: a chart a frame anchors is drawn once there (getShapes), not in its cells. */
  public final class Charts {
    /**
     * Null until the first getChartList call, which fills it once; later calls return the same
     * list.
     */
    private List<ChartHolder> list;

    public List<ChartHolder> getChartList() {
      if (list == null) {
        list = new ArrayList<ChartHolder>();
        XSSFDrawing d = drawing(sheet);
        List<XSSFChart> anchored = new ArrayList<XSSFChart>();
        // The frames' charts are gathered first so the next loop can leave them out; a frame with
        // no chart adds null, which no real chart equals.
        if (d != null) for (org.apache.poi.xssf.usermodel.XSSFShape s : d.getShapes())
          if (s instanceof org.apache.poi.xssf.usermodel.XSSFGraphicFrame) anchored.add(chartOf(d, (org.apache.poi.xssf.usermodel.XSSFGraphicFrame) s));
        // Only charts that no graphic frame shows end up here, so a chart is never listed both
        // here and in getShapes.
        if (d != null) for (XSSFChart c : d.getCharts()) if (!anchored.contains(c)) list.add(new ChartHolder(new Chart(sheet, c)));
      }
      return list;
    }
  }

  private final Worksheet sheet;
  private final Charts charts = new Charts();

  SheetInfo(Worksheet sheet) { this.sheet = sheet; }

  public Charts getCharts() { return charts; }

  /** The sheet's comments. */
  public final class NoteStore {
    public List<NoteShape> getNotes() {
      List<NoteShape> notes = new ArrayList<NoteShape>();
      // Builds a new list on every call, in the order the comment map yields its values.
      for (org.apache.poi.ss.usermodel.Comment c : sheet.getPoiSheet().getCellComments().values()) notes.add(new NoteShape(c));
      return notes;
    }
  }

  public NoteStore getNoteStore() { return new NoteStore(); }

  /** The comment of the cell, or null. */
  public NoteShape findNote(int row, int column) {
    // A negative row or column gives null without asking the sheet.
    org.apache.poi.ss.usermodel.Comment c = row < 0 || column < 0 ? null : sheet.commentAt(row, column);
    return c == null ? null : new NoteShape(c);
  }

  // --- the grid's shape layers ---
  private List<Shape> shapes;

  /** The sheet's drawing objects (pictures, shapes, groups, charts; comments apart), read once from POI. */
  public List<Shape> getShapes() {
    // First pass converts every shape except graphic frames, second pass adds the frames' charts,
    // so all charts come after the other shapes in the list.
    if (shapes == null) {
      List<Shape> out = new ArrayList<Shape>();
      XSSFDrawing d = drawing(sheet);
      if (d != null) {
        for (org.apache.poi.xssf.usermodel.XSSFShape s : d.getShapes()) {
          // Only shapes placed by a ClientAnchor are taken; kinds xlsxShape does not know return
          // null and are dropped below.
          Shape shape = s instanceof org.apache.poi.xssf.usermodel.XSSFGraphicFrame || !(s.getAnchor() instanceof org.apache.poi.ss.usermodel.ClientAnchor)
              ? null : xlsxShape(s, ShapeAnchor.of((org.apache.poi.ss.usermodel.ClientAnchor) s.getAnchor()));
          if (shape != null) out.add(shape);
        }
        for (org.apache.poi.xssf.usermodel.XSSFShape s : d.getShapes()) {
          // A frame whose chart cannot be resolved gives null and is skipped.
          XSSFChart c = s instanceof org.apache.poi.xssf.usermodel.XSSFGraphicFrame ? chartOf(d, (org.apache.poi.xssf.usermodel.XSSFGraphicFrame) s) : null;
          if (c != null && s.getAnchor() instanceof org.apache.poi.ss.usermodel.ClientAnchor)
            out.add(new TextShape(ShapeAnchor.of((org.apache.poi.ss.usermodel.ClientAnchor) s.getAnchor()), new Chart(sheet, c)));
        }
      } else if (sheet.getPoiSheet() instanceof org.apache.poi.hssf.usermodel.HSSFSheet) {
        // Reached only when there is no XSSF drawing; a sheet of another kind, or an xls sheet
        // without a patriarch, leaves the list empty.
        org.apache.poi.hssf.usermodel.HSSFPatriarch p = ((org.apache.poi.hssf.usermodel.HSSFSheet) sheet.getPoiSheet()).getDrawingPatriarch();
        if (p != null) for (org.apache.poi.hssf.usermodel.HSSFShape s : p.getChildren()) {
          Shape shape = s.getAnchor() instanceof org.apache.poi.ss.usermodel.ClientAnchor
              ? xlsShape(s, ShapeAnchor.of((org.apache.poi.ss.usermodel.ClientAnchor) s.getAnchor())) : null;
          if (shape != null) out.add(shape);
        }
      }
      shapes = out;
    }
    return shapes;
  }

  /** The chart a graphic frame shows: the drawing's part named by the frame's c:chart r:id. */
  private static XSSFChart chartOf(XSSFDrawing d, org.apache.poi.xssf.usermodel.XSSFGraphicFrame frame) {
    // Finds the c:chart element inside the frame's graphic data; with none, the frame shows no
    // chart.
    org.apache.xmlbeans.XmlObject[] refs = frame.getCTGraphicalObjectFrame().getGraphic().getGraphicData()
        .selectPath("declare namespace c='http://schemas.openxmlformats.org/drawingml/2006/chart' c:chart");
    if (refs.length == 0) return null;
    org.apache.xmlbeans.XmlCursor cur = refs[0].newCursor();
    // Reads the r:id attribute in the relationships namespace; the cursor is disposed right after.
    String id = cur.getAttributeText(new javax.xml.namespace.QName("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id"));
    cur.dispose();
    // The id names a part related to the drawing; a part that is not an XSSFChart gives null.
    org.apache.poi.ooxml.POIXMLDocumentPart part = id == null ? null : d.getRelationById(id);
    return part instanceof XSSFChart ? (XSSFChart) part : null;
  }

  private static Shape xlsxShape(org.apache.poi.xssf.usermodel.XSSFShape s, ShapeAnchor anchor) {
    if (s instanceof org.apache.poi.xssf.usermodel.XSSFPicture) {
      Shape p = new Shape(anchor, Shape.TYPE_PICTURE);
      p.pictureData = ((org.apache.poi.xssf.usermodel.XSSFPicture) s).getPictureData().getData();
      return p;
    }
    if (s instanceof org.apache.poi.xssf.usermodel.XSSFShapeGroup) {
      GroupShape g = new GroupShape(anchor);
      // Each child is built with the group's anchor, and its place inside the group is kept as a
      // box from its child anchor; skipped children add no box, so children and childBoxes stay
      // index-aligned.
      for (org.apache.poi.xssf.usermodel.XSSFShape child : (org.apache.poi.xssf.usermodel.XSSFShapeGroup) s) {
        if (!(child.getAnchor() instanceof org.apache.poi.xssf.usermodel.XSSFChildAnchor)) continue;
        org.apache.poi.xssf.usermodel.XSSFChildAnchor a = (org.apache.poi.xssf.usermodel.XSSFChildAnchor) child.getAnchor();
        Shape c = xlsxShape(child, anchor);
        if (c == null) continue;
        g.children.add(c);
        g.childBoxes.add(new float[] { a.getDx1(), a.getDy1(), a.getDx2(), a.getDy2() });
      }
      return g;
    }
    if (s instanceof org.apache.poi.xssf.usermodel.XSSFConnector) {
      Shape line = new Shape(anchor, Shape.TYPE_LINE);
      // Connectors always become black lines, whatever line style the file gives.
      line.lineColor = android.graphics.Color.BLACK;
      return line;
    }
    if (s instanceof org.apache.poi.xssf.usermodel.XSSFSimpleShape) {
      org.apache.poi.xssf.usermodel.XSSFSimpleShape ss = (org.apache.poi.xssf.usermodel.XSSFSimpleShape) s;
      int t = ss.getShapeType();
      // Ellipse and line presets map to oval and line; every other preset type becomes a
      // rectangle.
      TextShape shape = new TextShape(anchor, t == org.apache.poi.sl.usermodel.ShapeType.ELLIPSE.ooxmlId ? Shape.TYPE_OVAL
          : t == org.apache.poi.sl.usermodel.ShapeType.LINE.ooxmlId ? Shape.TYPE_LINE : Shape.TYPE_RECT);
      org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties pr = ss.getCTShape().getSpPr();
      // noFill gives 0, fully transparent; a solid sRGB fill gives that colour, opaque; any other
      // case, such as a theme colour or a missing spPr, gives the fixed default.
      shape.fillColor = pr != null && pr.isSetNoFill() ? 0 : pr != null && pr.isSetSolidFill() && pr.getSolidFill().isSetSrgbClr()
          ? rgb(pr.getSolidFill().getSrgbClr().getVal()) : 0xff4f81bd;
      // Same rule for the outline: noFill gives 0, a solid sRGB line its colour, anything else the
      // fixed default.
      shape.lineColor = pr != null && pr.isSetLn() && pr.getLn().isSetNoFill() ? 0
          : pr != null && pr.isSetLn() && pr.getLn().isSetSolidFill() && pr.getLn().getSolidFill().isSetSrgbClr()
          ? rgb(pr.getLn().getSolidFill().getSrgbClr().getVal()) : 0xff385d8a;
      shape.text = ss.getText();
      return shape;
    }
    return null;
  }

  private static int rgb(byte[] v) {
    // Expects at least three bytes, R, G, B; for example {0x12, 0x34, 0x56} gives 0xff123456.
    return 0xff000000 | (v[0] & 0xff) << 16 | (v[1] & 0xff) << 8 | (v[2] & 0xff);
  }

  private static Shape xlsShape(org.apache.poi.hssf.usermodel.HSSFShape s, ShapeAnchor anchor) {
    // Returning null makes the caller drop it.
    if (s instanceof org.apache.poi.hssf.usermodel.HSSFComment) return null; // comments: the note store
    if (s instanceof org.apache.poi.hssf.usermodel.HSSFCombobox) return new FormControlShape(anchor);
    if (s instanceof org.apache.poi.hssf.usermodel.HSSFPicture) {
      org.apache.poi.hssf.usermodel.HSSFPictureData data = ((org.apache.poi.hssf.usermodel.HSSFPicture) s).getPictureData();
      Shape p = new Shape(anchor, Shape.TYPE_PICTURE);
      // Missing picture data leaves pictureData null rather than failing.
      p.pictureData = data == null ? null : data.getData();
      return p;
    }
    if (s instanceof org.apache.poi.hssf.usermodel.HSSFShapeGroup) {
      GroupShape g = new GroupShape(anchor);
      for (org.apache.poi.hssf.usermodel.HSSFShape child : ((org.apache.poi.hssf.usermodel.HSSFShapeGroup) s).getChildren()) {
        if (!(child.getAnchor() instanceof org.apache.poi.hssf.usermodel.HSSFChildAnchor)) continue;
        org.apache.poi.hssf.usermodel.HSSFChildAnchor a = (org.apache.poi.hssf.usermodel.HSSFChildAnchor) child.getAnchor();
        Shape c = xlsShape(child, anchor);
        if (c == null) continue;
        g.children.add(c);
        // The two corners may come in either order, so min and max put them in left, top, right,
        // bottom order; for example dx1 = 300 and dx2 = 100 give 100 to 300.
        g.childBoxes.add(new float[] { Math.min(a.getDx1(), a.getDx2()), Math.min(a.getDy1(), a.getDy2()), Math.max(a.getDx1(), a.getDx2()), Math.max(a.getDy1(), a.getDy2()) });
      }
      return g;
    }
    if (s instanceof org.apache.poi.hssf.usermodel.HSSFSimpleShape) {
      org.apache.poi.hssf.usermodel.HSSFSimpleShape ss = (org.apache.poi.hssf.usermodel.HSSFSimpleShape) s;
      int t = ss.getShapeType();
      TextShape shape = new TextShape(anchor, t == org.apache.poi.hssf.usermodel.HSSFSimpleShape.OBJECT_TYPE_OVAL ? Shape.TYPE_OVAL
          : t == org.apache.poi.hssf.usermodel.HSSFSimpleShape.OBJECT_TYPE_LINE ? Shape.TYPE_LINE : Shape.TYPE_RECT);
      // xls colours are 0x00BBGGRR
      shape.fillColor = ss.isNoFill() ? 0 : bgr(ss.getFillColor());
      // With line style NONE the outline is 0, transparent.
      shape.lineColor = ss.getLineStyle() == org.apache.poi.hssf.usermodel.HSSFShape.LINESTYLE_NONE ? 0 : bgr(ss.getLineStyleColor());
      // No rich text string gives null text.
      shape.text = ss.getString() == null ? null : ss.getString().getString();
      return shape;
    }
    return null;
  }

  private static int bgr(int c) {
    // Swaps the red and blue bytes and sets full alpha; for example 0x00563412 gives 0xff123456.
    return 0xff000000 | (c & 0xff) << 16 | (c & 0xff00) | (c >> 16 & 0xff);
  }

  /**
   * Counts everything getShapes returns, charts included, and builds that list if needed.
   */
  public int getShapeCount() { return getShapes().size(); }

  /** Drawing objects other than comments. */
  public int getObjectCount() { return getShapes().size(); }

  /** The sheet's comments, counted. */
  public final class ShapeInfo {
    /**
     * Reads the POI sheet's comment map afresh on each call.
     */
    public int getCount() { return sheet.getPoiSheet().getCellComments().size(); }
  }

  public ShapeInfo getShapeInfo() { return new ShapeInfo(); }

  static XSSFDrawing drawing(Worksheet ws) {
    // Gives null for any sheet that is not XSSF, and POI gives null too when an xlsx sheet has no
    // drawing; callers check for null.
    return ws.getPoiSheet() instanceof XSSFSheet ? ((XSSFSheet) ws.getPoiSheet()).getDrawingPatriarch() : null;
  }
}

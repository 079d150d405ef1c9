/*
 * Parent layer, created as a ChartLayer with 3 passed, that holds shape child layers added in init
 * at positions 0 to 2. shouldDraw decides whether the group draws. In view mode 2 it always does.
 * Otherwise it needs sheet info and either objects or shapes, and when objects exist it refreshes
 * the pixel converter and RenderCache scale from the zoom.
 */
package unnamed;

public final class GridLayer extends ChartLayer implements LayerListener {
   public FontStyle cellStyles;
   public HeaderStyleUtil shapeSource;
   private PixelConverter pixelConverter;

   public GridLayer(ViewContext viewerContext) {
      this(viewerContext, null, null);
   }

   /**
    * The pixel converter is created and installed in RenderCache only when a unit is given; the
    * one-argument constructor passes none.
    */
   public GridLayer(ViewContext viewerContext, MathUtils unit, HeaderStyleUtil source) {
      super(viewerContext, 3);
      this.cellStyles = new FontStyle();
      this.shapeSource = source;
      if (unit != null) {
         this.pixelConverter = new PixelScaler(unit.scaleFor(1.0F));
         RenderCache.shared().setConverter(this.pixelConverter);
      }

   }

   @Override
   public final void destroy() {
      super.destroy();
      this.cellStyles = null;
      this.shapeSource = null;
      this.pixelConverter = null;
   }

   @Override
   protected final boolean shouldDraw(GridMetrics helper) {
      boolean visible = true;
      SheetEditor editor = helper.document.getEditor();
      int viewMode = editor.getViewMode();
      // View mode 2 draws regardless of the sheet's contents.
      if (viewMode != 2) {
         SheetInfo sheetInfo = helper.document.getSheetInfo();
         if (sheetInfo != null) {
            int objectCount = sheetInfo.getObjectCount();
            // With objects present, the zoom scale is applied to the converter and RenderCache
            // before drawing.
            if (objectCount > 0) {
               float scale = helper.zoom.scaleFor(1.0F);
               this.pixelConverter.setPixelsToPoints(scale);
               RenderCache.shared().set((byte)0, scale);
               RenderCache.shared().setConverter(this.pixelConverter);
            } else {
               int shapeCount = sheetInfo.getShapeInfo().getCount();
               // With no objects and no shapes, there is nothing to draw.
               if (shapeCount <= 0) {
                  visible = false;
               }
            }
         } else {
            visible = false;
         }
      }

      return visible;
   }

   @Override
   protected final void init() {
      // Child layers are added after the parent's own init.
      super.init();
      this.addLayer(new ShapeLayer(this), 0);
      this.addLayer(new GenericShapeRenderer(this), 1);
      this.addLayer(new HiddenRowsRenderer(this), 2);
   }
}

/*
 * Turns a colour element under the shared format cursor into a ColorValue, then applies the chain
 * of transform elements that follow it. parseColor builds the base colour from one of several
 * sources: a hex string, a system colour name, a preset name, scRGB integers, or a scheme role
 * resolved through whichever document holds the colour. It then steps visitContext.formatNode onto
 * the element's children and hands over to applyColorTransforms. That method walks the children
 * until an ENDNODE, keeping the channels in a double array that switches between RGB and HSL form
 * as each step needs. It then writes the packed ARGB result back into the same ColorValue.
 */
package unnamed;

public class ColorTransformParser {
   /**
    * Reads an integer transform amount from the current node, in units where 100000 means 100
    * percent. A missing attribute and an explicit -1 both come out as 100000, so a transform
    * without a value acts at full strength; for example, an alpha node with no value gives alpha
    * 255.
    */
   private static int readTransformValue(FormatContext visitContext,
         PropertyKey propertyKey) {
      Attribute attribute = ((visitContext.formatNode.getNode()
            .getAttribute(propertyKey)));
      int amount = -1;
      if (!attribute.empty()) {
         amount = ((Integer) attribute.getValue()).intValue();
      }
      // -1 doubles as the no-value marker, so it is never passed on as a real amount.
      if (amount == -1) {
         amount = 100000;
      }
      return amount;
   }

   /**
    * Consumes transform nodes from the cursor up to an ENDNODE and rewrites targetColor in place,
    * so the ColorValue passed in is both input and output. If the cursor already sits on an
    * ENDNODE it returns at once, leaving the colour, including its alpha, untouched.
    */
   private static void applyColorTransforms(FormatContext visitContext,
         ColorValue targetColor) {
      if (visitContext.formatNode.getNode().getType() == ElementType.ENDNODE) {
         return;
      }
      // Channels are held as doubles so HSL values and fractional intermediate results survive
      // between steps; they are only truncated to int when packed at the end.
      double[] rgb = { targetColor.red(), targetColor.green(),
            targetColor.blue() };
      // Alpha starts fully opaque rather than from targetColor, so once any transform node is
      // present the incoming alpha is replaced by 255 unless an alpha node changes it.
      int alpha = 255;
      // 0 while rgb holds RGB components, 1 while it holds HSL components
      int hslModified = 0;
      int amount;
      // The loop only ends on an ENDNODE, so every branch must move the cursor: each one advances
      // once with next or skip, and the shared next after the switch advances again.
      while (visitContext.formatNode.getNode().getType() != ElementType.ENDNODE) {
         switch (visitContext.formatNode.getNode().getType()) {
         case A2006_INV:
            // Channel edits need RGB form, so the array is first passed with the current flag to
            // toRgb before inverting. For example, (255, 128, 0) becomes (0, 127, 255).
            ColorMath.toRgb(rgb, hslModified);
            rgb[0] = 255 - rgb[0];
            rgb[1] = 255 - rgb[1];
            rgb[2] = 255 - rgb[2];
            hslModified = 0;
            visitContext.formatNode.skip();
            break;
         case A2006_ALPHA:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_ALPHA_VAL);
            // The amount maps linearly onto 0..255 and is truncated, e.g. 50000 gives 127.5,
            // stored as 127. This replaces any earlier alpha instead of combining with it.
            alpha = (int) ((amount / 100000.0f) * 255.0f);
            visitContext.formatNode.next();
            break;
         case A2006_GREEN:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_GREEN_VAL);
            ColorMath.toRgb(rgb, hslModified);
            // Passes the amount scaled onto 0..255 with 255 as the limit, e.g. 40000 becomes
            // 102.0; the red and blue cases below follow the same pattern.
            rgb[1] = ColorMath.setComponent(
                  rgb[1], (amount / 100000.0) * 255, 255);
            // After any RGB edit the flag goes back to 0, so the next step and the final
            // conversion know the array holds RGB.
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_RED:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_RED_VAL);
            ColorMath.toRgb(rgb, hslModified);
            rgb[0] = ColorMath.setComponent(
                  rgb[0], (amount / 100000.0) * 255, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_BLUE:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_BLUE_VAL);
            ColorMath.toRgb(rgb, hslModified);
            rgb[2] = ColorMath.setComponent(
                  rgb[2], (amount / 100000.0) * 255, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_SHADE:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_SHADE_VAL);
            ColorMath.toRgb(rgb, hslModified);
            // Amounts outside 0..100000 leave the channels unchanged. Otherwise each channel is
            // multiplied by the fraction and truncated, e.g. 200 at 50000 becomes 100.
            if (amount >= 0 && amount <= 100000) {
               double shade = amount / 100000.0;
               rgb[0] = (int) (rgb[0] * shade);
               rgb[1] = (int) (rgb[1] * shade);
               rgb[2] = (int) (rgb[2] * shade);
            }
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_TINT:
            double tint = 0;
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_TINT_VAL);
            ColorMath.toRgb(rgb, hslModified);
            // Tint moves each channel toward 255 by keeping only a fraction of its distance from
            // 255. For example, channel 55 at 50000 becomes 255 - 200 * 0.5 = 155. Out-of-range
            // amounts leave the colour as it is.
            if (amount >= 0 && amount <= 100000) {
               tint = amount / 100000.0;
               rgb[0] = (int) (255 - (255 - rgb[0]) * tint);
               rgb[1] = (int) (255 - (255 - rgb[1]) * tint);
               rgb[2] = (int) (255 - tint * (255 - rgb[2]));
            }
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_ALPHAMOD:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_ALPHAMOD_VAL);
            // Scales the current alpha, so this result depends on any earlier alpha node. The
            // value is clamped to 0..255.
            alpha = (int) (alpha * (amount / 100000.0f));
            if (alpha < 0) {
               alpha = 0;
            } else if (alpha > 255) {
               alpha = 255;
            }
            visitContext.formatNode.next();
            break;
         case A2006_REDMOD:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_REDMOD_VAL);
            ColorMath.toRgb(rgb, hslModified);
            // Multiplies red by the amount as a fraction through scaleComponent with 255 as the
            // limit, e.g. 150000 is a factor of 1.5; the green and blue cases below do the same.
            rgb[0] = ColorMath.scaleComponent(rgb[0],
                  amount / 100000.0, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_GREENMOD:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_GREENMOD_VAL);
            ColorMath.toRgb(rgb, hslModified);
            rgb[1] = ColorMath.scaleComponent(rgb[1],
                  amount / 100000.0, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_BLUEMOD:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_BLUEMOD_VAL);
            ColorMath.toRgb(rgb, hslModified);
            rgb[2] = ColorMath.scaleComponent(rgb[2],
                  amount / 100000.0, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_ALPHAOFF:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_ALPHAOFF_VAL);
            // Adds a fraction of the current alpha rather than of 255. For example, alpha 200 at
            // 50000 becomes 300, which is then clamped to 255.
            alpha += (int) ((amount / 100000.0f) * alpha);
            if (alpha < 0) {
               alpha = 0;
            } else if (alpha > 255) {
               alpha = 255;
            }
            visitContext.formatNode.next();
            break;
         case A2006_GAMMA:
            // not supported
            visitContext.formatNode.skip();
            break;
         case A2006_INVGAMMA:
            // not supported
            visitContext.formatNode.skip();
            break;
         case A2006_COMP:
            // Computes the same per-channel 255 - c as the INV case.
            ColorMath.toRgb(rgb, hslModified);
            rgb[0] = 255 - rgb[0];
            rgb[1] = 255 - rgb[1];
            rgb[2] = 255 - rgb[2];
            hslModified = 0;
            visitContext.formatNode.skip();
            break;
         case A2006_GRAY:
            ColorMath.toRgb(rgb, hslModified);
            // The weights 22, 72 and 6 sum to 100, so dividing by 100 keeps the result within
            // 0..255. The sum is a double, so the division is not truncated. For example, (100,
            // 200, 50) gives (2200 + 14400 + 300) / 100 = 169.0 in all three channels.
            double nG = (rgb[0] * 22 + rgb[1] * 72 + rgb[2] * 6) / 100;
            rgb[2] = nG;
            rgb[1] = nG;
            rgb[0] = nG;
            hslModified = 0;
            visitContext.formatNode.skip();
            break;
         case A2006_BLUEOFF:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_BLUEOFF_VAL);
            ColorMath.toRgb(rgb, hslModified);
            // Offsets blue by the amount scaled onto 0..255 with 255 as the limit, e.g. 20000 is
            // an offset of 51.0; the green and red offset cases below match.
            rgb[2] = ColorMath.offsetComponent(rgb[2],
                  (amount / 100000.0) * 255, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_LUMOFF:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_LUMOFF_VAL);
            // Luminance, saturation and hue steps work in HSL form: the array goes through toHsl
            // and the flag is then set to 1. In that form index 2 holds luminance, index 1
            // saturation and index 0 hue.
            ColorMath.toHsl(rgb, hslModified);
            rgb[2] = ColorMath.offsetComponent(rgb[2],
                  (amount / 100000.0) * 255, 255);
            if (rgb[2] == 0 || rgb[2] == 1) {
               rgb[1] = 0;
            }
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_GREENOFF:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_GREENOFF_VAL);
            ColorMath.toRgb(rgb, hslModified);
            rgb[1] = ColorMath.offsetComponent(rgb[1],
                  (amount / 100000.0) * 255, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_REDOFF:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_REDOFF_VAL);
            ColorMath.toRgb(rgb, hslModified);
            rgb[0] = ColorMath.offsetComponent(rgb[0],
                  (amount / 100000.0) * 255, 255);
            hslModified = 0;
            visitContext.formatNode.next();
            break;
         case A2006_SATOFF:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_SATOFF_VAL);
            ColorMath.toHsl(rgb, hslModified);
            rgb[1] = ColorMath.offsetComponent(rgb[1],
                  (amount / 100000.0) * 255, 255);
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_HUEOFF:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_HUEOFF_VAL);
            ColorMath.toHsl(rgb, hslModified);
            // Hue amounts use 60000 per degree against a 360 range, e.g. 5400000 is an offset of
            // 90 degrees.
            rgb[0] = ColorMath.offsetComponent(rgb[0],
                  amount / 60000.0, 360);
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_LUMMOD:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_LUMMOD_VAL);
            ColorMath.toHsl(rgb, hslModified);
            // Scales luminance by the fraction on the same 0..255 scale as the luminance offset,
            // e.g. 75000 is a factor of 0.75.
            rgb[2] = ColorMath.scaleComponent(rgb[2],
                  amount / 100000.0, 255);
            if (rgb[2] == 0 || rgb[2] == 1) {
               rgb[1] = 0;
            }
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_SATMOD:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_SATMOD_VAL);
            ColorMath.toHsl(rgb, hslModified);
            // Saturation is scaled by the fraction against 255, matching the saturation offset
            // above.
            rgb[1] = ColorMath.scaleComponent(rgb[1],
                  amount / 100000.0, 255);
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_HUEMOD:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_HUEMOD_VAL);
            ColorMath.toHsl(rgb, hslModified);
            // Hue is scaled by the plain fraction against a 360 range, unlike the 60000-per-degree
            // amounts of the hue offset and hue set cases.
            rgb[0] = ColorMath.scaleComponent(rgb[0],
                  amount / 100000.0, 360);
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_LUM:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_LUM_VAL);
            ColorMath.toHsl(rgb, hslModified);
            rgb[2] = ColorMath.setComponent(rgb[2],
                  (amount / 100000.0) * 255, 255);
            if (rgb[2] == 0 || rgb[2] == 100) {
               rgb[1] = 0;
            }
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_SAT:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_SAT_VAL);
            ColorMath.toHsl(rgb, hslModified);
            // Sets saturation from the amount scaled onto 0..255, e.g. 50000 gives 127.5.
            rgb[1] = ColorMath.setComponent(rgb[1],
                  (amount / 100000.0) * 255, 255);
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         case A2006_HUE:
            amount = readTransformValue(visitContext,
                  PropertyKey.PR_A2006_HUE_VAL);
            ColorMath.toHsl(rgb, hslModified);
            // Sets hue directly from the 60000-per-degree amount, e.g. 7200000 gives 120 degrees.
            rgb[0] = ColorMath.setComponent(rgb[0], amount / 60000.0, 360);
            hslModified = 1;
            visitContext.formatNode.next();
            break;
         // Unrecognised nodes are skipped without changing the colour or the current form of the
         // array.
         default:
            visitContext.formatNode.skip();
         }
         visitContext.formatNode.next();
      }

      // Whatever form the last step left, the array is brought back to RGB before packing.
      ColorMath.toRgb(rgb, hslModified);

      // Packs alpha into bits 24 to 31, with red, green and blue below it, each truncated to int.
      // Casts bind before shifts and shifts before the ORs. For example, alpha 255 with (255, 128,
      // 0) gives 0xFFFF8000.
      targetColor.setArgb((alpha << 24) | (int) rgb[0]
            << 16 | (int) rgb[1] << 8 | (int) rgb[2]);

   }

   /**
    * Reads the base colour from the element under the cursor, then applies its transforms. Each
    * building branch calls next to reach the first child, lets applyColorTransforms consume the
    * children up to the ENDNODE, and calls next again, so the cursor ends beyond the colour. The
    * HSL form yields null after skipping; for a type with no case here it returns null without
    * moving the cursor.
    */
   public static ColorValue parseColor(FormatContext visitContext) {
      ColorValue resultColor = null;
      TreeNode colorNode = visitContext.formatNode.getNode();

      switch (colorNode.getType()) {
      case A2006_SRGBCLR:
         Attribute colorAttribute = colorNode
               .getAttribute(PropertyKey.PR_A2006_SRGBCLR_VAL);
         resultColor = ColorMath
            .fromHex((String) colorAttribute.getValue());
         visitContext.formatNode.next();
         applyColorTransforms(visitContext, resultColor);
         visitContext.formatNode.next();
         break;
      case A2006_SYSCLR:
         colorAttribute = colorNode
               .getAttribute(PropertyKey.PR_A2006_SYSCLR_VAL);
         resultColor = new ColorValue(
            SystemColors.lookup((String) colorAttribute.getValue()));
         visitContext.formatNode.next();
         applyColorTransforms(visitContext, resultColor);
         visitContext.formatNode.next();
         break;
      case A2006_HSLCLR:
         // not supported
         visitContext.formatNode.skip();
         visitContext.formatNode.next();
         break;
      case A2006_PRSTCLR:
         colorAttribute = colorNode
               .getAttribute(PropertyKey.PR_A2006_PRSTCLR_VAL);
         // The assert is only evaluated when the JVM runs with assertions enabled.
         assert !colorAttribute.empty();
         resultColor = new ColorValue(
               PresetColor.valueOf((String) colorAttribute.getValue())
                     .getRgb());
         visitContext.formatNode.next();
         applyColorTransforms(visitContext, resultColor);
         visitContext.formatNode.next();
         break;
      case A2006_SCRGBCLR:
         int Ir = ((Integer) colorNode
               .getAttribute(PropertyKey.PR_A2006_SCRGBCLR_R)
               .getValue()).intValue();
         int Ig = ((Integer) colorNode
               .getAttribute(PropertyKey.PR_A2006_SCRGBCLR_G)
               .getValue()).intValue();
         int Ib = ((Integer) colorNode
               .getAttribute(PropertyKey.PR_A2006_SCRGBCLR_B)
               .getValue()).intValue();
         // The three scRGB components are read as Integer attributes and converted together by
         // fromScRgb.
         resultColor = ColorMath.fromScRgb(Ir, Ig, Ib);
         visitContext.formatNode.next();
         applyColorTransforms(visitContext, resultColor);
         visitContext.formatNode.next();
         break;
      case A2006_SCHEMECLR:
         ContentType scope = null;
         colorAttribute = colorNode
               .getAttribute(PropertyKey.PR_A2006_SCHEMECLR_VAL);
         // The scope comes from the part when the document has one. Otherwise it is inferred from
         // the root element type, and only the three diagram root types below set it.
         if (visitContext.formatNode.getDocument().getPart() != null) {
            scope = visitContext.formatNode.getDocument().getPart()
                  .getScope();
         } else {
            switch (visitContext.formatNode.getDocument().getRoot().getType()) {
            case DGM2006_COLORSDEF:
               scope = ContentType.DIAGRAM_COLOR;
               break;
            case DGM2006_DATAMODEL:
               scope = ContentType.DIAGRAMDATA;
               break;
            case DSP2008_DRAWING:
               scope = ContentType.DIAGRAMDRAWIN;
               break;
            }
         }

         // Each scope resolves the role string with ColorUtil.valueOf against its own colour
         // source: the style context, a slide colour map, a resolved document colour scheme or the
         // theme's scheme. A scope without a case leaves resultColor null.
         switch (scope) {
         case PRESENTATION:
            resultColor = new ColorValue(
                  visitContext.styleContext
                        .getColor(ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
            break;
         case SLIDE:
         case SLIDE_LAYOUT:
         case SLIDE_MASTER:
            // Slide scopes read the colour map of the model behind the layout node's document
            // root.
            Slide slide = (Slide) visitContext.layoutNode
                  .getNode().getDocument().getRoot().getModel();
            resultColor = new ColorValue(
               slide.getColorMap().getColor(
                  ColorUtil.valueOf((String) colorAttribute
                        .getValue())));
            break;
         case DIAGRAM_COLOR:
            resultColor = new ColorValue(
                  visitContext.styleContext
                        .getColor(ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
            break;
         case DIAGRAMDATA:
            // Without a part, the diagram's own resolved style supplies the colour scheme. With
            // one, the colour map of the slide, layout or master that hosts the data model is
            // used, and a host of any other type leaves resultColor null.
            if (visitContext.formatNode.getDocument().getPart() == null) {
               resultColor = new ColorValue(visitContext.document
                     .resolveStyle(visitContext)
                     .getColorScheme().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
            } else {
               DataModelElement dataModelElement = (DataModelElement) visitContext.layoutNode
                     .getNode().getDocument().getRoot();
               TreeNode dataModelNode = dataModelElement
                     .getDataModel().getDocument().getRoot();

               switch (dataModelNode.getType()) {
               case P2006_SLD:
                  Slide containerSlide = ((Slide) dataModelNode
                        .getModel());
                  resultColor = new ColorValue(
                     containerSlide.getColorMap().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
                  break;
               case P2006_SLDLAYOUT:
                  MasterSlide containerLayout = ((MasterSlide) dataModelNode
                        .getModel());
                  resultColor = new ColorValue(
                     containerLayout.getColorMap().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
                  break;
               case P2006_SLDMASTER:
                  MasterSlide containerMaster = ((MasterSlide) dataModelNode
                        .getModel());
                  resultColor = new ColorValue(
                     containerMaster.getColorMap().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
                  break;
               }
            }

            break;
         case DIAGRAMDRAWIN:
            if (visitContext.formatNode.getDocument().getPart() == null) {
               resultColor = new ColorValue(visitContext.document
                     .resolveStyle(visitContext)
                     .getColorScheme().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
            } else {
               // Drawings need one more hop than diagram data: from the drawing root to its data
               // model root, then on to the hosting slide node.
               DrawingElement drawingElement = (DrawingElement) visitContext.layoutNode
                     .getNode().getDocument().getRoot();
               DataModelElement dataModelElement = (DataModelElement) drawingElement
                     .getDrawing().getDocument().getRoot();
               TreeNode dataModelNode = dataModelElement
                     .getDataModel().getDocument().getRoot();

               switch (dataModelNode.getType()) {
               case P2006_SLD:
                  Slide containerSlide = ((Slide) dataModelNode
                        .getModel());
                  resultColor = new ColorValue(
                     containerSlide.getColorMap().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
                  break;
               case P2006_SLDLAYOUT:
                  MasterSlide containerLayout = ((MasterSlide) dataModelNode
                        .getModel());
                  resultColor = new ColorValue(
                     containerLayout.getColorMap().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
                  break;
               case P2006_SLDMASTER:
                  MasterSlide containerMaster = ((MasterSlide) dataModelNode
                        .getModel());
                  resultColor = new ColorValue(
                     containerMaster.getColorMap().getColor(
                        ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
                  break;
               }
            }
            break;
         case TABLESYLES:
            resultColor = new ColorValue(
                  visitContext.styleContext
                        .getColor(ColorUtil.valueOf((String) colorAttribute
                              .getValue())));
            break;
         case THEME:
            ColorUtil colorRole = ColorUtil
                  .valueOf((String) colorAttribute.getValue());
            // phClr returns a copy of the context's colour (null without one), so the transforms
            // applied below leave visitContext.textContext as it is for the next placeholder colour.
            if (colorRole == ColorUtil.phClr) {
               resultColor = visitContext.textContext == null ? null : new ColorValue(visitContext.textContext);
            } else {
               ShapeResolver shapeResolver = (ShapeResolver) visitContext.formatNode
                     .getDocument().getRoot().getModel();
               resultColor = new ColorValue(shapeResolver
                     .getColorScheme().getColor(colorRole));
            }
            break;
         case CHART:
            // Charts take two hops through root models to reach the slide whose colour map
            // applies.
            Slide chartSlide = (Slide) visitContext.layoutNode
                  .getNode().getDocument().getRoot().getModel()
                  .getNode().getDocument().getRoot().getModel();
            resultColor = new ColorValue(
               chartSlide.getColorMap().getColor(ColorUtil
                  .valueOf((String) colorAttribute.getValue())));
            break;
         }

         // All scheme scopes share this advance, transform, advance sequence, so the transforms
         // act on whichever colour the scope produced.
         visitContext.formatNode.next();
         applyColorTransforms(visitContext, resultColor);
         visitContext.formatNode.next();
         break;
      }

      return resultColor;
   }

}

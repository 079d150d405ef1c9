/*
 * Reads an effect-list element under the shared format cursor into an EffectList holding a glow
 * and a reflection. It walks the optional children in one fixed order: blur, fill overlay, glow,
 * inner, outer and preset shadows, reflection, soft edge. Blur and soft edge are stepped over. The
 * fill overlay and the three shadows are parsed with the fill and colour parsers, with their
 * results discarded. Glow and reflection are built from their attributes and added. Each child
 * type is checked only once, so an element out of that order is not recognised.
 */
package unnamed;

public final class EffectListParser {
   /**
    * Returns null for an effect DAG, which is skipped, and for any other node type, which leaves
    * the cursor where it was.
    */
   public static EffectList parseEffectList(
         FormatContext visitContext) {
      EffectList extList = null;
      GlowEffect glow = null;
      ReflectionEffect reflection = null;

      switch (visitContext.formatNode.getNode().getType()) {
      case A2006_EFFECTLST:
         visitContext.formatNode.next();
         extList = new EffectList();

         if (visitContext.formatNode.getNode().getType() == ElementType.A2006_BLUR) {
            visitContext.formatNode.next();
            visitContext.formatNode.next();
         }
         if (visitContext.formatNode.getNode().getType() == ElementType.A2006_FILLOVERLAY) {

            visitContext.formatNode.next();
            FillParser.parseFill(visitContext);
            visitContext.formatNode.next();
         }

         // The glow node is captured before next so its radius attribute can still be read after
         // the cursor has moved on to the glow's colour.
         TreeNode glowEffectNode = visitContext.formatNode
               .getNode();
         if (glowEffectNode.getType() == ElementType.A2006_GLOW) {
            visitContext.formatNode.next();
            glow = new GlowEffect();
            Attribute glowRadiusProp = glowEffectNode
                  .getAttribute(PropertyKey.PR_A2006_GLOW_RAD);

            glow.setRadius(((Integer) glowRadiusProp.getValue())
                  .intValue());

            // get color ref
            ColorValue glowColor = ColorTransformParser.parseColor(visitContext);
            glow.setColor(glowColor);

            visitContext.formatNode.next();
         }
         // addGlow is called even when no glow element was found, with null.
         extList.addGlow(glow);

         if (visitContext.formatNode.getNode().getType() == ElementType.A2006_INNERSHDW) {
            visitContext.formatNode.next();
            ColorTransformParser.parseColor(visitContext);
            visitContext.formatNode.next();
         }
         if (visitContext.formatNode.getNode().getType() == ElementType.A2006_OUTERSHDW) {
            visitContext.formatNode.next();
            ColorTransformParser.parseColor(visitContext);
            visitContext.formatNode.next();
         }
         if (visitContext.formatNode.getNode().getType() == ElementType.A2006_PRSTSHDW) {
            visitContext.formatNode.next();
            ColorTransformParser.parseColor(visitContext);
            visitContext.formatNode.next();
         }

         TreeNode reflectionEffectNode = visitContext.formatNode
               .getNode();
         if (reflectionEffectNode.getType() == ElementType.A2006_REFLECTION) {
            reflection = new ReflectionEffect();
            Attribute blurAtt = reflectionEffectNode
                  .getAttribute(PropertyKey.PR_A2006_REFLECTION_BLURRAD);
            // Missing reflection attributes fall back to defaults: blur 0, end position 100000,
            // start alpha 100000, end alpha 0 and distance 0. Start and end alpha are tested
            // against Attribute.NONE, while the others are tested for a null value.
            if (blurAtt.getValue() == null) {
               reflection.setBlurRadius(0);
            } else {
               reflection.setBlurRadius(
                  ((Integer) blurAtt.getValue()).intValue());
            }
            Attribute endPosAtt = reflectionEffectNode
                  .getAttribute(PropertyKey.PR_A2006_REFLECTION_ENDPOS);
            if (endPosAtt.getValue() == null) {
               reflection.setEndPos(
                  100000);
            } else {
               reflection.setEndPos(
                  ((Integer) endPosAtt.getValue()).intValue());
            }
            Attribute startAlphaAtt = reflectionEffectNode
                  .getAttribute(PropertyKey.PR_A2006_REFLECTION_STA);
            if (startAlphaAtt != Attribute.NONE) {
               reflection.setStartAlpha(
                  ((Integer) startAlphaAtt.getValue()).intValue());
            } else {
               reflection.setStartAlpha(
                  100000);
            }
            Attribute endAlphaAtt = reflectionEffectNode
                  .getAttribute(PropertyKey.PR_A2006_REFLECTION_ENDA);
            if (endAlphaAtt != Attribute.NONE) {
               reflection.setEndAlpha(
                  ((Integer) endAlphaAtt.getValue()).intValue());
            } else {
               reflection.setEndAlpha(
                  0);
            }

            Attribute distanceAtt = reflectionEffectNode
                  .getAttribute(PropertyKey.PR_A2006_REFLECTION_DIST);
            if (distanceAtt.getValue() == null) {
               reflection.setDistance(0);
            } else {
               reflection.setDistance(
                  ((Float) distanceAtt.getValue()).floatValue());
            }
            // All reflection attributes are read from the node before these two advances move the
            // cursor on.
            visitContext.formatNode.next();
            visitContext.formatNode.next();
         }
         // addReflection is called even when no reflection element was found, with null.
         extList.addReflection(reflection);

         if (visitContext.formatNode.getNode().getType() == ElementType.A2006_SOFTEDGE) {
            visitContext.formatNode.next();
            visitContext.formatNode.next();
         }
         // This final advance leaves the effect-list element once its optional children are done.
         visitContext.formatNode.next();
         break;
      case A2006_EFFECTDAG:
         // unsupported
         visitContext.formatNode.skip();
         visitContext.formatNode.next();
         break;
      }

      return extList;
   }

}

/*
 * Holds a shape geometry, its paint buffer and a shape writer context, and turns a ShapeGeometry
 * into VML attribute name/value pairs. writeGeometryAttributes appends pairs to a list the caller
 * supplies, in a fixed order. Many flags are written only when they differ from the value the code
 * treats as the default. formatCoordinates turns integer arrays into comma- and
 * semicolon-separated lists and writes formula references as @n. The constructor needs a non-null
 * context because it reads the shape settings from it straight away.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Shape geometry property writer.
 */
public final class ShapeGeometryWriter {
    /** Default shape settings. */
    public XmlWriter shapeSettings;
    /** Shape. */
    public PaintBuffer shape;
    /** Shape geometry. */
    public ShapeGeometry geometry;
    private ShapeWriterContext context;

    /**
     * Constructor.
     * 
     * @param d shape geometry
     * @param p shape
     * @param dctx document writer context
     */
    public ShapeGeometryWriter(ShapeGeometry d, PaintBuffer p, ShapeWriterContext dctx) {
        Assertions.assertNotNull("context should not be null!", dctx);
        geometry = d;
        shape = p;
        context = dctx;
        // shapeSettings is fetched once, during construction, which is why the null check on the
        // context must come first.
        shapeSettings = this.context.getShapeSettings();
    }

    /**
     * Write geometry.
     * 
     * @param shapeGeo shape geometry.
     * @param attributes attributes
     */
    public static void writeGeometryAttributes(ShapeGeometry shapeGeo,
            ArrayList<String> attributes) {
        // Pairs are appended to attributes as a name followed by its value, so each attribute adds
        // two entries.
        Assertions.assertNotNull("attributes should not be null!", attributes);
        Assertions.assertNotNull("geometry should not be null!", shapeGeo);
        StringBuilder sb = new StringBuilder();
        Integer limoX = shapeGeo.getLimoX();
        Integer limoY = shapeGeo.getLimoY();
        /** extraction limo attribute. */
        if (limoX != null || limoY != null) {
            // limo is written when either coordinate is present. A side that is absent or equal to
            // Integer.MIN_VALUE is left blank, so limoX=10 with no limoY gives "10,".
            if (limoX != null && Integer.MIN_VALUE != limoX) {
                sb.append(Integer.toString(limoX));
            }
            sb.append(',');
            if (limoY != null && Integer.MIN_VALUE != limoY) {
                sb.append(Integer.toString(limoY));
            }
            sb.toString();
            attributes.add("limo");
            attributes.add(sb.toString());            
        }
        // The builder is reused for connectangles, so it is emptied here and again after that
        // block.
        sb.delete(0, sb.length());

        /** extraction textboxrect attribute. */
        int[] textBoxRect = shapeGeo.getTextBoxRect();
        if (textBoxRect != null) {
            Assertions.verify();
            // textboxrect groups four values per rectangle, with a semicolon between rectangles.
            String formatted = formatCoordinates(textBoxRect, 4);
            attributes.add("textboxrect");
            attributes.add(formatted);
        }

        /** extraction o:connecttype attribute. */
        int csType = shapeGeo.getConnectionSitesType();
        // Type 1 (segments) is left out. Codes 0, 2 and 3 map to names, and an unknown code
        // triggers Assertions.fail() and keeps "segments".
        if (1 != csType) {
            String typeName = "segments";
            switch (csType) {
                case 0:
                    typeName = "none";
                    break;
                case 1:
                    typeName = "segments";
                    break;
                case 2:
                    typeName = "custom";
                    break;
                case 3:
                    typeName = "rect";
                    break;
                default:
                    String msg = "Unexpected connectionSitesType: "
                            + csType;
                    Assertions.fail();
                    break;
            }
            attributes.add("o:connecttype");
            attributes.add(typeName);
        }

        /** extraction o:connectlocs attribute. */
        int[] pair = shapeGeo.getConnectLocations();
        if (pair != null) {
            Assertions.verify();            
            // Connection locations are grouped in pairs, so {0, 10, 5, 20} gives "0,10;5,20".
            String s = formatCoordinates(pair, 2);
            attributes.add("o:connectlocs");
            attributes.add(s);
        }

        /** extraction o:connectangles attribute. */
        float[] connectAngles = shapeGeo.getConnectAngles(); 
        if (connectAngles != null) {
            int len = connectAngles.length;
            int lastIdx = connectAngles.length - 1;
            // Angles are joined with commas; an angle that VmlFormat.formatFloat returns null for
            // is written as "0.0".
            for (int i = 0; i < len; i++) {
                float val = connectAngles[i];
                Assertions.assertNotNull("angle should not be null!", val);
                String formatted = VmlFormat.formatFloat(val);
                if (formatted == null) {
                    sb.append("0.0");
                } else {
                    sb.append(formatted);
                }
                if (i != lastIdx) {
                    sb.append(",");
                }
            }//end for
            String angles = sb.toString();
            attributes.add("o:connectangles");
            attributes.add(angles);
        }
        sb.delete(0, sb.length());

        /** extraction textpathok attribute. */
        boolean isTextPathOk = shapeGeo.isTextPathOk();
        // textpathok and gradientshapeok appear only when true, while extrusionok and shadowok
        // appear only when false.
        if (isTextPathOk) {
            attributes.add("textpathok");
            attributes.add(VmlFormat.formatBoolean(isTextPathOk));
        }

        /** extraction extrusionok attribute. */
        boolean isExtrusionOk = shapeGeo.isExtrusionOk();
        if (true != isExtrusionOk) {
            attributes.add("extrusionok");
            attributes.add(VmlFormat.formatBoolean(isExtrusionOk));
        }

        /** extraction fillok attribute. */
        Boolean isFillOk = shapeGeo.getFillOk();
        // fillok and strokeok are optional: null writes nothing, and a true value is also left
        // out.
        if (isFillOk != null) {
            if (true != isFillOk) {
                attributes.add("fillok");
                attributes.add(VmlFormat.formatBoolean(isFillOk));
            }
        }

        /** extraction shadowok attribute. */
        boolean isShadowOk = shapeGeo.isShadowOk();
        if (true != isShadowOk) {
            attributes.add("shadowok");
            attributes.add(VmlFormat.formatBoolean(isShadowOk));
        }

        /** extraction strokeok attribute. */
        Boolean isStrokeOk = shapeGeo.getStrokeOk();
        if (isStrokeOk != null) {
            if (true != isStrokeOk) {
                attributes.add("strokeok");
                attributes.add(VmlFormat.formatBoolean(isStrokeOk));
            }
        }

        /** extraction gradientshapeok attribute. */
        boolean isGradientshapOk = shapeGeo.isGradientShapeOk();
        if (isGradientshapOk) {
            attributes.add("gradientshapeok");
            attributes.add(VmlFormat.formatBoolean(isGradientshapOk));
        }
    }//end of writeGeometryAttributes()

    /**
     * make comma-separated coordinates.
     * 
     * @param coordinates coordinates.
     * @param interval separated interval.
     * @return comma-separated coordinates.
     */
    private static String formatCoordinates(int[] coordinates, int interval) {
        StringBuilder sb = new StringBuilder();
        int len = coordinates.length;
        int lastIdx = len - 1;
        int intv = interval - 1;
        for (int i = 0; i < len; i++) {
            int val = coordinates[i];
            // values just above Integer.MIN_VALUE are formula references written as @n
            if (val >= Integer.MIN_VALUE && val < -2147483521) {
                // The offset is val minus Integer.MIN_VALUE, so this branch covers @0 through
                // @126; Integer.MIN_VALUE + 5 gives "@5".
                sb.append('@');
                sb.append(val - Integer.MIN_VALUE);
            } else {
                Assertions.warn();
                sb.append(val);
            }
            // After every interval-th value, a semicolon closes the group unless that value is the
            // last one; every other value is followed by a comma. With interval 4 and eight values
            // the result is a,b,c,d;e,f,g,h.
            if (intv == i % interval) {
                if (lastIdx != i) {
                    sb.append(';');
                }
            } else {
                sb.append(',');
            }
        }
        return sb.toString();
    }
}// end of ShapeGeometryWriter.class

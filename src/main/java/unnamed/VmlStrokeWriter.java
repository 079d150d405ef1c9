package unnamed;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Part generator for all border properties.
 */
public final class VmlStrokeWriter {

    /**
     * Constructor.
     * @param stroke - The whole border's properties.
     * @param leftStroke - The LeftLine.
     * @param topStroke - The TopLine.
     * @param rightStroke - The RightLine.
     * @param bottomStroke - The BottomLine.
     * @param context - ShapeContext object.
     */
    public VmlStrokeWriter(final PaintBuffer stroke,
                  final PaintBuffer leftStroke,
                  final PaintBuffer topStroke,
                  final PaintBuffer rightStroke,
                  final PaintBuffer bottomStroke,
                  final ShapeContext context) {
        // Only the context is required; any of the five line property sets may be null, and a null
        // one is skipped when writing.
        DebugAssert.assertNotNull("context should not be null!", context);
        this.stroke = stroke;
        this.leftStroke = leftStroke;
        this.topStroke = topStroke;
        this.rightStroke = rightStroke;
        this.bottomStroke = bottomStroke;
        mContext = context;
        mWriter = mContext.getWriter();
    }

    /**
     * Write all border properties as elements with attributes.
     */
    public void writeStroke() throws IOException {
        // At least one of the five line property sets is expected; with all of them null nothing
        // is written.
        DebugAssert.assertNotNull("All the line props should be not null on the same time.",
                this.stroke != null
                || this.leftStroke != null
                || this.topStroke != null
                || this.rightStroke != null
                || this.bottomStroke != null);
        DebugAssert.assertNotNull("mWriter should not be null!", this.mWriter);

        ArrayList<String> strokeAttrs = new ArrayList<String>();
        ArrayList<String> leftStrokeAttrs = new ArrayList<String>();
        ArrayList<String> topStrokeAttrs = new ArrayList<String>();
        ArrayList<String> rightStrokeAttrs = new ArrayList<String>();
        ArrayList<String> bottomStrokeAttrs = new ArrayList<String>();

        // The whole stroke is processed as not detailed, so its default for "on" is true, while
        // the side strokes default to false.
        if (this.stroke != null) {
            addLineAttributes(false, this.stroke, strokeAttrs);
        }
        if (this.leftStroke != null) {
            addLineAttributes(true, this.leftStroke, leftStrokeAttrs);
        }
        if (this.topStroke != null) {
            addLineAttributes(true, this.topStroke, topStrokeAttrs);
        }
        if (this.rightStroke != null) {
            addLineAttributes(true, this.rightStroke, rightStrokeAttrs);
        }
        if (this.bottomStroke != null) {
            addLineAttributes(true, this.bottomStroke, bottomStrokeAttrs);
        }

        // The element is written only when some list gained an attribute, so a stroke whose every
        // property equals its default produces no output at all.
        if (strokeAttrs.size() != 0            ||
            leftStrokeAttrs.size() != 0        ||
            topStrokeAttrs.size() != 0         ||
            rightStrokeAttrs.size() != 0       ||
            bottomStrokeAttrs.size() != 0) {

            // The side elements nest inside v:stroke in the fixed order left, top, right, bottom.
            // v:stroke can open with no attributes of its own when only side strokes differ from
            // their defaults.
            this.mWriter.startElementWithAttributes("v:stroke", strokeAttrs);
            if (leftStrokeAttrs.size() > 0) {
                this.mWriter.startElementWithAttributes("o:left", leftStrokeAttrs);
                this.mWriter.endElement("o:left");
            }

            if (topStrokeAttrs.size() > 0) {
                this.mWriter.startElementWithAttributes("o:top", topStrokeAttrs);
                this.mWriter.endElement("o:top");
            }

            if (rightStrokeAttrs.size() > 0) {
                this.mWriter.startElementWithAttributes("o:right", rightStrokeAttrs);
                this.mWriter.endElement("o:right");
            }

            if (bottomStrokeAttrs.size() > 0) {
                this.mWriter.startElementWithAttributes("o:bottom", bottomStrokeAttrs);
                this.mWriter.endElement("o:bottom");
            }
            this.mWriter.endElement("v:stroke");
        }
    }

    /**
     * Process the arrow width to string.
     * @param width - The ArrowHead's width.
     * @return String.
     */
    private static String arrowWidthName(final int width) {
        // Codes 0 to 2 map to narrow, medium and wide. Any other code trips the debug assertion
        // and falls back to medium.
        String result = "medium";
        switch (width) {
        case 0: result = "narrow"; break;
        case 1: result = "medium"; break;
        case 2: result = "wide"  ; break;
        default: DebugAssert.fail(); result = "medium"; break;
        }
        return result;
    }

    /**
     * Process the arrow length to string.
     * @param length - The ArrowHead's length.
     * @return String.
     */
    private static String arrowLengthName(final int length) {
        // Codes 0 to 2 map to short, medium and long. Any other code falls back to medium.
        String result = "medium";
        switch (length) {
        case 0: result = "short" ; break;
        case 1: result = "medium"; break;
        case 2: result = "long"  ; break;
        default: DebugAssert.fail(); result = "medium"; break;
        }
        return result;
    }

    /**
     * Process the arrow type to string.
     * @param type - The ArrowHead's type.
     * @return String
     */
    private static String arrowTypeName(final int type) {
        // Codes 0 to 5 map to VML arrow types, and 0 means no arrow. Unknown codes fall back to
        // none.
        String result = "none";
        switch (type) {
        case 0: result = "none";      break;
        case 1: result = "block";     break;
        case 2: result = "classic";   break;
        case 3: result = "diamond";   break;
        case 4: result = "oval";      break;
        case 5: result = "open";      break;
        default: DebugAssert.fail(); result = "none"; break;
        }
        return result;
    }


    /**
     * Process the lineprop to the attribute list.
     * @param isDetailedStroke - True for a side stroke (o:left, o:top, o:right, o:bottom).
     * @param lineProp - Current lineprop to be processed.
     * @param attributes - The attributes list for the return value.
     */
    private void addLineAttributes(final boolean isDetailedStroke,
                                   final PaintBuffer lineProp,
                                   final ArrayList<String> attributes) {
        // Attributes are appended as alternating name and value entries. Each one is added only
        // when its value differs from the VML default, which keeps the element small.
        DebugAssert.assertNotNull("lineProp should be not null!", lineProp);
        DebugAssert.assertNotNull("attributes should be not null!", attributes);
        //now we begin to process the line properties.

        //Process line start...
        boolean isStroked = !isDetailedStroke;
        boolean on = lineProp.isVisible();
        // "on" is written only when visibility differs from the default for this kind of stroke. A
        // visible side line or a hidden whole stroke adds it; the other two cases add nothing.
        if (isStroked != on) {
            attributes.add("on");
            attributes.add(VmlAttributeUtil.boolToString(on));
        }

        //Process arrowhead...
        DebugAssert.assertNotNull("lineProp should be not null!", lineProp);
        DebugAssert.assertNotNull("attributes should be not null!", attributes);
        // A missing arrowhead counts as type 0, width 1 and length 1, which are all defaults, so
        // it adds no attributes.
        ArrowHead head = lineProp.getStartArrow();
        int headtype = 0;
        if (head != null) {
            headtype = head.getType();
        }
        if (0 != headtype) {
            attributes.add("startarrow");
            attributes.add(arrowTypeName(headtype));
        }
        int headwidth = 1;
        if (head != null) {
            headwidth = head.getWidth();
        }
        if (1 != headwidth) {
            attributes.add("startarrowwidth");
            attributes.add(arrowWidthName(headwidth));
        }
        int headlength = 1;
        if (head != null) {
            headlength = head.getLength();
        }
        if (1 != headlength) {
            attributes.add("startarrowlength");
            attributes.add(arrowLengthName(headlength));
        }

        DebugAssert.assertNotNull("lineProp should be not null!", lineProp);
        DebugAssert.assertNotNull("attributes should be not null!", attributes);
        head = lineProp.getEndArrow();
        headtype = 0;
        if (head != null) {
            headtype = head.getType();
        }
        if (0 != headtype) {
            attributes.add("endarrow");
            attributes.add(arrowTypeName(headtype));
        }
        headwidth = 1;
        if (head != null) {
            headwidth = head.getWidth();
        }
        if (1 != headwidth) {
            attributes.add("endarrowwidth");
            attributes.add(arrowWidthName(headwidth));
        }
        headlength = 1;
        if (head != null) {
            headlength = head.getLength();
        }
        if (1 != headlength) {
            attributes.add("endarrowlength");
            attributes.add(arrowLengthName(headlength));
        }

        DebugAssert.assertNotNull("lineProp should be not null!", lineProp);
        DebugAssert.assertNotNull("attributes should be not null!", attributes);
        //Process solid property
        String dashstyle = null;
        final int dashtype = lineProp.getDashType();
        final float[] dashArray = lineProp.getDashArray();
        // A nonzero dash type takes precedence over the dash array. The array is used only when
        // the dash type is 0 and the array is non-null. Dash type 0 with no array leaves dashstyle
        // null, so no attribute is added.
        if (dashArray == null || dashArray.length < 0 || 0 != dashtype) {
            if (0 != dashtype) {
                switch (dashtype) {
                case 0 : dashstyle = "solid"         ; break;
                case 1 : dashstyle = "shortdash"     ; break;
                case 2 : dashstyle = "shortdot"      ; break;
                case 3 : dashstyle = "shortdashdot"  ; break;
                case 4 : dashstyle = "shortdashdotdot"; break;
                case 5 : dashstyle = "dot"           ; break;
                case 6 : dashstyle = "dash"          ; break;
                case 7 : dashstyle = "longdash"      ; break;
                case 8 : dashstyle = "dashdot"       ; break;
                case 9 : dashstyle = "longdashdot"   ; break;
                case 10: dashstyle = "longdashdotdot"; break;
                default: 
                    DebugAssert.fail();
                    dashstyle = "solid"; break;
                }
            }
        } else {
            StringBuilder sb = new StringBuilder();
            int len = dashArray.length;
            int lastIndex = len - 1;
            // The values are joined with single spaces using Java float formatting, so {4f, 2f}
            // becomes "4.0 2.0".
            for (int i = 0; i < len; i++) {
                final float f = dashArray[i];
                sb.append(f);
                if (i < lastIndex) {
                    sb.append(" ");
                }
            }
            if (sb.length() >= 0) {
                dashstyle = sb.toString();
            }
        }
        // An empty dash array yields an empty string, which is skipped here just like a null
        // style.
        if (dashstyle != null && dashstyle.length() > 0) {
            attributes.add("dashstyle");
            attributes.add(dashstyle);
        }

        //Process the end cap property. Refrence to v:stroke attribute endcap.
        int endcap = lineProp.getEndCap();
        //The default end cap is flat (2), so it is not added to the attributes
        //in order to save some space.
        if (2 != endcap) {
            attributes.add("endcap");
            String capstyle;
            // An unknown end cap code trips the debug assertion, yet "endcap" is still written,
            // with the value flat.
            switch (endcap) {
                case 0: capstyle = "round"  ; break;
                case 1: capstyle = "square" ; break;
                case 2: capstyle = "flat"   ; break;
                default:
                    DebugAssert.fail();
                    capstyle = "flat"   ;
                    break;
            }
            attributes.add(capstyle);
        }

        //Process the fill type, reference to v:stroke attribute filltype
        //The default value of filltype is solid
        int filltype = lineProp.getType();
        if (0 != filltype) {
            attributes.add("filltype");
            String type;
            switch (filltype) {
                case 0: type = "solid"  ; break;
                case 1: type = "pattern"; break;
                case 2: type = "tile"   ; break;
                case 3: type = "frame"  ; break;
                default:
                    DebugAssert.fail();
                    type = "solid"  ;
                    break;
            }
            attributes.add(type);
        }

        //Process the source of a texture fill or the filename of a texture
        //fill file, reference to v:stroke attribute src
        //first, we need to judge if there is a GRAPHIC picture for the
        //paint area. If has, the src value will set relative
        FillFormat fill = lineProp.getFill();
        // Only a BlipFill with an image index other than -1 adds anything; other fill kinds add no
        // attribute.
        if (fill != null) {//the paint area has a GRAPHIC
            DebugAssert.assertNotNull("fill should be not null.", fill);
            DebugAssert.assertNotNull("fill should be an instance of BlipFill.",
                                                Boolean.valueOf(fill instanceof BlipFill));
            DebugAssert.assertNotNull("attributes should be not null.", attributes);
            if (fill instanceof BlipFill) {
                BlipFill blipFill = (BlipFill) fill;
                DebugAssert.assertNotNull("mContext should be not null!", mContext);
                DebugAssert.assertNotNull("blipFill should be not null!", blipFill);
                DebugAssert.assertNotNull("attributes should be not null!", attributes);
                int id = blipFill.getImageIndex(); //get the blip index from the blipfill property
                if (-1 != id) {
                    String rId = null;
                    // A relationship id takes precedence and is written as r:id. When none exists,
                    // the image source string is written as src instead.
                    rId = mContext.relationshipId(id);
                    //if rId is null, set src for "src", else set relative id for "r:id"
                    if (rId != null) {
                        attributes.add("r:id");
                        attributes.add(rId);
                    } else {
                        attributes.add("src");
                        attributes.add(mContext.imageSource(id));
                    }
                }
            }

        }

        //Process the join style, reference to v:stroke attribute joinstyle
        //The default value of joinstyle is round
        int joinstyle = lineProp.getJoinStyle();
        // An unknown join code trips the debug assertion, yet "joinstyle" is still written, with
        // the value round.
        if (2 != joinstyle) {
            attributes.add("joinstyle");
            String style;
            switch (joinstyle) {
                case 0: style = "bevel"; break;
                case 1: style = "miter"; break;
                case 2: style = "round"; break;
                default:
                    DebugAssert.fail();
                    style = "round";
                    break;
            }
            attributes.add(style);
        }

        //Process the line's style, reference to v:stroke attribute linestyle
        //The default value for linestyle is Single
        int linetype = lineProp.getLineStyle();
        if (0 != linetype) {
            attributes.add("linestyle");
            String type;
            switch (linetype) {
                case 0: type = "single"  ; break;
                case 1: type = "thinThin"; break;
                case 2: type = "thickThin"; break;
                case 3: type = "thinThick"; break;
                case 4: type = "thickBetweenThin"; break;
                default:
                    DebugAssert.fail();
                    type = "single";
                    break;
            }
            attributes.add(type);
        }

        //Process the inset pen ,reference to v:stroke attribute insetpen
        boolean isInsetPen = lineProp.isInsetPen();
        if (isInsetPen) { //the default value of insetpen is false
            attributes.add("insetpen");
            attributes.add(VmlAttributeUtil.boolToString(isInsetPen));
        }

        //Process the color that is used to render the line
        int color = lineProp.getColor() & 0xffffff;
        // The mask keeps only the low 24 bits, so any higher bits are ignored. For example,
        // 0xFF000000 compares as 0 and is omitted.
        if (0 != color) {//the default color for line is black, so no need to process this
            attributes.add("color");
            attributes.add(VmlAttributeUtil.colorString(color));
        }

        //Process the opacity of a stroke, reference to v:stroke attribute opacity
        float opacity = lineProp.getOpacity();
        // Float.equals compares exact bit patterns, so only exactly 1.0f is treated as the
        // default. Both -0.0f and tiny rounding differences are written out.
        if (!DEFAULT_OPACITY.equals(opacity)) {
            attributes.add("opacity");
            attributes.add(VmlAttributeUtil.opacityString(opacity));
        }

        //Process the 2nd color of a stroke, reference to v:stroke attribute color2
        int color2 = lineProp.getColor2() & 0xffffff;
        // Color2 is masked to 24 bits like color, and its default is white rather than black.
        if (0xffffff != color2) {
            //0xffffff is the default color2 of a stroke,
            //so no need to process this.
            attributes.add("color2");
            attributes.add(VmlAttributeUtil.colorString(color2));
        }

        float weight = lineProp.getWidth();
        // The width is compared exactly against 0.75 and converted with toWeightUnits before
        // formatting.
        if (!DEFAULT_WEIGHT.equals(weight)) {
            attributes.add("weight");
            attributes.add(VmlAttributeUtil.weightString(VmlAttributeUtil.toWeightUnits(weight)));
        }

        boolean forceDash = lineProp.isForceDash();
        if(forceDash){
            //if forceDash = true add an o:forceDash attribute
            attributes.add("o:forcedash");
            attributes.add(VmlAttributeUtil.boolToString(forceDash));
        }

        boolean imageAlign = lineProp.isImageAlignShape();
        // The default for imagealignshape is true, so only false is written.
        if(true !=  imageAlign){
            //if imageAlign = false add an imagealignshape attribute
            attributes.add("imagealignshape");
            attributes.add(VmlAttributeUtil.boolToString(imageAlign));
        }
    }

    /**
     * Default opacity.
     */
    private static final Float DEFAULT_OPACITY = Float.valueOf(1.0f);

    /**
     * Default weight.
     */
    private static final Float DEFAULT_WEIGHT = Float.valueOf(0.75f);

    private PaintBuffer stroke;

    private PaintBuffer leftStroke;

    private PaintBuffer topStroke;

    private PaintBuffer rightStroke;

    private PaintBuffer bottomStroke;

    private ShapeContext mContext;

    private XmlWriter mWriter;


}

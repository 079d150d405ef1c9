/*
 * Turns one Escher shape record into a presentation shape element under a given parent node. If
 * the options child holds property 260, the whole record goes to GroupShapeWriter. Otherwise the
 * method creates a p:sp or p:cxnSp element, resets the context's shape state, and lets
 * ShapeAttributeWriter and PptShapeGeometryWriter fill the element in. It then scans nested
 * records for a ShapeGroupRecord and finishes the element in one of three ways:
 * EmbeddedShapeWriter, PictureWriter, or a default centred text body. Every helper writer receives
 * this writer's tree, and all of them except PictureWriter also receive this writer's context.
 */
package unnamed;

import java.util.Iterator;

/**
 * 负责写入形状元素（shape），
 * 包括一般形状、组合形状、图片和嵌入式形状
 */
public final class ShapeWriter extends BaseWriter {

    /**
     * 使用目标树构造写入器
     */
    public ShapeWriter(NodeSequence tree) {
        super(tree);
    }

    /**
     * 使用目标树和写入上下文构造写入器
     */
    public ShapeWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        // writeShape hands this context to its helper writers and calls resetShapeState on it, so
        // every shape written through this instance shares it.
        this.context = context;
    }

    /**
     * 写入单个形状元素到指定的父节点
     *
     * @param shape
     *  EscherRecord 形状记录，包含形状的Escher数据，可能为组合形状、图片或普通形状
     * @param parent
     *  EndNode 父节点，用于创建该形状元素的位置
     */
    public final void writeShape(EscherRecord shape, EndNode parent) {
        // A null record writes nothing. A record that lacks either the shape child or the options
        // child also writes nothing, as checked further down.
        if (shape != null) {
            // Only whether property 260 exists on the child cast to EscherOptions matters here;
            // its value is never read.
            EscherOptions options = (EscherOptions)shape.getChild((short)-4085);

            Object complex = null;
            if (options != null) {
                complex = options.getProperty(260);
            }
            // When property 260 is present, GroupShapeWriter receives the record and the parent,
            // and none of the element creation below happens.
            if (complex != null) {

                new GroupShapeWriter(this.tree, this.context).writeShape(shape, parent);
            } else {

                /*
                 * EscherShapeRecord
                 *  包含形状类型等基本信息
                 * EscherOptions
                 *  包含形状的各种属性
                 * EscherClientData
                 *  包含应用程序特定的数据
                 */
                EscherShapeRecord shapeRec = (EscherShapeRecord)shape.getChild((short)-4086);

                EscherOptions opts = (EscherOptions)shape.getChild((short)-4085);

                EscherClientData cData = (EscherClientData)shape.getChild((short)-3806);

                // Both the shape record and the options are required; if either is missing, no
                // element is created at all.
                if ((shapeRec != null) && (opts != null)) {
                    boolean isConEle = false;

                    NodeCursor cursor = new NodeCursor(parent);
                    // The low four bits of the type code are dropped before the range test. For
                    // example, a code of 0x214 gives 0x21 = 33, which lies in 32..40 and makes the
                    // element a p:cxnSp.
                    int type = shapeRec.getShapeTypeCode() >> 4;
                    if ((type >= 32) && (type <= 40)) {
                        isConEle = true;
                    }
                    ElementType eleType;
                    if (isConEle) {
                        eleType = ElementType.P2006_CXNSP;
                    } else {
                        eleType = ElementType.P2006_SP;
                    }

                    // The new element is appended at the parent's end, and its end node is the
                    // insertion point for every writer below.
                    EndNode eleEndNode = this.tree.createNode(cursor, eleType).getEnd();

                    // The reset runs after the element exists and before the attribute and
                    // geometry writers, which work through the same context.
                    this.context.resetShapeState();

                    // isConEle lets the attribute writer distinguish a connector element from an
                    // ordinary shape.
                    new ShapeAttributeWriter(this.tree, this.context).writeShape(shape, 
                        eleEndNode, isConEle);

                    new PptShapeGeometryWriter(this.tree, this.context).writeShape(
                        shape, shapeRec, opts, 
                        eleEndNode, cData);

                    // sgRecord stays null unless some nested binary blob starts with the
                    // ShapeGroupRecord type id; it is consumed only by PictureWriter further down.
                    EscherRecord secEleType = (EscherRecord)shape.getChild((short)-4079);

                    ShapeGroupRecord sgRecord = null;
                    if (secEleType != null) {
                        EscherRecord thEType = 
                            (EscherRecord)secEleType.getChild((short)5000);

                        if (thEType != null) {
                            Iterator trEleTypes = thEType.getChildren();

                            while (trEleTypes.hasNext()) {
                                EscherRecord trRecord = (EscherRecord)trEleTypes.next();

                                // Only children of type 5002 are examined, and their child 5003 is
                                // read as a binary property without a null check.
                                if (trRecord.getRecordType() == 5002) {
                                    EscherBinaryProperty bProps = 
                                        (EscherBinaryProperty)trRecord.getChild((short)5003);

                                    // Only the first 8 bytes are copied to read the header, so a
                                    // blob shorter than 8 bytes makes arraycopy throw. When the
                                    // int at offset 2 equals TYPE_ID, the full blob is parsed. The
                                    // loop does not stop on a match, so the last matching child
                                    // wins.
                                    byte[] data = new byte[8];
                                    System.arraycopy(bProps.getData(), 0, data, 0, data.length);

                                    int heads = ByteUtils.readInt(data, 2);
                                    if (heads == ShapeGroupRecord.TYPE_ID) {
                                        sgRecord = 
                                            new ShapeGroupRecord(bProps.getData(), 0, 
                                            bProps.getData().length);
                                    }
                                }
                            }
                        }
                    }
                    // Whenever property 255 is present, the picture branch and the default-text
                    // branch are both skipped, whatever its bits say.
                    EscherIntProperty pro255 = (EscherIntProperty)opts.getProperty(255);
                    if (pro255 != null) {
                        // Bits 14 and 30 of the value are extracted. For example, 0x40004000 gives
                        // locked = 1 and fB = 1, which sends the shape to EmbeddedShapeWriter,
                        // while 0x00004000 writes nothing further.
                        int locked = (pro255.getIntValue() >> 14) & 0x1;
                        int fB = (pro255.getIntValue() >> 30) & 0x1;

                        int fSuppressTextRotationAttached = 0;

                        boolean isEmbedded = false;

                        if (fB == 1) {
                            isEmbedded = true;
                        }

                        if (locked == 1) {
                            fSuppressTextRotationAttached = 1;
                        }

                        if ((isEmbedded) && (fSuppressTextRotationAttached == 1)) {
                            new EmbeddedShapeWriter(tree, context).writeShape(shapeRec, 
                                    opts, eleEndNode, cData);
                        }
                    }
                    else {

                        // Without property 255, a child read as EscherBlipProperty turns the
                        // element into a picture, and sgRecord, possibly null, is passed along to
                        // PictureWriter.
                        EscherBlipProperty bs = (EscherBlipProperty)shape.getChild((short)-4083);
                        if (bs != null) {
                            BlipData bData = new BlipData(bs);

                            new PictureWriter(this.tree, getStyles(), sgRecord).writeBlip(bData, eleEndNode, opts);
                        }
                        else
                        {
                            // This is the same shifted type as above. A raw code of 0x010 gives 1
                            // and gets a text body, while 0x220 gives 34 and does not. Codes above
                            // 202 are excluded, and a negative raw code stays negative after the
                            // arithmetic shift, so the >= 0 test excludes it.
                            int typeNum = shapeRec.getShapeTypeCode() >> 4;
                            boolean isShapeType = false;

                            // 非连接线且类型在有效范围内时才写入默认文本体
                            if (((typeNum < 32) || (typeNum > 40)) && 
                                    (typeNum >= 0) && (typeNum <= 202))
                            {
                                isShapeType = true;
                            }

                            if (isShapeType) {
                                // The txBody is appended at the end of the shape element, after
                                // whatever the attribute and geometry writers added.
                                NodeCursor cursorTx = new NodeCursor(eleEndNode);
                                this.tree.createNode(cursorTx, ElementType.P2006_TXBODY);

                                // Stepping back one node puts the cursor inside the txBody just
                                // created, so bodyPr, lstStyle and p become its children in that
                                // order.
                                cursorTx.movePrev();
                                OfficeElement bodyPr = this.tree.createNode(cursorTx, 
                                        ElementType.A2006_BODYPR);
                                if (opts != null) {
                                    // bodyPr always gets centre anchoring, wrap set to
                                    // GlowShape.NONE and rtlCol set to 0; only the vert attribute
                                    // depends on the options.
                                    bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR, 
                                            VerticalAlignment.CTR);
                                    bodyPr.setAttribute(
                                            PropertyKey.PR_A2006_BODYPR_WRAP, GlowShape.NONE);
                                    bodyPr.setAttribute(
                                            PropertyKey.PR_A2006_BODYPR_RTLCOL, 
                                            Integer.valueOf(0));

                                    EscherIntProperty txtDirectionProp = 
                                        (EscherIntProperty)opts.getProperty(136);
                                    if (txtDirectionProp != null)
                                    {
                                        // Values map as 0 to HORZ, 1 to EAVERT, 2 or 5 to VERT, 3
                                        // to VERT270 and 4 to MONGOLIANVERT, and any other value
                                        // keeps HORZ. HORZ is never written, so a value of 3
                                        // stores VERT270 as the vert attribute and a value of 0
                                        // adds nothing.
                                        int txDirection = txtDirectionProp.getIntValue();
                                        TextDirection dir = TextDirection.HORZ;
                                        switch (txDirection)
                                        {
                                        case 0:
                                            dir = TextDirection.HORZ;break;
                                        case 1:
                                            dir = TextDirection.EAVERT; break;
                                        case 3:
                                            dir = TextDirection.VERT270; break;
                                        case 4:
                                            dir = TextDirection.MONGOLIANVERT; break;
                                        case 2:
                                        case 5:
                                            dir = TextDirection.VERT;
                                        }
                                        if (dir != TextDirection.HORZ) {
                                            bodyPr.setAttribute(
                                                    PropertyKey.PR_A2006_BODYPR_VERT, 
                                                    dir);
                                        }

                                    }

                                }

                                // lstStyle is left empty, and the paragraph follows it inside
                                // txBody.
                                this.tree.createNode(cursorTx, ElementType.A2006_LSTSTYLE);

                                this.tree.createNode(cursorTx, ElementType.A2006_P);

                                // Stepping back again puts the cursor inside the new paragraph, so
                                // pPr and endParaRPr become its children.
                                cursorTx.movePrev();

                                OfficeElement pprEle = this.tree.createNode(cursorTx, 
                                        ElementType.A2006_PPR);
                                // The empty paragraph is centre-aligned, and its end run
                                // properties fix the language to zh-CN with en-US as the
                                // alternate.
                                pprEle.setAttribute(PropertyKey.PR_A2006_TXPPR_ALGN, 
                                        TextAlignment.CTR);

                                OfficeElement endRPREle = this.tree.createNode(cursorTx, 
                                        ElementType.A2006_ENDPARARPR);
                                endRPREle.setAttribute(
                                        PropertyKey.PR_A2006_ENDPARARPR_LANG, "zh-CN");
                                endRPREle.setAttribute(
                                        PropertyKey.PR_A2006_ENDPARARPR_ALTLANG, "en-US");
                            }

                        }

                    }

                }

            }

        }

    }

}

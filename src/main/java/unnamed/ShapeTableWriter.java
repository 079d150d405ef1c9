/*
 * Builds shape records for drawing anchors met during a write pass, into the main or header shape
 * table kept in the document storage. begin installs a fresh table for the kind given at
 * construction. writeItem turns each anchored shape's position, size and wrap settings into a
 * record. end adds an empty closing record when the table holds any. renderDiagram separately
 * renders a paragraph's diagram at its scaled size.
 */
package unnamed;

import cn.norvavio.moffice.writer.io.writer.doc.DocWriter;

import java.io.IOException;

import unnamed.doc.ShapeTable;
import unnamed.writer.Paragraph;
import unnamed.writer.RenderOptions;

public final class ShapeTableWriter
implements WriteArgs.Listener
{
    DocWriter docWriter;
    int tableKind;
    
    public static String renderDiagram(Paragraph paragraph) {
        Diagram diagram= paragraph.getDiagram();
        Assertions.assertNotNull("diagram should not be null!", diagram);
        FormatAccessor ip= paragraph.getFormat();
        ChangeSet ca= ip.getBounds();
        // Output size is the bounds times the format's scale, truncated to int; for example, a 100
        // by 50 box at scale 1.5 renders at 150 by 75.
        float diagramWidth = ca.width() * ip.getScaleX();
        float diagramHeight = ca.height() * ip.getScaleY();
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.format = RenderOptions.Format.DOCX;
        renderOptions.settings= RenderSettings.getDefault();
        diagram.setOptions(renderOptions);
        return diagram.render(null, (int)diagramWidth, (int)diagramHeight, null);
    }
    
    public ShapeTableWriter(DocWriter docWriter2,int tableKind2){
        docWriter = docWriter2;
        tableKind = tableKind2;
        Assertions.checkState();
    }
    
    private TableState getTableInfo(){
        return docWriter.getContext().getTableState();
    }
    
    @Override
    public final void writeNode(int pos, StreamEntry.NodeRef node, WriteArgs.Node forNode) throws IOException {
        // Only item callbacks carry shapes; a node callback goes to Assertions.fail.
        Assertions.fail();
    }
    
    @Override
    public final void writeItem(int pos, Object node, WriteArgs.Node forNode) throws IOException {
        TableMap.CellEntry entry= (TableMap.CellEntry)node;
        
        DocRange src= forNode.getRange();
        char srcc= src.charAt(pos);
        // '\b' marks the anchor of a drawing object
        if(srcc=='\b'){
            Paragraph st= src.getShapes().getShape(entry.getIndex());
            ShapeRecord shape = new ShapeRecord();
            
            FormatAccessor ip = st.getFormat();
            
            // The scales start crossed and are swapped back unless applyRotation reports a
            // rotation, so bcx is scale X for unrotated shapes and scale Y for rotated ones.
            float bcy = ip.getScaleX();
            float bcx = ip.getScaleY();
            
            ChangeSet diff1 = ip.getBounds();
            
            // For a rotated shape this sets rotated bounds on the format, which ca then reads;
            // diff1 still refers to the object read before.
            if (!ByteArrayHelper.applyRotation(ip,diff1)) {
                float itemp = bcx;
                bcx = bcy;
                bcy = itemp;
            }
            ChangeSet ca = ip.getBounds();
            
            
            shape.setShapeId(st.getShapeId());
            shape.setHorizontalRelation((short)ip.getHorizontalRelation());
            shape.setVerticalRelation((short)ip.getVerticalRelation());
            shape.setLeft(NumberConverter.toTwips(ca.left));
            shape.setTop(NumberConverter.toTwips(ca.top));
            
            // Wrap types 1 to 5 carry over; any other value becomes 0.
            int wpWrapType =ip.getWrapType();
            short wordWrapType = 0;
            switch(wpWrapType){
                case 1:
                    wordWrapType = 1;
                    break;
                case 2:
                    wordWrapType = 2;
                    break;
                case 3:
                    wordWrapType = 3;
                    break;
                case 4:
                    wordWrapType = 4;
                    break;
                case 5:
                    wordWrapType = 5;
                    break;
                default:
                    wordWrapType = 0;
                    break;
            }
            shape.setWrapType(wordWrapType);
            shape.setWrapSide((short)ip.getWrapSide());
            
            shape.setBelowText(st.isBelowText());
            shape.setAnchorLocked(st.isAnchorLocked());
            
            // Right and bottom extend the scaled width and height from the left and top; for
            // example, left 10, right 110 and bcx 2 give a right edge of 210 before toTwips.
            if (bcx != 1.0F || bcy != 1.0F) {
                shape.setRight(NumberConverter.toTwips(ca.left + (ca.right - ca.left) * bcx));
                shape.setBottom(NumberConverter.toTwips(ca.top + (ca.bottom - ca.top) * bcy));
            } else {
                shape.setRight(NumberConverter.toTwips(ca.right));
                shape.setBottom(NumberConverter.toTwips(ca.bottom));
            }
            // Restores the bounds read before rotation, so the shape's format is left as it was.
            ip.setBounds(diff1);
            // Range type 2 goes to the header table and any other type to the main one, regardless
            // of tableKind.
            if(src.getType()==2){
                docWriter.getStorage().getHeaderShapeTable().add(shape, pos);
            }else{
                docWriter.getStorage().getMainShapeTable().add(shape, pos);
            }
        }
    }

    @Override
    public final void begin() throws IOException {
        if(tableKind==0)
            docWriter.getStorage().setMainShapeTable(new ShapeTable());
        else
            docWriter.getStorage().setHeaderShapeTable(new ShapeTable());
    }

    @Override
    public final void end() throws IOException {
        ShapeTable fspaTable;
        if(tableKind == 0){
            fspaTable= docWriter.getStorage().getMainShapeTable();
        }else{
            fspaTable= docWriter.getStorage().getHeaderShapeTable();
        }
        Assertions.assertNotNull("fspaTable should not be null!", fspaTable);
        // An empty table gets no closing record; otherwise an empty record is added at the main
        // length plus 1 or the header length plus 2.
        if(fspaTable.getCount()>0){
            if(tableKind == 0){
                fspaTable.add(new ShapeRecord(),
                        getTableInfo().getMainLength()+1);
            }else{
                fspaTable.add(new ShapeRecord(),
                        getTableInfo().getHeaderLength()+2);
            }
        }
    }
}

/*
 * Encodes each PropertySet handed in by the write pass as a length-prefixed sprm list in the
 * WordDocument stream and records a 12-byte entry pointing at it. begin must run first to create
 * the builder and read the default font size. Each new entry closes the previous one at its own
 * start. end closes the last entry at the main text length and writes the table to the 0Table
 * stream.
 */
package unnamed;

import cn.norvavio.moffice.writer.io.writer.doc.DocWriter;

import java.io.IOException;
import java.util.ArrayList;

public final class FormattingTableWriter
implements WriteArgs.Listener
{
    float defaultFontSize=12F;
    PlcBuilder tableBuilder;
    int startIndex;
    DataStream tableStream;
    DataStream wordStream;
    DocWriter docWriter;
    PlcEntry lastEntry;
    
    public FormattingTableWriter(DocWriter writer, int first){
        docWriter = writer;
        startIndex = first;
        OleStorage ole= docWriter.getStorage().getOleStorage();
        tableStream= ole.getStream("0Table");
        wordStream= ole.getStream("WordDocument");
    }
    
    private void writeEntry(int startCp, PropertySet props) throws IOException{
        ArrayList outSpecList= new ArrayList();
        int mash = PropertyListSizer.computeSize(props,outSpecList,defaultFontSize, docWriter.getAuthorList());
        byte[] sprl = SprmEncoder.buildSprl(outSpecList, mash);
        byte[] buff= new byte[2];
        LittleEndianReader.putShort(buff, (short)sprl.length);
        // Taken before writing, so the entry points at the 2-byte length that precedes the sprl.
        int offset= wordStream.getOffset();
        wordStream.write(buff);
        wordStream.write(sprl);
        PieceRecord prc= new PieceRecord();
        prc.offset= offset;
        buff= new byte[12];
        LittleEndianReader.putShortAt(buff, 0, prc.flags);
        LittleEndianReader.putInt(buff, 2, prc.offset);
        LittleEndianReader.putShortAt(buff, 6, prc.modifier);
        LittleEndianReader.putInt(buff, 8, prc.reserved);
        PlcEntry entry;
        // The entry starts empty, and the next call or end() sets its end, so entries at 0 and 40
        // give the first the range 0 to 40.
        tableBuilder.add(entry= new PlcEntry(startCp,startCp,buff,0));
        if(lastEntry!=null)
            lastEntry.setEnd(startCp);
        lastEntry= entry;
    }

    @Override
    public final void writeNode(int pos, StreamEntry.NodeRef node, WriteArgs.Node arg) throws IOException{
        PropertySet propMods = (PropertySet)node.getData();
        writeEntry(pos, propMods);
    }
    
    @Override
    public final void writeItem(int pos, Object node, WriteArgs.Node forNode) throws IOException {
        PropertySet propMods= (PropertySet)node;
        writeEntry(pos, propMods);
    }
    
    @Override
    public final void begin() throws IOException{
        
        Style styleInfo = docWriter.getDocument().getStyles().getStyle(0, true);
        
        if(styleInfo!=null){
            PropertySet docDefaultStyle = styleInfo.getProperties();
            defaultFontSize = docDefaultStyle.getFloat(10,10F);
        }
        
        tableBuilder = new PlcBuilder(12);
    }

    @Override
    public final void end() throws IOException{
        int endchar= 0;
        // With no entries, one is made at position 0 from the document's own properties.
        if(lastEntry==null) {
            writeEntry(0,docWriter.getDocument().getProperties());
        }
        endchar= docWriter.getContext().getTableState().getMainLength();

        // For example, a main length of 100 that ends in a paragraph mark closes the last entry at
        // 99.
        if(docWriter.getContext().getTableState().endsWithParagraphMark())
            endchar--;
        lastEntry.setEnd(endchar);
        tableStream.write(tableBuilder.toByteArray());
    }
}

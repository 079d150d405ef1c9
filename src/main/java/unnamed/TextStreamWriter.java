/*
 * Writes a character source into the WordDocument stream in chunks of at most 2048 chars, either
 * as single-byte Cp1252 or as two-byte little-endian units, and checks for cancellation before
 * each chunk. The constructor resolves the storage and its two streams once.
 */
package unnamed;

import cn.norvavio.moffice.writer.io.writer.doc.DocWriter;

import java.io.IOException;

public final class TextStreamWriter
{
	public DocWriter docWriter;
	public DocStorage docStorage;
	public DataStream tableStream;
	public DataStream wordDocStream;
	
	public TextStreamWriter(DocWriter writer){
		docStorage= null;
		wordDocStream= null;
		tableStream= null;
		docWriter= writer;
        docStorage= docWriter.getStorage();
        OleStorage ole= docStorage.getOleStorage();
        wordDocStream= ole.getStream("WordDocument");
        tableStream= ole.getStream("0Table");
	}
	
	public void writeText(TextOptions options, CharSource textSrc) throws IOException{
        int limit= textSrc.length();
        int offset= 0;
        
        // Both paths share this buffer; in the two-byte path, 2048 chars map to 4096 bytes.
        char[] cbuff= new char[2048];
            if(!options.isUnicode()){
                int i;
                Assertions.checkProgress();
                // limit is read once at the start, and an empty source writes nothing.
                for (; offset < limit; offset = i) {
                    docWriter.checkCancelled();
                    i = Math.min(offset+2048, limit);
                    textSrc.getChars(offset, i, cbuff, 0);
                    String chunk = String.valueOf(cbuff, 0, i-offset);
                    byte encoded[] = chunk.getBytes("Cp1252");
                    wordDocStream.write(encoded);
                }
            }else{
                // UTF-16LE, two bytes per char
                byte wideBytes[] = new byte[4096];
                int charsWritten=0;
                int i;
                int j;
                int realOffset=0;
                while (charsWritten < limit) {
                    docWriter.checkCancelled();
                    // For example, 5000 chars are written as chunks of 2048, 2048 and 904.
                    j = Math.min(limit-charsWritten, 2048);
                    charsWritten+=j;
                    textSrc.getChars(realOffset, realOffset+j, cbuff, 0);
                    realOffset=charsWritten;
                    for (i = 0; i < j; i++) {
                        char c = cbuff[i];
                        // Low byte first, so 'A' (0x0041) becomes 41 00; a surrogate pair is
                        // written as two separate units.
                        wideBytes[i << 1] = (byte)c;
                        wideBytes[(i << 1) + 1] = (byte)(c >> 8);
                    }
                    
                    wordDocStream.write(wideBytes, 0, j << 1);
                    offset+=j;
                }
            }
    }
}

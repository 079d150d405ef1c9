package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.writer.Paragraph;

/** A frame of the writer's layout saved in a .docx body as w:pict holding a VML text-box rect. */
@RunWith(RobolectricTestRunner.class)
public class WriterPictVmlTest {
    @Test
    public void frameIsWrittenAsRectWithPlaceSizeAndInsets() throws Exception {
        Paragraph frame = new Paragraph();
        frame.getBounds().set(10, 20, 110, 70);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter2 w = new XmlWriter2(out);
        PictWriter.writePict(new DocumentWriterContext(), w, frame);
        w.close();
        String xml = out.toString(StandardCharsets.UTF_8.name());
        assertTrue(xml, xml.contains("<w:pict><v:rect style=\"position:absolute;margin-left:10.00pt;"
                + "margin-top:20.00pt;width:100.00pt;height:50.00pt\"><v:textbox inset=\"7.20pt,0,7.20pt,0\"/>"
                + "</v:rect></w:pict>"));
    }
}

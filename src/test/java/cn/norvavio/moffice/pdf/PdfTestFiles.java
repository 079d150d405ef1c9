package cn.norvavio.moffice.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/** Makes the PDF files the PDF tests open (not a test). */
public final class PdfTestFiles {
    /** Page colours: page n is filled with COLORS[(n - 1) % 3] inside a 20-unit white margin. */
    public static final int[][] COLORS = { { 220, 40, 40 }, { 40, 160, 40 }, { 40, 60, 220 } };

    /**
     * Writes a PDF of pages pages, each width x height units: a coloured block per page with
     * "Page n" written on it and a small black mark near its bottom; protected by password if it is not null. Needs
     * PDFBoxResourceLoader.init (the font comes from the app's assets).
     */
    public static File make(File dir, String name, int pages, float width, float height,
            String password) throws IOException {
        File file = new File(dir, name);
        PDDocument doc = new PDDocument();
        try {
            for (int n = 1; n <= pages; n++) {
                PDPage page = new PDPage(new PDRectangle(width, height));
                doc.addPage(page);
                PDPageContentStream cs = new PDPageContentStream(doc, page);
                int[] c = COLORS[(n - 1) % COLORS.length];
                cs.setNonStrokingColor(c[0], c[1], c[2]);
                cs.addRect(20, 20, width - 40, height - 40);
                cs.fill();
                cs.setNonStrokingColor(255, 255, 255);
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA_BOLD, 24);
                cs.newLineAtOffset(30, height - 60);
                cs.showText("Page " + n);
                cs.endText();
                // a black mark drawn last, so the page ends drawing in black
                cs.setNonStrokingColor(0, 0, 0);
                cs.addRect(30, 30, 60, 10);
                cs.fill();
                cs.close();
            }
            if (password != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(password + "-owner",
                        password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(file);
        } finally {
            doc.close();
        }
        return file;
    }

    /**
     * Writes a 200 x 300 page with text at (50, 200), size 50, in an embedded Type 1 font whose
     * only glyph, "A", is a black square 25 units wide in the middle of its 50-unit advance.
     */
    public static File makeType1(File dir, String name, String text) throws IOException {
        String head = "%!PS-AdobeFont-1.0: Sq 001\n9 dict begin\n/FontName /Sq def\n/FontType 1 def\n"
                + "/FontMatrix [0.001 0 0 0.001 0 0] def\n/FontBBox [250 0 750 500] def\n/PaintType 0 def\n"
                + "/Encoding StandardEncoding def\ncurrentdict end\ncurrentfile eexec\n";
        // charstrings unencrypted (lenIV -1): 0 1000 hsbw, then for "A"
        // 250 0 rmoveto 500 hlineto 500 vlineto -500 hlineto closepath; endchar
        ByteArrayOutputStream priv = new ByteArrayOutputStream();
        priv.write(("dup /Private 6 dict dup begin\n/RD {string currentfile exch readstring pop} def\n"
                + "/ND {def} def\n/NP {put} def\n/BlueValues [0 0 500 500] def\n/lenIV -1 def\n"
                + "2 index /CharStrings 2 dict dup begin\n"
                + "/.notdef 5 RD ").getBytes("ISO-8859-1"));
        priv.write(new byte[] { (byte) 139, (byte) 250, 124, 13, 14 });
        priv.write(" ND\n/A 19 RD ".getBytes("ISO-8859-1"));
        priv.write(new byte[] { (byte) 139, (byte) 250, 124, 13, (byte) 247, (byte) 142, (byte) 139, 21,
                (byte) 248, (byte) 136, 6, (byte) 248, (byte) 136, 7, (byte) 252, (byte) 136, 6, 9, 14 });
        priv.write(" ND\nend\nend\nreadonly put\nput\ndup /FontName get exch definefont pop\n"
                .getBytes("ISO-8859-1"));
        byte[] plain = priv.toByteArray();
        byte[] binary = new byte[plain.length + 4]; // eexec: four lead bytes, then r = 55665
        int r = 55665;
        for (int i = 0; i < binary.length; i++) {
            int c = (i < 4 ? 0 : plain[i - 4] & 0xff) ^ (r >> 8);
            binary[i] = (byte) c;
            r = ((c + r) * 52845 + 22719) & 0xffff;
        }
        ByteArrayOutputStream pfb = new ByteArrayOutputStream();
        byte[][] records = { head.getBytes("ISO-8859-1"), binary, "cleartomark\n".getBytes("ISO-8859-1") };
        for (int i = 0; i < 3; i++) {
            int n = records[i].length;
            pfb.write(new byte[] { (byte) 0x80, (byte) (i == 1 ? 2 : 1), (byte) n, (byte) (n >> 8),
                    (byte) (n >> 16), 0 });
            pfb.write(records[i]);
        }
        File file = new File(dir, name);
        PDDocument doc = new PDDocument();
        try {
            PDPage page = new PDPage(new PDRectangle(200, 300));
            doc.addPage(page);
            PDPageContentStream cs = new PDPageContentStream(doc, page);
            cs.beginText();
            cs.setFont(new PDType1Font(doc, new ByteArrayInputStream(pfb.toByteArray())), 50);
            cs.newLineAtOffset(50, 200);
            cs.showText(text);
            cs.endText();
            cs.close();
            doc.save(file);
        } finally {
            doc.close();
        }
        return file;
    }
}

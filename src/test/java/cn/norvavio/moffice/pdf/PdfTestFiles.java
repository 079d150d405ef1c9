package cn.norvavio.moffice.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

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
}

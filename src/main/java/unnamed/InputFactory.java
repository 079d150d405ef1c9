package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;

/**
 * The text a reader tokenizes: a page in its encoding (byte-order mark, else UTF-8 when valid, else its meta charset,
 * else GBK); plain text is given as a page of one paragraph per line.
 */
public final class InputFactory {
    private InputFactory() {
    }

    public static Reader createReader(boolean plainText, File file) throws IOException {
        String s = DocumentIO.decodeText(Files.readAllBytes(file.toPath()));
        if (!plainText) {
            return new StringReader(s);
        }
        StringBuilder page = new StringBuilder("<html><body>");
        String[] lines = s.split("\r\n|\n|\r", -1);
        int n = lines.length > 1 && lines[lines.length - 1].isEmpty() ? lines.length - 1 : lines.length;
        for (int i = 0; i < n; i++) {
            page.append("<p>").append(lines[i].replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        return new StringReader(page.append("</body></html>").toString());
    }
}

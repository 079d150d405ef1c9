package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses MIME header lines into typed properties. Types: 0 From, 1 Subject, 2 Date, 3
 * MIME-Version, 4 Content-Type, 5 Content-Class, 6 Content-Transfer-Encoding, 7
 * Content-Location, 8 X-Generator, 9 boundary, 10 charset, 11 Content-ID, 12 X-MimeOLE, 13 type.
 */
public final class HeaderParser {
    private static final String[] NAMES = {"from", "subject", "date", "mime-version", "content-type",
        "content-class", "content-transfer-encoding", "content-location", "x-generator", "boundary",
        "charset", "content-id", "x-mimeole", "type"};

    private HeaderParser() {
    }

    /** The property of one header line (or parameter) that the pattern accepts, else null. */
    public static HeaderProperty parseProperty(String line, Pattern pattern) {
        if (line == null) {
            return null;
        }
        Matcher m = pattern.matcher(line.trim());
        if (!m.matches()) {
            return null;
        }
        String name = m.group(1).toLowerCase(Locale.ROOT).replaceAll("^\\W", "");
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return new HeaderProperty(i, Decoder.cleanValue(m.group(2)));
            }
        }
        return null;
    }

    /** Reads header lines up to the blank line ending the block; folded lines are joined. */
    public static ArrayList<HeaderProperty> parseProperties(LineReader reader, Pattern pattern) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " " + line.trim());
            } else {
                lines.add(line);
            }
        }
        ArrayList<HeaderProperty> props = new ArrayList<>();
        for (String l : lines) {
            HeaderProperty p = parseProperty(l, pattern);
            if (p != null) {
                props.add(p);
            }
        }
        return props;
    }
}

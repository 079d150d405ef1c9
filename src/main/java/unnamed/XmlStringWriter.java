/*
 * Serializes XML markup into UTF-8 bytes, held in a 4096-byte buffer that is written to an
 * OutputStream whenever it fills; close writes whatever remains. Tag and attribute names go
 * through writeRaw, which stores each char as one byte. Text and attribute values go through the
 * escaping paths, which replace markup characters with entities and encode everything else with
 * writeXmlChar or writeSurrogatePair. The element helpers reduce to writeTag or writeEmptyTag with
 * a flat name/value array. The stream constructor emits the XML declaration first; the no-argument
 * one writes nothing and leaves output unset.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import cn.norvavio.base.log.Log;

public class XmlStringWriter implements XmlWriter {
    static final String TAG = null;
    private static final Charset UTF8 = Charset.forName("utf-8");
    private static final String[] EMPTY_ARRAY = new String[0];
    /**
     * Entity spellings copied byte by byte through writeChars; every char in them is ASCII.
     */
    static final char[] ESC_LT = {'&', 'l', 't', ';'};
    static final char[] ESC_GT = {'&', 'g', 't', ';'};
    static final char[] ESC_AMP = {'&', 'a', 'm', 'p', ';'};
    static final char[] ESC_APOS = {'&', 'a', 'p', 'o', 's', ';'};
    static final char[] ESC_QUOT = {'&', 'q', 'u', 'o', 't', ';'};
    static final char[] ESC_NEWLINE = {'&', '#', 'x', 'A', ';'};
    static final char[] ESC_TAB = {'&', '#', 'x', '9', ';'};
    /**
     * Attribute name used by the writeValAttr family; the writeWord helpers use w:val instead.
     */
    private String valueAttrName = "m:val";
    /**
     * Bytes not yet sent to output; bufferLength counts the filled prefix.
     */
    protected byte[] buffer = new byte[4096];
    protected int bufferLength = 0;
    /**
     * Staging area for writeRaw, which copies at most 512 chars into it at a time.
     */
    protected char[] charBuffer = new char[512];
    OutputStream output;

    public XmlStringWriter() {
    }

    public XmlStringWriter(OutputStream os) {
        Assertions.assertNotNull("os should not be null", os);
        this.output = os;
        // The declaration goes into the buffer and reaches the stream on the first flush.
        writeRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
    }

    /**
     * attrs holds names and values alternately, and count is a slot count (two per attribute)
     * clipped to the array length. Pairs with a null or empty name are skipped; names are written
     * raw and values escaped. Example: tag "w:b" with attrs {"w:val","a<b"} and count 2 gives <w:b
     * w:val="a&lt;b">, ending in "/>" instead when selfClosing is true.
     */
    private final void writeTag(boolean selfClosing, String tag, String[] attrs, int count) {
        if (attrs == null) {
            attrs = EMPTY_ARRAY;
        }
        if (count > attrs.length) {
            count = attrs.length;
        }
        writeChar('<');
        writeRaw(tag);
        int i = 0;
        while (i < count) {
            String attrName = attrs[i];
            if (attrName != null && attrName.length() != 0) {
                String attrValue = attrs[i + 1];
                Assertions.assertNotNull("value should not be null.", attrValue);
                writeChar(' ');
                writeRaw(attrName);
                writeChar('=');
                writeChar('\"');
                writeEscaped(attrValue);
                writeChar('\"');
            }
            i += 2;
        }
        if (selfClosing) {
            writeChar('/');
        }
        writeChar('>');
    }

    /**
     * Keeps only the low byte of ch, so it suits ASCII punctuation; the flush check first ensures
     * a free slot.
     */
    private final void writeChar(char ch) {
        flushIfFull();
        byte[] buf = this.buffer;
        int pos = this.bufferLength;
        this.bufferLength = pos + 1;
        buf[pos] = (byte) ch;
    }

    /**
     * Drops control characters below space other than tab, newline and carriage return, and drops
     * U+FFFF. Every other char becomes one, two or three UTF-8 bytes, with a flush check before
     * each byte. Example: U+00E9 (233) gives 0xC3 (3 | 0xC0) and then 0xA9 (41 | 0x80); U+20AC
     * gives 0xE2, 0x82, 0xAC.
     */
    private final void writeXmlChar(char ch) {
        if ((ch >= ' ' || ch == '\t' || ch == '\n' || ch == '\r') && ch != '\uffff') {
            flushIfFull();
            if (ch < 128) {
                byte[] buf = this.buffer;
                int pos = this.bufferLength;
                this.bufferLength = pos + 1;
                buf[pos] = (byte) ch;
                return;
            } else if (ch < 2048) {
                byte[] leadBuf = this.buffer;
                int leadPos = this.bufferLength;
                this.bufferLength = leadPos + 1;
                leadBuf[leadPos] = (byte) ((ch >> 6) | 0xc0);
                flushIfFull();
                byte[] tailBuf = this.buffer;
                int tailPos = this.bufferLength;
                this.bufferLength = tailPos + 1;
                // '?' is 63, so this keeps the low six bits.
                tailBuf[tailPos] = (byte) ((ch & '?') | 128);
                return;
            } else if (ch < 55296 || ch >= 57344) {
                byte[] leadBuf = this.buffer;
                int leadPos = this.bufferLength;
                this.bufferLength = leadPos + 1;
                leadBuf[leadPos] = (byte) ((ch >> 12) | 224);
                flushIfFull();
                byte[] midBuf = this.buffer;
                int midPos = this.bufferLength;
                this.bufferLength = midPos + 1;
                midBuf[midPos] = (byte) (((ch >> 6) & 63) | 128);
                flushIfFull();
                byte[] tailBuf = this.buffer;
                int tailPos = this.bufferLength;
                this.bufferLength = tailPos + 1;
                tailBuf[tailPos] = (byte) ((ch & '?') | 128);
                return;
            } else {
                // lone surrogate is written as a space
                byte[] buf = this.buffer;
                int pos = this.bufferLength;
                this.bufferLength = pos + 1;
                buf[pos] = 32;
            }
        }
    }

    /**
     * Uses the UTF-8 charset encoder to turn a high/low pair into its bytes, then copies them with
     * a flush check before each byte.
     */
    private void writeSurrogatePair(char high, char low) {
        char[] pair = {high, low};
        ByteBuffer bb = UTF8.encode(CharBuffer.wrap(pair));
        byte[] bytes = new byte[bb.limit()];
        bb.get(bytes);
        int sz = bytes.length;
        for (int i = 0; i < sz; i++) {
            flushIfFull();
            byte[] buf = this.buffer;
            int pos = this.bufferLength;
            this.bufferLength = pos + 1;
            buf[pos] = bytes[i];
        }
    }

    /**
     * Writes the whole array only once it is full, and rethrows IOException unchecked so the
     * writer methods declare no checked exception.
     */
    private void flushIfFull() {
        if (this.bufferLength >= 4096) {
            try {
                this.output.write(this.buffer);
                this.bufferLength = 0;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes only the filled prefix; close uses it for the final partial buffer.
     */
    private void flush() {
        try {
            this.output.write(this.buffer, 0, this.bufferLength);
            this.bufferLength = 0;
        } catch (IOException e) {
            Log.error(TAG, "IOException", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies chars as single bytes in runs that fit the free space, and writes the full buffer to
     * output when no space is left. Example: with 4090 bytes buffered and 10 chars to write, 6 are
     * copied, the full buffer is written, then the other 4 follow. Every caller here passes off 0,
     * so len acts as the end index.
     */
    private final void writeChars(char[] cbuf, int off, int len) {
        int pos = off;
        while (pos < len) {
            int remaining = len - pos;
            int avail = 4096 - this.bufferLength;
            if (remaining <= avail) {
                avail = remaining;
            }
            if (avail == 0) {
                try {
                    this.output.write(this.buffer);
                    this.bufferLength = 0;
                } catch (IOException e) {
                    Log.error(TAG, "IOException", e);
                    throw new RuntimeException(e);
                }
            } else {
                byte[] buf = this.buffer;
                int len2 = avail;
                int bufLen = this.bufferLength;
                while (true) {
                    int avail2 = len2 - 1;
                    if (len2 <= 0) {
                        break;
                    }
                    buf[bufLen] = (byte) cbuf[pos];
                    bufLen++;
                    pos++;
                    len2 = avail2;
                }
                this.bufferLength = bufLen;
            }
        }
    }

    /**
     * Writes value unescaped, in chunks of up to 512 chars through charBuffer. Since writeChars
     * keeps one byte per char, the text must be ASCII; null and empty strings write nothing.
     */
    private final void writeRaw(String value) {
        if (value != null) {
            int len = value.length();
            if (len != 0) {
                int off = 0;
                while (off < len) {
                    int batchLen = len - off;
                    if (batchLen > 512) {
                        batchLen = 512;
                    }
                    value.getChars(off, off + batchLen, this.charBuffer, 0);
                    writeChars(this.charBuffer, 0, batchLen);
                    off += batchLen;
                }
            }
        }
    }

    /**
     * '\n' becomes &#xA; so an XML parser's attribute-value normalization keeps it as a newline
     * rather than turning it into a space; '\t' becomes &#x9; for the same reason. '\r' is dropped.
     * A high surrogate without a following low surrogate reaches writeXmlChar and is written as a
     * space.
     */
    private final void writeEscaped(String value) {
        if (value != null) {
            int len = value.length();
            if (len != 0) {
                int i = 0;
                while (i < len) {
                    char ch = value.charAt(i);
                    boolean surrogate = Character.isHighSurrogate(ch) && i + 1 < len && Character.isLowSurrogate(value.charAt(i + 1));
                    if (surrogate) {
                        writeSurrogatePair(ch, value.charAt(i + 1));
                        i += 2;
                    } else {
                        int next = i + 1;
                        switch (ch) {
                            case '\n':
                                writeChars(ESC_NEWLINE, 0, ESC_NEWLINE.length);
                                i = next;
                                break;
                            case '\t':
                                writeChars(ESC_TAB, 0, ESC_TAB.length);
                                i = next;
                                break;
                            case '\r':
                                i = next;
                                break;
                            case '\"':
                                writeChars(ESC_QUOT, 0, ESC_QUOT.length);
                                i = next;
                                break;
                            case '&':
                                writeChars(ESC_AMP, 0, ESC_AMP.length);
                                i = next;
                                break;
                            case '\'':
                                writeChars(ESC_APOS, 0, ESC_APOS.length);
                                i = next;
                                break;
                            case '<':
                                writeChars(ESC_LT, 0, ESC_LT.length);
                                i = next;
                                break;
                            case '>':
                                writeChars(ESC_GT, 0, ESC_GT.length);
                                i = next;
                                break;
                            default:
                                writeXmlChar(ch);
                                i = next;
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes a self-closing element carrying the number as w:val, for example <name w:val="12"/>.
     */
    public final void writeWordIntAttr(String name, int value) {
        writeElement(name, "w:val", Integer.toString(value));
    }

    /**
     * Same shape, but the attribute is named by valueAttrName.
     */
    public final void writeIntAttr(String name, int value) {
        writeValAttr(name, Integer.toString(value));
    }

    /**
     * True writes the bare element <name/>; false adds w:val="false".
     */
    public final void writeWordBoolAttr(String name, boolean value) {
        if (value) {
            writeElement(name);
        } else {
            writeElement(name, "w:val", "false");
        }
    }

    /**
     * Writes 1 or 0 under valueAttrName.
     */
    public final void writeBoolAttr(String name, boolean value) {
        if (value) {
            writeValAttr(name, "1");
        } else {
            writeValAttr(name, "0");
        }
    }

    public final void writeOnOffAttr(String name, boolean value) {
        if (value) {
            writeValAttr(name, "on");
        } else {
            writeValAttr(name, "off");
        }
    }

    @Override // unnamed.XmlWriter
    public final void writeSelfClosingTag(String tag, String[] attrs, int count) {
        writeTag(true, tag, attrs, count);
    }

    public final void writeCharAttr(String name, char value) {
        writeValAttr(name, String.valueOf(value));
    }

    public final void writeOpenTag(String tag, String[] attrs, int count) {
        writeTag(false, tag, attrs, count);
    }

    @Override // unnamed.XmlWriter
    public final void startElementFromList(String tag, ArrayList<String> attrs) {
        Assertions.assertNotNull("attributes should not be null", attrs);
        String[] arr = new String[0];
        startElement(tag, attrs != null ? attrs.toArray(arr) : arr);
    }

    public final void writeWordAttr(String name, String value) {
        writeElement(name, "w:val", value);
    }

    public final void writeValAttr(String name, String value) {
        writeElement(name, this.valueAttrName, value);
    }

    /**
     * Flushes remaining bytes, then drops the stream and both buffers, so any later write throws
     * NullPointerException. The stream itself is not closed here.
     */
    public void close() {
        if (this.bufferLength > 0) {
            flush();
        }
        this.output = null;
        this.buffer = null;
        this.charBuffer = null;
    }

    /**
     * Writes a self-closing element from a list of alternating names and values.
     */
    public final void writeListAttrs(String tag, ArrayList<String> attrs) {
        Assertions.assertNotNull("attributes should not be null", attrs);
        String[] arr = new String[0];
        writeElement(tag, attrs != null ? attrs.toArray(arr) : arr);
    }

    @Override // unnamed.XmlWriter
    public final void endElement(String tag) {
        writeChar('<');
        writeChar('/');
        writeRaw(tag);
        writeChar('>');
    }

    @Override // unnamed.XmlWriter
    public final void startElement(String tag, String... attrs) {
        writeTag(false, tag, attrs, attrs.length);
    }

    @Override // unnamed.XmlWriter
    public final void writeElement(String tag, String... attrs) {
        Assertions.assertNotNull("attributes should not be null", attrs);
        writeTag(true, tag, attrs, attrs.length);
    }

    /**
     * Writes a self-closing tag like writeElement, but values go through writeRaw unescaped, so
     * they must already be valid ASCII attribute text.
     */
    public final void writeEmptyTag(String tag, String... attrs) {
        Assertions.assertNotNull("attributes should not be null", attrs);
        int count = attrs.length;
        String[] emptyAttrs = attrs;
        if (emptyAttrs == null) {
            emptyAttrs = EMPTY_ARRAY;
        }
        if (count > emptyAttrs.length) {
            count = emptyAttrs.length;
        }
        writeChar('<');
        writeRaw(tag);
        for (int i = 0; i < count; i += 2) {
            String key = emptyAttrs[i];
            String value = emptyAttrs[i + 1];
            if (key != null && key.length() != 0) {
                Assertions.assertNotNull("value should not be null.", value);
                writeChar(' ');
                writeRaw(key);
                writeChar('=');
                writeChar('\"');
                writeRaw(value);
                writeChar('\"');
            }
        }
        writeChar('/');
        writeChar('>');
    }

    /**
     * Escapes value from start up to end like writeEscaped, except that tab and carriage return
     * are neither escaped nor dropped; they pass through writeXmlChar unchanged.
     */
    public final void writeEscapedChars(char[] value, int start, int end) {
        if (value != null) {
            int i = start;
            while (i < end) {
                char ch = value[i];
                boolean surrogate = Character.isHighSurrogate(ch) && i + 1 < end && Character.isLowSurrogate(value[i + 1]);
                if (surrogate) {
                    writeSurrogatePair(ch, value[i + 1]);
                    i += 2;
                    continue;
                }
                i++;
                switch (ch) {
                    case '\n':
                        writeChars(ESC_NEWLINE, 0, ESC_NEWLINE.length);
                        break;
                    case '\"':
                        writeChars(ESC_QUOT, 0, ESC_QUOT.length);
                        break;
                    case '&':
                        writeChars(ESC_AMP, 0, ESC_AMP.length);
                        break;
                    case '\'':
                        writeChars(ESC_APOS, 0, ESC_APOS.length);
                        break;
                    case '<':
                        writeChars(ESC_LT, 0, ESC_LT.length);
                        break;
                    case '>':
                        writeChars(ESC_GT, 0, ESC_GT.length);
                        break;
                    default:
                        writeXmlChar(ch);
                        break;
                }
            }
        }
    }

    /**
     * Public entry to the unescaped byte-per-char path.
     */
    public final void writeRawText(String value) {
        writeRaw(value);
    }

    /**
     * Public entry to the escaping path used for attribute values.
     */
    public final void writeEscapedText(String value) {
        writeEscaped(value);
    }
}

/*
 * Decodes raw extension bytes into ints, floats and text, and formats packed colors as hex.
 * Numbers are read little-endian from the first four bytes, and text is read as UTF-16LE.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ValueDecoder
{
    /**
     * null convert char
     */
    private static final String NULL = String.valueOf( '\0' );

    private ValueDecoder()
    {
    }

    /**
     * Convert the Java byte arrays into {@link String} value.
     *
     * @param tierText The given byte arrays to be converted
     * @param pos The start position
     * @param tierLen The number of UTF-16 characters to read
     * @exception ArrayIndexOutOfBoundsException The start offset is outside
     *            the text's length.
     * @exception IllegalArgumentException The length is negative or exceeds
     *            the available data.
     * @return The converted {@code String} instance.
     */
    private static String decodeUtf16(byte[] tierText, int pos, int tierLen)
            throws ArrayIndexOutOfBoundsException, IllegalArgumentException
    {
        // The offset must lie inside the array, so an empty array always fails here;
        // readTrimmedString handles length 0 before calling in.
        if ( pos < 0
                || pos >= tierText.length )
        {
            throw new ArrayIndexOutOfBoundsException(
                    "Illegal offset " + pos + " (String data is of length " + tierText.length
                    + ")" );
        }

        // according to the length of text, the byte array index should be
        // within the explicit scale.
        if ( tierLen < 0
                || ( tierText.length - pos ) / 2 < tierLen )
        {
            // Reached when tierLen is negative or exceeds the whole two-byte units left after pos;
            // with 5 bytes and pos 0, only 2 characters fit.
            throw new IllegalArgumentException( "Illegal length " + tierLen );
        }

        final String encodingName = "UTF-16LE";
        try
        {

            return new String( tierText, pos, tierLen * 2, encodingName );
        }
        catch ( UnsupportedEncodingException e )
        {
            // this exception will never occur.
            throw new RuntimeException( e );
        }
    }

    /**
     * Reads a little-endian 32-bit int from the first four bytes.
     */
    public static int readIntLE( byte[] byteArr )
    {
        // Each byte is masked to 0-255 before shifting so sign extension cannot spill into higher
        // bytes; {0x01, 0x02, 0x00, 0x00} gives 513. Fewer than four bytes throws
        // ArrayIndexOutOfBoundsException.
        return ( ( byteArr[0] & 0x0FF ) << 0 ) + ( ( byteArr[1] & 0x0FF ) << 8 )
                + ( ( byteArr[2] & 0x0FF ) << 16 )
                + ( ( byteArr[3] & 0x0FF ) << 24 );
    }

    public static String readTrimmedString( byte[] byteArr )
    {
        String strValue = null;
        String stringVal1 = NULL;
        if ( byteArr.length == 0 )
        {
            strValue = "";
        }
        else
        {
            // An odd byte count loses its last byte, since only length/2 characters are decoded.
            strValue = decodeUtf16( byteArr, 0, byteArr.length / 2 );
        }

        // A single NUL character counts as no value, like an empty string. Text made only of
        // whitespace or control characters still trims to an empty string rather than null.
        if ( stringVal1.equals( strValue )
                || null == strValue
                || "".equals( strValue ) )
        {
            return null;
        }
        return strValue.trim();
    }

    /**
     * Get hex color string, no alpha now
     */
    public static String toHexColor(int color)
    {
        // Emits the low byte, then the middle byte, then the third byte, high nibble first in
        // each, and ignores the top byte: 0x563412 gives "123456". Each nibble is 0-15 after
        // masking, which is the range toHexDigit handles.
        int b1, b2, b3, b4, b5, b6;
        b1 = ( color & 0x00F0 ) >> 4;
        b2 = color & 0x000F;
        b3 = ( color & 0xF000 ) >> 12;
        b4 = ( color & 0x0F00 ) >> 8;
        b5 = ( color & 0x00F00000 ) >> 20;
        b6 = ( color & 0x000F0000 ) >> 16;

        String s = toHexDigit( b1 ) + toHexDigit( b2 ) + toHexDigit( b3 )
                + toHexDigit( b4 ) + toHexDigit( b5 ) + toHexDigit( b6 );

        return s;
    }

    private static String toHexDigit( int val )
    {
        String result = null;
        switch ( val )
        {
            case 10:
                result = "a";
                break;
            case 11:
                result = "b";
                break;
            case 12:
                result = "c";
                break;
            case 13:
                result = "d";
                break;
            case 14:
                result = "e";
                break;
            case 15:
                result = "f";
                break;
            default:
                result = String.valueOf( val );
                break;
        }

        return result;
    }

    public static float readFloatLE( byte[] data )
    {
        return Float.intBitsToFloat( readIntLE( data ) );
    }
}

/*
 * Static byte helpers: encoding a string with a two-byte tail, reading a whole file into memory,
 * and applying rotated bounds to a shape format. Encoding and IO failures are logged through Log
 * and yield null, except IO errors that ErrorUtil marks fatal, which are rethrown unchecked.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import cn.norvavio.base.log.Log;

public final class ByteArrayHelper 
{
	private static final String TAG = null;
	
	/**
	 * True only for a non-null ChangeSet whose format RotationUtil reports as rotated, with the
	 * rotation truncated to int; only then are the rotated bounds stored on the format.
	 */
	public static boolean applyRotation(FormatAccessor ip, ChangeSet adjs){
		boolean rotated= false;
		if(adjs!=null)
			if(RotationUtil.isRotated((int)ip.getRotation())){
				rotated= true;
				adjs= RotationUtil.rotate(adjs);
				ip.setBounds(adjs);
			}
		return rotated;
	}
	
    // the result ends with two zero bytes
    public static byte[] getBytes(String s, String charsetName) {
        byte result[] = null;
        // Null input or an unknown charset name leaves result null.
        if (s != null) {
            try {
                byte encoded[] = s.getBytes(charsetName);
                int i = encoded.length;
                result = new byte[i + 2];
                System.arraycopy(encoded, 0, result, 0, i);
            } catch (UnsupportedEncodingException exception) {
            	Log.logError(TAG, "UnsupportedEncodingException" , exception);
            }
        }

        return result;
    }

    public static byte[] readFile(String filePath) {
        Assertions.assertNotNull("filePath should not be null!", filePath);
        byte result[] = null;
        try {
            FileInputStream inputstream = new FileInputStream(filePath);
            try {
                BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream);
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(512);
                byte buffer[] = new byte[512];
                int count;
                // Copies in 512-byte steps until end of stream, so an empty file yields an empty
                // array, not null.
                while ((count = bufferedinputstream.read(buffer)) > 0) {
                    bytearrayoutputstream.write(buffer, 0, count);
                }
                bufferedinputstream.close();
                result = bytearrayoutputstream.toByteArray();
            } finally {
                StreamUtil.closeQuietly(inputstream);
            }
        } catch (IOException e) {
        	Log.logError(TAG, "IOException", e);
            if (ErrorUtil.isFatal(e)) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }
}

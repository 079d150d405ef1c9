/*
 * Feeds a ContentProvider pipe. For text/html or text/plain it streams the matching temp copy
 * file, built from the shared copy path plus the format's extension, into the pipe's write end;
 * other MIME types get nothing written. The static ClipDescription advertises those two types,
 * labelled with the provider's content URI path.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import cn.norvavio.moffice.provider.MofficeProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TempFilePipeWriter implements ContentProvider.PipeDataWriter<Object> {
    private static final String TAG = null;
    public static ClipDescription clipDescription = new ClipDescription(MofficeProvider.CONTENT_URI.getPath(),
            new String[]{"text/plain", "text/html"});

    /**
     * Copies the named file into the descriptor and returns whether the whole copy succeeded. A
     * missing file or any read or write error gives false. Both streams are closed on every path,
     * and the ParcelFileDescriptor itself is closed here only on failure.
     */
    private static boolean copyFileToDescriptor(ParcelFileDescriptor output, String inputFile) {
        Check.assertNotNull("output should not be null!", output);
        FileOutputStream fileOutputStream = new FileOutputStream(output.getFileDescriptor());
        FileInputStream fileInputStream = null;
        boolean success;
        try {
            fileInputStream = new FileInputStream(inputFile);
            byte[] data = new byte[4096];
            while (true) {
                // Reads up to 4096 bytes at a time; each write uses only the bytes actually read,
                // so a short last chunk is not padded, and -1 marks the end of the file.
                int read = fileInputStream.read(data);
                if (-1 == read) {
                    break;
                }
                fileOutputStream.write(data, 0, read);
            }
            success = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException", e);
            success = false;
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            success = false;
        }
        // Errors while closing are logged but do not change the result.
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            fileOutputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        }
        if (!success) {
            try {
                output.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
            }
        }
        return success;
    }

    @Override
    public final void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, Object args) {
        Check.assertNotNull("output should not be null!", output);
        if (mimeType.equals("text/html")) {
            Check.assertNotNull("output should not be null!", output);
            copyFileToDescriptor(output, TempPaths.tempCopyPath + "." + DocFormat.HTML.getExtension());
        } else if (mimeType.equals("text/plain")) {
            Check.assertNotNull("output should not be null!", output);
            copyFileToDescriptor(output, TempPaths.tempCopyPath + "." + DocFormat.TXT.getExtension());
        }
    }
}

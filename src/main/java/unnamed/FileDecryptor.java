/*
 * Opens the OLE2 container read-only, lets POI's Decryptor check the password, then streams the
 * decrypted package into dst after creating dst's folders. A wrong password throws
 * GeneralSecurityException before any output file is made.
 */
package unnamed;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/** Writes the plain copy of a password-encrypted OOXML file. */
public final class FileDecryptor {
    private FileDecryptor() {
    }

    public static void decryptFile(String src, String dst, String password) throws GeneralSecurityException, IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem(new File(src), true)) {
            Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
            // POI's Decryptor requires a successful verifyPassword before getDataStream can
            // decrypt the content.
            if (!decryptor.verifyPassword(password)) {
                throw new GeneralSecurityException("wrong password");
            }
            File out = new File(dst);
            out.getParentFile().mkdirs();
            try (InputStream in = decryptor.getDataStream(fs); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
        }
    }
}

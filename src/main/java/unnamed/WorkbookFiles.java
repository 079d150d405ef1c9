/*
 * Opens workbooks through POI's WorkbookFactory, with or without a password, and turns POI's
 * failures into PasswordErrorException or UnsupportedFileException. Saves by writing a temporary
 * file beside the target and then renaming it over the target. The save is a plain write, an .xls
 * write under POI's BIFF8 password, or agile encryption inside a new POIFS container for other
 * formats.
 */
package unnamed;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Reads and writes workbook files through POI, with or without an open password. */
final class WorkbookFiles {
  private WorkbookFiles() { }

  /**
   * Opens the file; a protected file without the right password throws PasswordErrorException
   * (needsPassword tells whether any password was given), a file POI cannot read as a workbook
   * throws UnsupportedFileException.
   */
  static org.apache.poi.ss.usermodel.Workbook read(File file, String password) throws IOException {
    try {
      try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(file))) {
        return WorkbookFactory.create(in, password);
      }
    } catch (EncryptedDocumentException e) {
      // POI reports a protected file opened with a wrong or missing password this way; the flag
      // tells a missing password apart from a wrong one.
      throw new PasswordErrorException(password != null);
    } catch (IllegalArgumentException e) {
      throw new UnsupportedFileException(e.getMessage());
    } catch (IOException e) {
      String m = e.getMessage() == null ? "" : e.getMessage();
      // IOExceptions whose messages mention "valid" or "unsupported file type" are read as an
      // unreadable format, and the rest are rethrown unchanged.
      if (m.contains("valid") || m.contains("unsupported file type")) throw new UnsupportedFileException(e.getMessage());
      throw e;
    } finally {
      // Clears the BIFF8 password POI keeps for the current thread, so a later read or write does
      // not reuse it.
      Biff8EncryptionKey.setCurrentUserPassword(null);
    }
  }

  static void write(org.apache.poi.ss.usermodel.Workbook wb, String path, String password) throws IOException {
    File target = new File(path);
    // For example, "book.xlsx" is written as "book.xlsx.tmp", so a failed write leaves the old
    // target as it was.
    File tmp = new File(target.getPath() + ".tmp");
    if (password == null) {
      try (OutputStream out = new FileOutputStream(tmp)) { wb.write(out); }
    } else if (wb instanceof HSSFWorkbook) {
      Biff8EncryptionKey.setCurrentUserPassword(password);
      try (OutputStream out = new FileOutputStream(tmp)) { wb.write(out); }
      finally { Biff8EncryptionKey.setCurrentUserPassword(null); }
    } else {
      try (POIFSFileSystem fs = new POIFSFileSystem()) {
        EncryptionInfo info = new EncryptionInfo(EncryptionMode.agile);
        Encryptor enc = info.getEncryptor();
        enc.confirmPassword(password);
        // This stream must be closed before writeFilesystem below, or the encrypted package would
        // be incomplete.
        try (OutputStream os = enc.getDataStream(fs)) { wb.write(os); }
        try (OutputStream out = new FileOutputStream(tmp)) { fs.writeFilesystem(out); }
      } catch (java.security.GeneralSecurityException e) {
        throw new IOException(e);
      }
    }
    // The old file is deleted first because File.renameTo may fail onto an existing file on some
    // platforms.
    if (target.exists() && !target.delete()) throw new IOException("cannot replace " + path);
    if (!tmp.renameTo(target)) throw new IOException("cannot write " + path);
  }
}

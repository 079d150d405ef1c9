package cn.norvavio.moffice.crash;

/** Thrown when a document can't be opened for a reason not known. */
public class FileOpenException extends RuntimeException {
    public FileOpenException(String message) {
        super(message);
    }
}

package cn.norvavio.moffice.crash;

/** Thrown when a document can't be opened because the file is damaged. */
public class FileDamagedException extends RuntimeException {
    public FileDamagedException(String message) {
        super(message);
    }
}

// GEN
package unnamed;

public class UnsupportedFileException extends RuntimeException {
}

package unnamed;

/** A sheet name Excel refuses: empty, longer than 31 characters, or holding : \ / ? * [ ]. */
public class InvalidSheetNameException extends Exception {
  public InvalidSheetNameException(String message) { super(message); }
}

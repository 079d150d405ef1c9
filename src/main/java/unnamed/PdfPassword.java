package unnamed;

/** The password a protected PDF is opened with. */
public final class PdfPassword {
    final String password;

    public PdfPassword(String password) {
        this.password = password;
    }
}

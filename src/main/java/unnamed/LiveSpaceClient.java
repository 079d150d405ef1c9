package unnamed;

/** Signing in to LiveSpace. */
public interface LiveSpaceClient {
    void login(String userName, String password) throws LiveSpaceException;

    String getToken();

    /** The user a saved token belongs to; a valid token also signs the client in. */
    String getUserName(String token) throws LiveSpaceException;

    boolean isLoggedIn();
}

package unnamed;

/** The signed-in user's session, as the session token names it. */
public final class UserSession {
    private final String sessionId;

    private UserSession(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The session of a token ("ID" or "ID:SECRET"); null for an empty token. */
    public static UserSession fromToken(String token) {
        if (token == null || token.isEmpty()) return null;
        int colon = token.indexOf(':');
        return new UserSession(colon < 0 ? token : token.substring(0, colon));
    }

    public String getSessionId() {
        return sessionId;
    }
}

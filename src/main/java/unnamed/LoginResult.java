/*
 * Holds the outcome of fetchUserInfo: either an error code or a user id.
 */
package unnamed;

public final class LoginResult {
    private boolean loggedIn = false;
    /** 错误码 */
    String error = null;
    /** 用户的id */
    String userId;
    private String token = null; 

    public final String getUserId() {
		return userId;
	}

}

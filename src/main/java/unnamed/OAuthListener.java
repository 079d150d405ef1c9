package unnamed;

/** Told by a sign-in view how the sign-in ended. */
public interface OAuthListener {
    void onLoginSuccess();

    void onLoginError(int messageResId);
}

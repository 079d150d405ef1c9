// Stands in for the cloud services' OAuth web sign-in page: a plain form (account, password, sign in)
// whose sign-in is done by the subclass against the service.
package cn.norvavio.moffice.main.cloud.storage.cser.common.login;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.norvavio.moffice.R;

import unnamed.BackgroundTask;
import unnamed.OAuthListener;

public abstract class CloudStorageOAuthWebView extends LinearLayout {
    protected final OAuthListener listener;
    private final EditText user;
    private final EditText password;
    private final ProgressBar progress;
    private int attempt;

    protected CloudStorageOAuthWebView(Context context, OAuthListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        user = new EditText(context);
        user.setHint(R.string.public_login_account);
        addView(user);
        password = new EditText(context);
        password.setHint(R.string.public_login_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(password);
        Button signIn = new Button(context);
        signIn.setText(R.string.public_login);
        signIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(user.getText().toString().trim(), password.getText().toString());
            }
        });
        addView(signIn);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress);
    }

    /** Signs in with the service (off the main thread); false when the account is refused. */
    protected abstract boolean login(String user, String password) throws Exception;

    /** Shows the empty form again. */
    public void loadAuthPage() {
        attempt++;
        password.setText("");
        progress.setVisibility(GONE);
    }

    /** Drops a sign-in under way. */
    public void stopLoading() {
        attempt++;
        progress.setVisibility(GONE);
    }

    public void dismissProgressBar() {
        progress.setVisibility(GONE);
    }

    private void signIn(final String name, final String pass) {
        final int current = ++attempt;
        progress.setVisibility(VISIBLE);
        new BackgroundTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    return login(name, pass) ? 0 : R.string.public_login_error;
                } catch (Exception e) {
                    return R.string.documentmanager_loginView_toastNetError;
                }
            }

            @Override
            protected void onPostExecute(Integer error) {
                if (current != attempt) return;
                if (error == 0) {
                    progress.setVisibility(GONE);
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginError(error);
                }
            }
        }.start();
    }
}

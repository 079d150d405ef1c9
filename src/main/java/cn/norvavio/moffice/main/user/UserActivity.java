/*
 * Shows the signed-in user's name and id, or a not-signed-in message, in one padded text view
 * filled once in onCreate.
 */
package cn.norvavio.moffice.main.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import unnamed.AppRuntime;
import unnamed.UserInfo;

/** "Me": the signed-in account (name and id), or that nobody is signed in. */
public class UserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(R.id.shell2_user_text);
        // 32 raw pixels on each side, not scaled by density.
        text.setPadding(32, 32, 32, 32);
        UserInfo user = AppRuntime.getInstance().userManager.getUserInfo();
        if (user == null) {
            text.setText(R.string.shell2_not_signed_in);
        } else {
            // Name and id go on two lines, e.g. "reader" and "1001" give "reader\n1001"; with no
            // name only the id shows.
            text.setText((user.userName == null ? "" : user.userName + "\n") + user.userId);
        }
        setContentView(text);
    }
}

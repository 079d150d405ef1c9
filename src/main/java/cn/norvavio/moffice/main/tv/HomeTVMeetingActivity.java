/*
 * Builds a two-button home screen in code; each button starts TvBrowserLauncher with this
 * activity, one for mobile disks and one for local documents.
 */
package cn.norvavio.moffice.main.tv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import unnamed.TvBrowserLauncher;

/** Home of the TV and meeting-room build: open the mobile disks (USB) or the local documents. */
public class HomeTVMeetingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button disk = new Button(this);
        disk.setId(R.id.shell_tv_home_disk);
        disk.setText(R.string.home_tv_meeting_button_moblie_disk);
        disk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disk button passes null and true.
                TvBrowserLauncher.start(HomeTVMeetingActivity.this, null, true);
            }
        });
        Button local = new Button(this);
        local.setId(R.id.shell_tv_home_local);
        local.setText(R.string.home_tv_meeting_button_local_document);
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local-documents button passes an empty string and false, unlike the disk
                // button's null and true.
                TvBrowserLauncher.start(HomeTVMeetingActivity.this, "", false);
            }
        });
        root.addView(disk);
        root.addView(local);
        setContentView(root);
    }
}

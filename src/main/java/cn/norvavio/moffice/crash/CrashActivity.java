/*
 * Builds the crash screen in code from the intent extras: a message, the report text in a scroll
 * view that fills the free height, and a row with send and close buttons. Send calls sendReport,
 * which offers the report to a mail app with any attachment files that exist and then closes the
 * screen. Close just finishes.
 */
package cn.norvavio.moffice.crash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.provider.MofficeProvider;

/**
 * The crash screen that CrashHandler starts in a new task: the message, the report, a button to
 * mail the report (with the document being edited and the report file attached) and one to close.
 */
public class CrashActivity extends Activity {
    private String content;
    private String editingFile;
    private String reportFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        content = in.getStringExtra("CRASH_CONTENT");
        editingFile = in.getStringExtra("ATTACH_EDITING_FILE");
        reportFile = in.getStringExtra("ATTACH_REPORT_FILE");
        // With no CRASH_MESSAGE extra, public_crash_dialog_content is shown.
        int messageId = in.getIntExtra("CRASH_MESSAGE", R.string.public_crash_dialog_content);
        String gaPrefix = in.getStringExtra("POST_GA_MSG_PREFIX");
        String from = in.getStringExtra("CRASH_FROM");
        // An event is logged only when a prefix is given and the app instance exists. Its name is
        // the prefix plus CRASH_FROM: prefix "crash_" with from "writer" gives "crash_writer", and
        // a missing from adds "null".
        if (gaPrefix != null && OfficeApp.getInstance() != null) {
            OfficeApp.getInstance().getStatistics().onEvent(gaPrefix + from);
        }
        setTitle(R.string.shell_crash_title);

        // Converts 16 dp to pixels, so at density 2.0 the padding is 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(this);
        message.setId(R.id.shell_crash_message);
        message.setText(messageId);
        root.addView(message);
        ScrollView scroll = new ScrollView(this);
        TextView report = new TextView(this);
        report.setId(R.id.shell_crash_report);
        report.setTextSize(11);
        report.setText(content);
        scroll.addView(report);
        // Height 0 with weight 1 gives the scroll view all the height left after the message and
        // buttons, so a long report cannot push the buttons off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button send = new Button(this);
        send.setId(R.id.shell_crash_send);
        send.setText(R.string.shell_crash_send_report);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        Button close = new Button(this);
        close.setId(R.id.shell_crash_close);
        close.setText(R.string.shell_crash_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttons.addView(send);
        buttons.addView(close);
        root.addView(buttons);
        setContentView(root);
    }

    /** Hands the report to a mail app, with the existing attachments (content URIs it may read). */
    void sendReport() {
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (String p : new String[] { editingFile, reportFile }) {
            // A path is attached only when it is non-empty and the file exists, and it is sent as
            // a content URI from MofficeProvider.
            if (!TextUtils.isEmpty(p) && new File(p).exists()) files.add(MofficeProvider.getFileUri(new File(p)));
        }
        // ACTION_SEND_MULTIPLE is used whenever there is any attachment, even a single one,
        // because EXTRA_STREAM is set below as a list.
        Intent mail = new Intent(files.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        mail.setType("message/rfc822");
        // Lets the chosen mail app read the attached content URIs.
        mail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shell_crash_mail_subject));
        mail.putExtra(Intent.EXTRA_TEXT, content);
        if (!files.isEmpty()) mail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(mail, getString(R.string.shell_crash_send_report)));
        // The screen closes as soon as the chooser starts, whether or not a mail is sent.
        finish();
    }
}

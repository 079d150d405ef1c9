package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Tells the screen that opened the writer where the document ended up (and its text encoding). */
public final class ResultReporter {
    private ResultReporter() {
    }

    public static void report(Activity writer, String path, String encoding, boolean finishing) {
        Intent data = new Intent();
        data.putExtra("FILEPATH", path);
        if (encoding != null) {
            data.putExtra("ENCODING", encoding);
        }
        writer.setResult(Activity.RESULT_OK, data);
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.norvavio.moffice.OfficeApp;

/** The intent that opens a document in its editor, as the document manager builds it; null for an unsupported type. */
public final class OpenIntentBuilder {
    private OpenIntentBuilder() {
    }

    public static Intent build(Context context, String path, Object template, boolean translucent, Object extra,
            boolean a, boolean b, boolean c, Object d) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return OfficeApp.getInstance().createOpenIntent(activity, path, null, translucent, null, a, b);
    }
}

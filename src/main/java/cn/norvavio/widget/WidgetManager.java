package cn.norvavio.widget;

import android.content.Context;
import android.content.Intent;

/** Keeps the home-screen widget's document list current: it is told of copies and reloads. */
public class WidgetManager {
    public static final String ACTION_RELOAD = ".ACTION_APP_WIDGET_RELOAD";

    private final Context context;

    public WidgetManager(Context context) {
        this.context = context;
    }

    /** A document was copied (types as DocTypeHelper gives them); the widget reloads its list. */
    public void onFileCopied(String copyPath, int fromType, int toType) {
        Intent i = new Intent(context.getPackageName() + ACTION_RELOAD).setPackage(context.getPackageName());
        i.putExtra("path", copyPath);
        i.putExtra("type", toType);
        context.sendBroadcast(i);
    }
}

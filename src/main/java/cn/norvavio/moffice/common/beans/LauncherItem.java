package cn.norvavio.moffice.common.beans;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/** An app that can be started: its icon, name and launch component. */
public class LauncherItem {
    public final Drawable icon;
    public final String title;
    public final ComponentName componentName;

    public LauncherItem(Drawable icon, String title, ComponentName componentName) {
        this.icon = icon;
        this.title = title;
        this.componentName = componentName;
    }
}

/*
 * Assembles the list of text-share targets offered to the user. buildShareItems adds, in order, a
 * copy-to-clipboard item, one send-email item, an SMS item when a messaging app exists, items for
 * activities named in the share type map, and then one item per leftover activity from a
 * plain-text share query. Each step drops the activities it covered from the shared activities
 * list, so no app appears twice. The fixed and mapped items are sorted, while the leftovers are
 * appended afterwards in query order. setTrackPrefix must be called before buildShareItems for the
 * prefix to reach the items.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ShareTargetBuilder {

    final Context context;

    final PackageManager packageManager;

    /**
     * Activities from these packages are never offered by addActivityItems.
     */
    private static final String[] excludedPackages = { "cn.norvavio.clip" };

    /**
     * Activities from these packages show a bundled bluetooth icon instead of their own.
     */
    private static final String[] bluetoothPackages = { "com.android.bluetooth",
            "com.mediatek.bluetooth" };

    /**
     * Copied into each item at build time, so a later change does not affect items already built.
     */
    private String trackPrefix;

    public ShareTargetBuilder(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    /**
     * Appends one item per remaining activity, each aimed at its exact component. If an entry
     * fails, the catch skips it and the loop goes on.
     */
    private void addActivityItems(final ArrayList<ShareEntry<String>> shareItems,
            List<ResolveInfo> activities, ShareMenuItem.ShareItemListener listener) {
        // Runs after sorting, so these items always come after the sorted ones.
        if (activities == null || activities.isEmpty()) {
            return;
        }
        Drawable icon;
        String label;
        for (final ResolveInfo info : activities) {
            try {
                // Excluded packages are skipped before any label or icon is loaded.
                if (StringUtil.contains(excludedPackages, info.activityInfo.packageName)) {
                    continue;
                }
                label = String.valueOf(info.loadLabel(packageManager));
                final String activityName = info.activityInfo.name;
                if (StringUtil.contains(bluetoothPackages, info.activityInfo.packageName)) {
                    icon = context.getResources().getDrawable(R.drawable.home_send_bluetooth);
                } else {
                    icon = info.loadIcon(packageManager);
                }
                final ShareItem shareItem = new ShareItem(label, icon,
                        ShareConstants.getDefaultShareType(), listener) {
                    @Override
                    protected boolean share(Object data) {
                        String text = (String) data;
                        Intent intent = ShareUtil.createShareIntent();
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                context.getString(R.string.public_share));
                        intent.putExtra(Intent.EXTRA_TEXT, text);

                        // setClassName makes the intent explicit for this exact component, so no
                        // system chooser is shown.
                        intent.setClassName(info.activityInfo.applicationInfo.packageName,
                                info.activityInfo.name);
                        // A null result means the component can no longer be started; a toast
                        // replaces the launch.
                        if (intent.resolveActivity(packageManager) != null) {
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(context, R.string.public_error, Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                };
                shareItem.setTrackPrefix(this.trackPrefix);
                shareItem.setVisible(false);
                shareItem.setActivityName(activityName);
                shareItems.add(shareItem);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Turns activities whose class name is a key in shareTypeMap into items carrying that mapped
     * type byte. Each handled activity is removed through the iterator so addActivityItems does
     * not add it again. activities must be non-null, which the caller checks.
     */
    private void addMappedItems(final ArrayList<ShareEntry<String>> shareItems,
            List<ResolveInfo> activities, HashMap<String, Byte> shareTypeMap,
            ShareMenuItem.ShareItemListener listener) {
        if (shareTypeMap == null || shareTypeMap.isEmpty()) {
            return;
        }
        final Iterator<ResolveInfo> iterator = activities.iterator();
        while (iterator.hasNext()) {
            final ResolveInfo info = iterator.next();
            final String activityName = info.activityInfo.name;
            final String packageName = info.activityInfo.packageName;
            if (StringUtil.contains(excludedPackages, activityName)
                    || !shareTypeMap.containsKey(activityName)) {
                // Activities not in the map stay in the list for addActivityItems.
                continue;
            }
            try {
                ShareItem shareItem = new ShareItem(String.valueOf(info.loadLabel(packageManager)),
                        info.loadIcon(packageManager), shareTypeMap.get(activityName), listener) {
                    @Override
                    protected boolean share(Object data) {
                        String text = (String) data;
                        Intent intent = ShareUtil.createShareIntent();
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                context.getString(R.string.public_share));
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.setClassName(packageName, activityName);
                        if (intent.resolveActivity(packageManager) != null) {
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(context, R.string.public_error, Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                };
                shareItem.setActivityName(activityName);
                shareItem.setTrackPrefix(trackPrefix);
                shareItems.add(shareItem);
            } catch (Throwable t) {
            }
            // Runs outside the try, so a mapped activity whose item failed to build is still
            // removed and never appears as a generic item either.
            iterator.remove();
        }
    }

    /**
     * Same matching as EmailShareHelper.removeDuplicateActivities: one removal per src entry, by
     * activity class name.
     */
    private static void removeDuplicateActivities(List<ResolveInfo> dest, List<ResolveInfo> src) {

        if(dest==null || src==null){
            return;
        }

        for (ResolveInfo info : src) {
            for (int i = 0, max = dest.size(); i < max; i++) {
                if (dest.get(i).activityInfo.name.equals(info.activityInfo.name)) {
                    dest.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns a new list on each call; listener goes to every item except the send-email item,
     * which is built without one.
     */
    public ArrayList<ShareEntry<String>> buildShareItems(final ShareMenuItem.ShareItemListener listener) {
        final ArrayList<ShareEntry<String>> shareItems = new ArrayList<ShareEntry<String>>();
        final HashMap<String, Byte> shareTypeMap = ShareConstants.getShareTypeMap();
        String dropboxLable = this.context.getString(R.string.public_share_dropbox_copy_link_lable);
        Drawable copyDrawbale = this.context.getResources().getDrawable(R.drawable.public_share_copy_link);
        // Uses the string-key constructor, so the type comes from the share.copy_link map entry,
        // or the default when that entry is absent.
        ShareItem copyItem = new ShareItem(dropboxLable, copyDrawbale, "share.copy_link", listener) {
            private boolean copyToClipboard(String text) {
                try {
                    // Above API 11 the android.content ClipboardManager is used, and at 11 and
                    // below the older android.text one; both take plain text through setText.
                    if (Build.VERSION.SDK_INT > 11) {
                        final ClipboardManager clipboard = (ClipboardManager) ShareTargetBuilder.this.context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(text);
                    } else {
                        final android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ShareTargetBuilder.this.context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(text);
                    }
                    // The success toast appears only if setText did not throw; any failure is
                    // swallowed and the method still returns true.
                    ToastUtil.show(ShareTargetBuilder.this.context,R.string.public_share_dropbox_create_link_success_msg,Toast.LENGTH_LONG);
                } catch (Throwable t) {
                }
                return true;
            }

            @Override
            protected boolean share(Object data) {
                String text = (String) data;
                return copyToClipboard(text);
            }

            @Override
            protected String getTrackSuffix() {
                return "clip_board";
            }
        };
        copyItem.setTrackPrefix(trackPrefix);
        shareItems.add(copyItem);

        // 一个纯文本的Intent，目的是为了查询出来所有可用APP
        final Intent textIntent = ShareUtil.createShareIntent();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category. This list is
        // shared and trimmed by each later step.
        List<ResolveInfo> activities = this.packageManager.queryIntentActivities(
                textIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // 分享到邮箱
        EmailShareHelper.addEmailShareItem(this.context, shareItems, shareTypeMap, activities,
                new EmailShareHelper.OnTextShareListener() {

                    @Override
                    public void onTextChosen(ResolveInfo info, String text) {
                        try {
                            // SENDTO with a mailto: URI limits handlers to mail apps; the text
                            // goes in EXTRA_TEXT.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.putExtra(Intent.EXTRA_SUBJECT,
                                    context.getString(R.string.public_share));
                            intent.setData(Uri.parse("mailto:"));
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

                            if (intent.resolveActivity(packageManager) != null) {
                                context.startActivity(intent);
                            } else {
                                ToastUtil.show(context, R.string.public_error, Toast.LENGTH_SHORT);
                            }
                        } catch (ActivityNotFoundException exception) {
                            // Reached if starting still fails after the resolve check; it shows
                            // the no-email message.
                            ToastUtil.show(context,
                                    context.getString(R.string.documentmanager_noEmailApp), 0);
                        }
                    }
                }, trackPrefix);

        // 短信,先判断手机是否有写短信功能
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // Probes for any app that handles sms: before offering the SMS item; the same result is
        // used below to drop those apps from the generic list.
        smsIntent.setData(Uri.parse("sms:"));
        List<ResolveInfo> phoneMmsApps = OfficeApp.getInstance().getPackageManager()
                .queryIntentActivities(smsIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (phoneMmsApps == null || phoneMmsApps.isEmpty()) {
            // 没有和短信相关的应用程序,所以不向用户展示短信分享的UI
        } else {
            String lable = this.context.getString(R.string.writer_share_sms);
            Drawable drawable = this.context.getResources().getDrawable(
                    R.drawable.phone_writer_send_sms);
            ShareItem shareItem = new ShareItem(lable, drawable,
                    shareTypeMap.get("share.sms"), listener) {

                private boolean sendSmsWithBody(String text) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                context.getString(R.string.public_share));
                        intent.setData(Uri.parse("sms:"));
                        // The body travels in the sms_body extra; EXTRA_SUBJECT is set as well.
                        intent.putExtra("sms_body", text);

                        if (intent.resolveActivity(packageManager) != null) {
                            ShareTargetBuilder.this.context.startActivity(intent);
                        } else {
                            ToastUtil.show(ShareTargetBuilder.this.context, R.string.public_error, Toast.LENGTH_SHORT);
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }

                @Override
                protected boolean share(Object data) {
                    String text = (String) data;
                    return sendSmsWithBody(text);
                }

                @Override
                protected String getTrackSuffix() {
                    return "message";
                }
            };
            shareItem.setTrackPrefix(trackPrefix);
            shareItems.add(shareItem);
        }
        // The query may return null; then only the fixed items remain, and addActivityItems
        // returns at once. SMS apps are removed even when the SMS item exists, so they are reached
        // only through it.
        if (activities != null) {
            removeDuplicateActivities(activities, phoneMmsApps);
            addMappedItems(shareItems, activities, shareTypeMap, listener);
        }
        // Uses ShareEntry's natural order and covers only the fixed and mapped items added so far.
        Collections.sort(shareItems);
        addActivityItems(shareItems, activities, listener);
        return shareItems;

    }

    /**
     * Affects only items built by later buildShareItems calls.
     */
    public void setTrackPrefix(String trackPrefix) {
        this.trackPrefix = trackPrefix;
    }

}

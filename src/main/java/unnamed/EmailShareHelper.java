/*
 * Builds and shows the mail-client picker dialog, either for sending a file (shareByEmail) or a
 * block of text (shareByEmailWithText), and supplies the entry point that puts one send-email item
 * into a general share list. Both pickers query mail activities and, only when the app locale is
 * zh_CN, put a single recommended-client item first. Each remaining activity is wrapped in a
 * ShareItem, and the list goes to a phone panel inside a CustomDialog that closes on any item
 * click. A picked mail activity is not launched here; its ResolveInfo is passed back through
 * OnItemChosenListener or OnTextShareListener. ShareItemAdapter renders entries that implement
 * SubtitleProvider with a second layout.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.share.panel.AbsShareItemsPanel;
import cn.norvavio.moffice.share.panel.ShareItemsPhonePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EmailShareHelper {

    /**
     * Text-share form of the recommended entry; its null subtitle is overridden by the anonymous
     * subclasses below, and implementing SubtitleProvider is what makes ShareItemAdapter choose
     * the subtitle layout.
     */
    abstract static class EmailShareItem extends ShareItem implements SubtitleProvider {

        public EmailShareItem(final String text, final Drawable drawable,
                final byte type, final ShareMenuItem.ShareItemListener listener) {
            super(text, drawable, type, listener);
        }

        @Override
        public String getSubtitle() {
            return null;
        }
    }

    /**
     * Counterpart of EmailShareItem for the file picker, built on TextShareMenuItem instead of
     * ShareItem, with the same SubtitleProvider role.
     */
    abstract static class EmailItem extends TextShareMenuItem implements SubtitleProvider {

        public EmailItem(final String text, final Drawable drawable,
                final byte type, final ShareMenuItem.ShareItemListener listener) {
            super(text, drawable, type, listener);
        }

        @Override
        public String getSubtitle() {
            return null;
        }
    }

    /**
     * Read by ShareItemAdapter.getItemViewType: any item implementing it gets view type 1, even if
     * getSubtitle returns null.
     */
    interface SubtitleProvider {
        String getSubtitle();
    }

    /**
     * Receives the mail activity picked in shareByEmail; for installed clients the picker starts
     * nothing itself, it only hands over the ResolveInfo.
     */
    public static interface OnItemChosenListener {
        void onItemChosen(ResolveInfo info);
    }

    /**
     * Receives the picked activity together with the String cast from the data argument of the
     * item's share().
     */
    public static interface OnTextShareListener {

        public void onTextChosen(ResolveInfo info, String text);
    }

    /**
     * The listener may be null, because every item checks it before calling. With a null listener
     * a click only closes the dialog, and for the recommended client it also records an event.
     */
    public static void shareByEmail(Context context,
            final OnItemChosenListener onItemChosenListener) {

        // The returned list is changed below, since the recommended client is removed from it;
        // null is treated the same as empty.
        List<ResolveInfo> resolveInfos = ShareUtil.queryMailActivities();
        List<EmailItem> recommendItems = new ArrayList<EmailShareHelper.EmailItem>();
        boolean isChineseLan = false;
        boolean hasRecommendedEmail = false;
        // 判断当前环境是在中文环境中
        Configuration config = OfficeApp.getInstance().getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();
        // Both parts must match: zh with TW or HK, or en with CN, skips the recommended entry
        // entirely.
        if ("zh".equals(language) && "CN".equals(country)) {
            isChineseLan = true;
        }
        // 只有在中文环境中才需要判断
        if (isChineseLan) {
            // 看看邮箱是否已经存在了
            int emailIndex = -1;
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                // Only the first activity whose class name equals the fixed compose activity is
                // taken. When none matches, hasRecommendedEmail stays false, so remove() below is
                // never called with the -1 index.
                for (int i = 0, size = resolveInfos.size(); i < size; i++) {
                    ResolveInfo resolveInfo = resolveInfos.get(i);
                    if ("com.kingsoft.email.activity.ComposeActivityEmail"
                            .equals(resolveInfo.activityInfo.name)) {
                        hasRecommendedEmail = true;
                        emailIndex = i;
                        break;
                    }
                }
            }
            // 已安装推荐的邮件客户端则不需要展示安装提示
            EmailItem emailItem;
            if (hasRecommendedEmail) {
                // Removing it here keeps the installed client from showing twice, once as the
                // recommended entry and once in the generic loop below.
                final ResolveInfo info = resolveInfos.remove(emailIndex);
                String text = ShareUtil.getAppLabel(context, info);
                Drawable icon = ShareUtil.getAppIcon(context, info);
                // Recommended item for the installed client: label and icon come from the app
                // itself. A click records an event, then hands the ResolveInfo to the listener
                // like any other client.
                emailItem = new EmailItem(text, icon,
                        ShareConstants.getDefaultShareType(), null) {
                    @Override
                    protected boolean share(Object data) {
                        StatisticsUtil.trackEvent("public_share_wpsmail");
                        if (onItemChosenListener != null) {
                            onItemChosenListener.onItemChosen(info);
                        }
                        return true;
                    }

                    @Override
                    public String getSubtitle() {
                        return "好用的邮件客户端";
                    }
                };
            } else {
                // 没有安装推荐的邮件客户端则展示安装提示
                String text = "Acme邮件";
                Drawable icon = context.getResources().getDrawable(
                        R.drawable.public_share_recommend_wps_mail_icon);
                // Placeholder shown when the client is not installed: a fixed label and bundled
                // icon, and a click opens a download link instead of sending mail.
                emailItem = new EmailItem(text, icon,
                        ShareConstants.getDefaultShareType(), null) {

                    // Left empty so the base click tracking does not fire; the download event
                    // recorded in share() is the only record.
                    @Override
                    protected void trackClick() {
                    }

                    @Override
                    protected boolean share(Object data) {
                        StatisticsUtil.trackEvent("public_share_wpsmail_download");
                        String reUrl = "http://downloads.example/mail/mobile/apk/mail_client.apk";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reUrl));
                        // NEW_TASK is required because context may not be an Activity, and
                        // starting an activity from a non-Activity context needs this flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // A null result means no app can open the link, so a toast replaces the
                        // launch and no ActivityNotFoundException is thrown.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(context, R.string.public_error, Toast.LENGTH_SHORT);
                        }
                        return true;
                    }

                    @Override
                    public String getSubtitle() {
                        return "好用的邮件客户端";
                    }
                };
            }
            emailItem.setVisible(false);
            recommendItems.add(emailItem);
        }

        // Counted after the possible removal above. Example: three mail apps including the
        // recommended one, in zh_CN, give 2 here plus 1 recommended item, a total of 3, not 4.
        int resolveInfosNum = (resolveInfos == null || resolveInfos.isEmpty()) ? 0 : resolveInfos
                .size();
        int recommendItemsNum = (recommendItems.isEmpty()) ? 0 : recommendItems.size();
        // A toast is the only result when nothing can handle mail; outside zh_CN with no mail apps
        // the sum is 0 + 0.
        if (resolveInfosNum + recommendItemsNum <= 0) {
            ToastUtil.show(context, context.getString(R.string.documentmanager_noEmailApp), Toast.LENGTH_SHORT);
        } else {
            // Raw List because it mixes EmailItem, a TextShareMenuItem, with ShareItem entries;
            // the recommended item always comes first.
            List shareItems = new ArrayList(resolveInfosNum
                    + recommendItemsNum);
            shareItems.addAll(recommendItems);
            if (resolveInfosNum > 0) {
                // Each item captures its own ResolveInfo through the final loop variable, so a
                // click reports exactly that activity.
                for (final ResolveInfo info : resolveInfos) {
                    String text = ShareUtil.getAppLabel(context, info);
                    Drawable icon = ShareUtil.getAppIcon(context, info);
                    ShareItem item = new ShareItem(text, icon,
                            ShareConstants.getDefaultShareType(), null) {

                        @Override
                        protected boolean share(Object data) {
                            if (onItemChosenListener != null) {
                                onItemChosenListener.onItemChosen(info);
                            }
                            return true;
                        }
                    };
                    item.setVisible(false);
                    shareItems.add(item);
                }
            }
            // Any item click closes the dialog, whatever the item itself does.
            final CustomDialog dialog = new CustomDialog(context);
            ShareItemsPhonePanel shareItemsPanel = new ShareItemsPhonePanel(context);
            shareItemsPanel.setAdatper(new ShareItemAdapter(context));
            shareItemsPanel.setItems(shareItems);
            shareItemsPanel.setOnItemClickListener(new AbsShareItemsPanel.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    dialog.dismiss();
                }
            });
            dialog.setView(shareItemsPanel);
            dialog.setContentVewPaddingNone();
            dialog.setTitleById(R.string.documentmanager_sendEmail);
            dialog.show();
        }
    }

    /**
     * Same flow as shareByEmail, but for plain text. clickable gates the base click tracking of
     * the installed-client and generic items, and trackPrefix goes only to the generic items. text
     * is given to the panel when it is not empty.
     */
    public static void shareByEmailWithText(Context context,
            final OnTextShareListener onTextShareListener, final boolean clickable,
            final String trackPrefix, final String text) {

        List<ResolveInfo> resolveInfos = ShareUtil.queryMailActivities();
        List<EmailShareItem> recommendItems = new ArrayList<EmailShareItem>();
        boolean isChineseLan = false;
        boolean hasRecommendedEmail = false;
        // 判断当前环境是在中文环境中
        Configuration config = OfficeApp.getInstance().getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();
        if ("zh".equals(language) && "CN".equals(country)) {
            isChineseLan = true;
        }
        // 只有在中文环境中才需要判断
        if (isChineseLan) {
            // 看看邮箱是否已经存在了
            int emailIndex = -1;
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                for (int i = 0, size = resolveInfos.size(); i < size; i++) {
                    ResolveInfo resolveInfo = resolveInfos.get(i);
                    if ("com.kingsoft.email.activity.ComposeActivityEmail"
                            .equals(resolveInfo.activityInfo.name)) {
                        hasRecommendedEmail = true;
                        emailIndex = i;
                        break;
                    }
                }
            }
            // 已安装推荐的邮件客户端则不需要展示安装提示
            EmailShareItem emailItem;
            if (hasRecommendedEmail) {
                final ResolveInfo info = resolveInfos.remove(emailIndex);
                String label = ShareUtil.getAppLabel(context, info);
                Drawable icon = ShareUtil.getAppIcon(context, info);
                emailItem = new EmailShareItem(label, icon,
                        ShareConstants.getDefaultShareType(), null) {
                    @Override
                    protected boolean share(Object data) {
                        // data is cast to String, so a non-String payload throws
                        // ClassCastException here.
                        String shareText = (String) data;
                        if (onTextShareListener != null) {
                            onTextShareListener.onTextChosen(info, shareText);
                        }
                        return true;
                    }

                    @Override
                    public void trackClick() {
                        if (clickable) {
                            super.trackClick();
                        }
                    }

                    @Override
                    public String getSubtitle() {
                        return "好用的邮件客户端";
                    }
                };
            } else {
                // 没有安装推荐的邮件客户端则展示安装提示
                String label = "Acme邮件";
                Drawable icon = context.getResources().getDrawable(
                        R.drawable.public_share_recommend_wps_mail_icon);
                emailItem = new EmailShareItem(label, icon,
                        ShareConstants.getDefaultShareType(), null) {

                    // Empty, so a click on the download placeholder records nothing here, unlike
                    // the file picker's version, which tracks a download event in share().
                    @Override
                    public void trackClick() {
                    }

                    @Override
                    protected boolean share(Object data) {
                        String reUrl = "http://downloads.example/mail/mobile/apk/mail_client.apk";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(context, R.string.public_error, Toast.LENGTH_SHORT);
                        }
                        return true;
                    }

                    @Override
                    public String getSubtitle() {
                        return "好用的邮件客户端";
                    }
                };
            }
            emailItem.setVisible(false);
            recommendItems.add(emailItem);
        }

        int resolveInfosNum = (resolveInfos == null || resolveInfos.isEmpty()) ? 0 : resolveInfos
                .size();
        int recommendItemsNum = (recommendItems.isEmpty()) ? 0 : recommendItems.size();
        if (resolveInfosNum + recommendItemsNum <= 0) {
            ToastUtil.show(context, context.getString(R.string.documentmanager_noEmailApp), Toast.LENGTH_SHORT);
        } else {
            // A typed list works here because EmailShareItem extends ShareItem.
            List<ShareItem> shareItems = new ArrayList<ShareItem>(resolveInfosNum
                    + recommendItemsNum);
            shareItems.addAll(recommendItems);
            if (resolveInfosNum > 0) {
                for (final ResolveInfo info : resolveInfos) {
                    String label = ShareUtil.getAppLabel(context, info);
                    Drawable icon = ShareUtil.getAppIcon(context, info);
                    ShareItem item = new ShareItem(label, icon,
                            ShareConstants.getDefaultShareType(), null) {

                        @Override
                        protected boolean share(Object data) {
                            String text = (String) data;
                            if (onTextShareListener != null) {
                                onTextShareListener.onTextChosen(info, text);
                            }
                            return true;
                        }

                        @Override
                        public void trackClick() {
                            if (clickable) {
                                super.trackClick();
                            }
                        }
                    };
                    // Only the generic items get the prefix, so their events read trackPrefix plus
                    // the label. The installed recommended item keeps the default
                    // public_share_text_ prefix.
                    item.setTrackPrefix(trackPrefix);
                    item.setVisible(false);
                    shareItems.add(item);
                }
            }

            final CustomDialog dialog = new CustomDialog(context);
            ShareItemsPhonePanel<ShareItem> shareItemsPanel = new ShareItemsPhonePanel<ShareItem>(context);
            // TextUtils.isEmpty covers both null and "", so neither is passed to the panel.
            if (!TextUtils.isEmpty(text)) {
                shareItemsPanel.setData(text);
            }
            shareItemsPanel.setAdatper(new ShareItemAdapter<ShareItem>(context));
            shareItemsPanel.setItems(shareItems);
            shareItemsPanel.setOnItemClickListener(new AbsShareItemsPanel.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    dialog.dismiss();
                }
            });
            dialog.setView(shareItemsPanel);
            dialog.setContentVewPaddingNone();
            dialog.setTitleById(R.string.documentmanager_sendEmail);
            dialog.show();
        }
    }

    /**
     * Two-layout adapter: rows whose item implements SubtitleProvider use the recommend layout
     * with a subtitle line, and all others use the plain launcher layout.
     */
    static final class ShareItemAdapter<T> extends BaseShareAdapter<T> {
        public ShareItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the distinct values getItemViewType returns (0 and 1), so that a row is
            // recycled only into a row with the same layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof SubtitleProvider) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            int viewType = getItemViewType(position);

            // Views are inflated and tagged only when none is recycled. A recycled view already
            // carries a ViewHolder from the same layout because of the view type split.
            if (view == null) {
                if (1 == viewType) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.phone_home_share_launcher_recommend_item, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.phone_home_share_launcher_item, parent, false);
                }
                ImageView iconImageView = (ImageView) view
                        .findViewById(R.id.documents_filebrowser_launcher_image);
                TextView titleTextView = (TextView) view
                        .findViewById(R.id.documents_filebrowser_launcher_text);
                ViewHolder viewHolder = new ViewHolder(iconImageView, titleTextView);
                view.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // The cast requires every item given to this adapter to be a ShareEntry.
            ShareEntry<?> item = (ShareEntry<?>) this.getItem(position);
            viewHolder.iconView.setImageDrawable(item.getIcon());
            viewHolder.titleView.setText(item.getText());

            if (1 == viewType) {
                SubtitleProvider entry = (SubtitleProvider) getItem(position);
                String subtitle = entry.getSubtitle();
                // The subtitle view is looked up on each call rather than held in ViewHolder; a
                // null or empty subtitle leaves it untouched.
                if (!TextUtils.isEmpty(subtitle)) {
                    TextView subtitleView = (TextView) view
                            .findViewById(R.id.documents_filebrowser_launcher_sub_text);
                    subtitleView.setText(subtitle);
                }
            }

            return view;
        }
    }

    /**
     * Replaces the individual mail apps in a general share list with one send-email item. Mail
     * activities are removed from the caller's activities list in place. A click opens the text
     * mail picker with clickable true and the same trackPrefix.
     */
    public static void addEmailShareItem(final Context context,
            ArrayList<ShareEntry<String>> shareItems,
            HashMap<String, Byte> shareTypeMap, List<ResolveInfo> activities,
            final OnTextShareListener onTextShareListener, final String trackPrefix) {
        // 从列表中去掉邮件应用
        List<ResolveInfo> phoneMails = ShareUtil.queryMailActivities();
        // Mail clients are taken out here so they do not also appear as separate items later in
        // the caller's list.
        removeDuplicateActivities(activities, phoneMails);
        // 条目名称
        String emailLable = context.getString(R.string.documentmanager_sendEmail);
        // 条目图标
        Drawable emailDrawbale = context.getResources().getDrawable(
                R.drawable.home_sendmail);
        // The item's type byte is looked up under "share.mail" in shareTypeMap.
        ShareItem sendMail = new ShareItem(emailLable, emailDrawbale,
                shareTypeMap.get("share.mail"), null) {
            @Override
            protected boolean share(Object data) {
                String text = (String) data;
                EmailShareHelper.shareByEmailWithText(context, onTextShareListener, true,
                        trackPrefix, text);
                return false;
            }

            @Override
            protected String getTrackSuffix() {
                // A fixed suffix keeps the event independent of the localized label, e.g.
                // public_share_text_mail when no prefix is set.
                return "mail";
            }
        };
        sendMail.setTrackPrefix(trackPrefix);
        shareItems.add(sendMail);
    }

    /**
     * For each entry of src, removes from dest at most the first entry with the same activity
     * class name; packages are not compared. Example: dest [A, B, A] with src [A] leaves [B, A].
     */
    public static void removeDuplicateActivities(List<ResolveInfo> dest, List<ResolveInfo> src) {
        if (dest == null || src == null) {
            return;
        }
        for (ResolveInfo info : src) {
            for (int i = 0, max = dest.size(); i < max; i++) {
                if (dest.get(i).activityInfo.name.equals(info.activityInfo.name)) {
                    // The break is needed: after remove() the cached max and the later indices are
                    // stale, so continuing would skip an entry or run past the list.
                    dest.remove(i);
                    break;
                }
            }
        }
    }

}

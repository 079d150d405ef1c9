package unnamed;

import java.util.HashMap;

/**
 * The share targets the lists know, with their places (smaller first): copy link, mail, SMS, then the social
 * apps by their share activity; every other app gets the default place after them.
 */
public final class ShareConstants {
    private static final byte DEFAULT_TYPE = 100;
    private static HashMap<String, Byte> typeMap;

    private ShareConstants() {
    }

    public static synchronized HashMap<String, Byte> getShareTypeMap() {
        if (typeMap == null) {
            typeMap = new HashMap<>();
            typeMap.put("share.copy_link", (byte) 0);
            typeMap.put("share.mail", (byte) 1);
            typeMap.put("share.sms", (byte) 2);
            typeMap.put("com.tencent.mm.ui.tools.ShareImgUI", (byte) 10);
            typeMap.put("com.tencent.mm.ui.tools.ShareToTimeLineUI", (byte) 11);
            typeMap.put("com.tencent.mobileqq.activity.JumpActivity", (byte) 12);
            typeMap.put("com.sina.weibo.composerinde.ComposerDispatchActivity", (byte) 13);
            typeMap.put("com.whatsapp.ContactPicker", (byte) 14);
            typeMap.put("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias", (byte) 15);
            typeMap.put("com.twitter.composer.ComposerActivity", (byte) 16);
        }
        return typeMap;
    }

    public static byte getDefaultShareType() {
        return DEFAULT_TYPE;
    }
}

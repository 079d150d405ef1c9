package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Windows language ids (LCID) and their language tags, e.g. 1033 "en-US", 2052 "zh-CN"; an id the
 * table doesn't know gives the default locale's tag.
 */
public final class LanguageIdTable {
    public static final Map<Object, String> names = new HashMap<Object, String>() {
        @Override
        public String get(Object lcid) {
            String n = super.get(lcid);
            return n != null ? n : Locale.getDefault().toLanguageTag();
        }
    };

    static {
        Object[] pairs = {1025, "ar-SA", 1028, "zh-TW", 1031, "de-DE", 1033, "en-US", 1034, "es-ES", 1036, "fr-FR",
                1037, "he-IL", 1040, "it-IT", 1041, "ja-JP", 1042, "ko-KR", 1043, "nl-NL", 1046, "pt-BR",
                1049, "ru-RU", 1053, "sv-SE", 1054, "th-TH", 1055, "tr-TR", 2052, "zh-CN", 2057, "en-GB",
                2070, "pt-PT", 3076, "zh-HK", 4100, "zh-SG", 5124, "zh-MO"};
        for (int i = 0; i < pairs.length; i += 2) {
            names.put(pairs[i], (String) pairs[i + 1]);
        }
    }

    private LanguageIdTable() {
    }
}

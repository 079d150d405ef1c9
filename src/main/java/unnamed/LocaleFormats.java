package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Windows language ids (LCID) of the common languages, and PowerPoint's date formats in a language. */
public final class LocaleFormats {
    private static final int[] IDS = {1033, 2057, 2052, 1028, 3076, 1041, 1042, 1031, 1036, 3082, 1040, 1049, 1046, 2070, 1043};
    private static final String[] TAGS = {"en-US", "en-GB", "zh-CN", "zh-TW", "zh-HK", "ja-JP", "ko-KR", "de-DE", "fr-FR",
            "es-ES", "it-IT", "ru-RU", "pt-BR", "pt-PT", "nl-NL"};
    /** The date and time formats a .ppt date field names by its format id (0 to 12). */
    private static final String[] DATE_PATTERNS = {"M/d/yyyy", "EEEE, MMMM d, yyyy", "d MMMM yyyy", "MMMM d, yyyy",
            "d-MMM-yy", "MMMM yy", "MMM-yy", "M/d/yyyy h:mm a", "M/d/yyyy h:mm:ss a", "H:mm", "H:mm:ss", "h:mm a",
            "h:mm:ss a"};

    private LocaleFormats() {
    }

    /** The LCID of a language tag, or -1 for none or one not listed. */
    public static int toLanguageId(String tag) {
        for (int i = 0; tag != null && i < TAGS.length; i++) {
            if (TAGS[i].equalsIgnoreCase(tag)) return IDS[i];
        }
        return -1;
    }

    /** The language tag of an LCID, or null for one not listed. */
    public static String toLanguageTag(int id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) return TAGS[i];
        }
        return null;
    }

    /** The date formats in the language (the alternative one when the primary is not listed). */
    public static DateFormats getDateFormats(int primary, int alt) {
        String tag = toLanguageTag(primary);
        if (tag == null) tag = toLanguageTag(alt);
        return new DateFormats(tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag));
    }

    /** PowerPoint's date formats in one language. */
    public static final class DateFormats {
        private final Locale locale;

        DateFormats(Locale locale) {
            this.locale = locale;
        }

        /** The format of that id; the first for an id out of range. */
        public DateFormat getFormat(int id) {
            return new SimpleDateFormat(DATE_PATTERNS[id >= 0 && id < DATE_PATTERNS.length ? id : 0], locale);
        }
    }
}

package locales;

import android.os.LocaleList;

import java.util.Locale;

/** Platform LocaleList calls (API 24 and up). */
public final class LocaleListHelper {

    /**
     * Keeps the given order; a null or duplicate locale makes the constructor throw.
     */
    public static LocaleList createLocaleList(Locale... locales) {
        return new LocaleList(locales);
    }

    // Null for an empty list.
    public static Locale firstLocale(LocaleList list) {
        return list.get(0);
    }
}

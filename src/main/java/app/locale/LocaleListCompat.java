/*
 * Wraps a LocaleWrapper so locale lists compare, hash and print by the wrapped value. Two
 * LocaleListCompat instances are equal only when their wrappers are equal. The static block
 * chooses between LocaleListHelper and LocaleArrayWrapper by API level, using N as the cutoff.
 */
package app.locale;

import android.os.Build;

import java.util.Locale;

import locales.LocaleListHelper;

public final class LocaleListCompat {

    public final LocaleWrapper impl;
    public static final int NONE;

    static {
        NONE = 0;
        Locale[] locales = new Locale[0];

        // Builds an empty list; the result is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleListHelper.createLocaleList(locales);
        } else {
            new LocaleArrayWrapper(locales);
        }
    }

    public LocaleListCompat(LocaleWrapper locales) {
        this.impl = locales;
    }

    @Override
    public final boolean equals(Object other) {
        if(other instanceof LocaleListCompat) {
            LocaleListCompat that = (LocaleListCompat)other;
            // Equality delegates to the wrapper's own equals, so its rules, such as the cast in
            // PlatformLocaleList, apply here.
            if(this.impl.equals(that.impl)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return impl.hashCode();
    }

    @Override
    public final String toString() {
        return impl.toString();
    }
}

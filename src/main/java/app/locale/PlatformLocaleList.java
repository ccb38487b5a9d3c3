/*
 * Adapts an android.os.LocaleList to LocaleWrapper, answering getLocale through
 * LocaleListHelper.firstLocale and passing equality, hashing and printing through to the wrapped
 * list.
 */
package app.locale;

import android.os.LocaleList;

import java.util.Locale;

import locales.LocaleListHelper;

public final class PlatformLocaleList implements LocaleWrapper {

    public final LocaleList localeList;

    public PlatformLocaleList(LocaleList list) {
        this.localeList = list;
    }

    @Override
    public final Locale getLocale() {
        return LocaleListHelper.firstLocale(localeList);
    }

    @Override
    public final Object getWrapped() {
        return localeList;
    }

    @Override
    public final boolean equals(Object other) {
        // The other object must be a LocaleWrapper or the cast throws; null throws
        // NullPointerException. Equality then compares this list with whatever the other wraps.
        Object wrapped = ((LocaleWrapper)other).getWrapped();
        return localeList.equals(wrapped);
    }

    @Override
    public final int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public final String toString() {
        return localeList.toString();
    }
}

/*
 * Wraps a locale array for platforms without LocaleList. The constructor clones the array, so
 * later changes to the caller's array do not show here.
 */
package app.locale;

import java.util.Locale;

/** LocaleWrapper over a plain array, used below API 24. */
public final class LocaleArrayWrapper implements LocaleWrapper {

    public final Locale[] locales;

    public LocaleArrayWrapper(Locale[] locales) {
        this.locales = locales.clone();
    }

    @Override
    public final Locale getLocale() {
        // An empty array yields null, not a default locale.
        return locales.length > 0 ? locales[0] : null;
    }

    @Override
    public final Object getWrapped() {
        // No platform object backs this wrapper, so there is nothing to return.
        return null;
    }
}

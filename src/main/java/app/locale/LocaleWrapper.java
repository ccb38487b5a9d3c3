/*
 * Common view of a locale list: one locale from it and the underlying list object.
 */
package app.locale;

import java.util.Locale;

public interface LocaleWrapper {
   Locale getLocale();

   Object getWrapped();
}

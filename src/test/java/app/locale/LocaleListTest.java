/*
 * Covers equality of LocaleListCompat over a platform list. It also covers Latch, which runs its
 * callback once on fire and runs a callback set after the fire straight away, even if an earlier
 * callback threw.
 */
package app.locale;

import static org.junit.Assert.*;

import android.os.LocaleList;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleListTest {
    int runs;

    private static LocaleListCompat list(Locale... locales) {
        return new LocaleListCompat(new PlatformLocaleList(new LocaleList(locales)));
    }

    @Test
    public void listsWithTheSameLocalesAreEqual() {
        LocaleListCompat a = list(Locale.US, Locale.JAPAN);
        assertEquals(a, list(Locale.US, Locale.JAPAN));
        assertEquals(a.hashCode(), list(Locale.US, Locale.JAPAN).hashCode());
        assertEquals("[en_US,ja_JP]", a.toString());
        // getLocale returns the first locale in the list.
        assertEquals(Locale.US, a.impl.getLocale());
    }

    @Test
    public void otherOrderOtherTypeOrNullIsNotEqual() {
        LocaleListCompat a = list(Locale.US, Locale.JAPAN);
        assertNotEquals(a, list(Locale.JAPAN, Locale.US));
        // A platform LocaleList with the same locales is a different type, so it is not equal.
        assertNotEquals(a, new LocaleList(Locale.US, Locale.JAPAN));
        assertFalse(a.equals(null));
    }

    @Test
    public void latchRunsItsCallbackOnceAndALateCallbackAtOnce() {
        Latch latch = new Latch();
        Action count = () -> runs++;
        latch.setCallback(count);
        latch.fire();
        latch.fire();
        assertEquals(1, runs);
        // Setting the same callback object again runs nothing. The new callback set next runs at
        // once because the latch has already fired, taking runs from 1 to 11.
        latch.setCallback(count);
        assertEquals(1, runs);
        latch.setCallback(() -> runs += 10);
        assertEquals(11, runs);
        latch.setCallback(null); // clearing after the fire runs nothing
        assertEquals(11, runs);
    }

    @Test
    public void latchWhoseCallbackThrowsIsNotLeftRunning() {
        Latch latch = new Latch();
        latch.setCallback(() -> { throw new IllegalStateException("boom"); });
        assertThrows(IllegalStateException.class, latch::fire);
        // running is cleared even though the callback threw, and the latch still counts as fired,
        // so the next callback runs immediately and runs becomes 1.
        assertFalse(latch.running);
        latch.setCallback(() -> runs++);
        assertEquals(1, runs);
    }
}

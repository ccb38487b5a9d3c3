/*
 * Tests ParcelWriter as both writer and reader of keyed records in one shared Parcel. The
 * written() helper builds a parcel of int records, trims it, and rewinds it. A fresh ParcelWriter
 * is then used to find records by key.
 */
package parcel;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelWriterTest {
    final Parcel p = Parcel.obtain();

    // A record's size is written when the next header starts, so one more header is written and cut off.
    private ParcelWriter written(int... keysAndValues) {
        ParcelWriter w = new ParcelWriter(p);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            w.writeFieldHeader(keysAndValues[i]);
            p.writeInt(keysAndValues[i + 1]);
        }
        // The end is saved before the extra header, and setDataSize then cuts that header off, so
        // only the real records remain.
        int end = p.dataPosition();
        w.writeFieldHeader(0);
        p.setDataSize(end);
        p.setDataPosition(0);
        // A new ParcelWriter at position 0 acts as the reader.
        return new ParcelWriter(p);
    }

    @Test
    public void readerFindsEachRecordByKey() {
        ParcelWriter r = written(1, 10, 2, 20, 3, 30);
        assertTrue(r.skipToField(2));
        assertEquals(20, p.readInt());
        assertTrue(r.skipToField(3));
        assertEquals(30, p.readInt());
    }

    @Test
    public void lookupStopsAtALargerKeyInTextOrderOrAtTheEnd() {
        // The keys are 1, 10 and 3. The search for 2 passes 1 and 10 (as text, "10" sorts before
        // "2") and stops at 3. Record 3 is then still found, and the search for 4 runs off the
        // end.
        ParcelWriter r = written(1, 10, 10, 100, 3, 30);
        assertFalse(r.skipToField(2));
        assertTrue(r.skipToField(3));
        assertEquals(30, p.readInt());
        assertFalse(r.skipToField(4));
    }

    @Test
    public void forkReadsTheRecordsNestedInAField() {
        ParcelWriter w = new ParcelWriter(p);
        w.writeFieldHeader(1);
        // The forked writer puts its records inside field 1.
        ParcelWriter inner = w.fork();
        inner.writeFieldHeader(5);
        p.writeInt(50);
        // A header on the outer writer follows the nested record.
        w.writeFieldHeader(2);
        p.writeInt(20);
        p.setDataPosition(0);
        ParcelWriter r = new ParcelWriter(p);
        assertTrue(r.skipToField(1));
        // Forking the reader at field 1 finds nested key 5. The outer reader then continues to
        // field 2.
        assertTrue(r.fork().skipToField(5));
        assertEquals(50, p.readInt());
        assertTrue(r.skipToField(2));
        assertEquals(20, p.readInt());
    }
}

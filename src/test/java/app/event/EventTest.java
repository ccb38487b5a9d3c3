/*
 * Checks that Event and Encoding behave as values: equal contents give equal objects and hash
 * codes, different contents do not, and both have fixed toString formats. Null contents are
 * refused with NullPointerException.
 */
package app.event;

import static org.junit.Assert.*;

import org.junit.Test;

public class EventTest {
    @Test
    public void eventsAndEncodingsCompareByValue() {
        Event e = new Event("payload");
        assertEquals(e, new Event("payload"));
        assertEquals(e.hashCode(), new Event("payload").hashCode());
        assertNotEquals(e, new Event("other"));
        // A one-argument Event has a null code and DEFAULT priority.
        assertEquals("Event{code=null, payload=payload, priority=DEFAULT}", e.toString());
        Encoding json = new Encoding("json");
        assertEquals(json, new Encoding("json"));
        assertEquals(json.hashCode(), new Encoding("json").hashCode());
        assertNotEquals(json, new Encoding("proto"));
        // An Encoding never equals a plain String with the same name.
        assertNotEquals(json, "json");
        assertEquals("Encoding{name=\"json\"}", json.toString());
    }

    @Test
    public void nullValuesAreRejected() {
        assertThrows(NullPointerException.class, () -> new Event(null));
        assertThrows(NullPointerException.class, () -> new Encoding(null));
    }
}

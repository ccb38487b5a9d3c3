/*
 * Wraps a non-null payload as an immutable event whose equality, hash and text vary only with the
 * payload, with the priority fixed at Priority.DEFAULT.
 */
package app.event;

public final class Event {
    public final Object payload;

    public Event(Object payload) {
        // Rejecting null here lets equals and hashCode call payload methods with no null checks.
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event other = (Event) o;
            if (payload.equals(other.payload)) {
                Priority priority = Priority.DEFAULT;
                if (priority.equals(priority)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Priority.DEFAULT is the same constant for every event, so only the payload changes the
        // hash.
        return (payload.hashCode() ^ 0xd5009d89) * 1000003 ^ Priority.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + payload + ", priority=" + Priority.DEFAULT + "}";
    }
}

/*
 * Three event priority levels; Event refers only to DEFAULT.
 */
package app.event;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    private Priority() {
    }
}

/*
 * A no-argument callback that Latch runs once it fires.
 */
package app.locale;

public interface Action {
    void execute();
}

package app.account;

import java.security.Permission;

/**
 * Test support: traps System.exit, which the app's OK handlers (ActionDialogListener) call. It lives outside the
 * instrumented package, so Robolectric leaves its permission checks alone.
 */
public final class ExitTrap extends SecurityManager {
    private ExitTrap() {
    }

    /** Runs the tap with System.exit trapped; true when the app tried to end the process. */
    public static boolean exits(Runnable tap) {
        // Installed only for the tap; finally removes it even when the tap throws.
        System.setSecurityManager(new ExitTrap());
        try {
            tap.run();
            return false;
        } catch (SecurityException e) {
            // A SecurityException thrown by the tap itself also counts as an exit.
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * Every other permission is allowed, so only exit is trapped.
     */
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("exit " + status);
    }
}

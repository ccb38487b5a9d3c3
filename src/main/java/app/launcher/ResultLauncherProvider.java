package app.launcher;

import androidx.activity.result.g_2;

/**
 * Lets callers obtain the result launcher from whatever implements this.
 */
public interface ResultLauncherProvider {
    g_2 getResultLauncher();
}

/*
 * Lets an object hand out its ActivityResultLauncher for starting activities.
 */
package app.launcher;

import androidx.activity.result.ActivityResultLauncher;

public interface ResultLauncherProvider {
    ActivityResultLauncher<?> getResultLauncher();
}

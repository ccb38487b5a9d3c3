package androidx.activity.result;

/** The result launcher a ResultLauncherProvider hands out. */
public abstract class g_2 {
}

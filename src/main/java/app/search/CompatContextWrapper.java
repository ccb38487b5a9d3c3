/*
 * Abstract ContextWrapper built with no base context, plus a shared lock object and a static
 * helper that reads a context's resources again when they are not a WrappedResources.
 */
package app.search;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class CompatContextWrapper extends ContextWrapper
{

    public static final Object lock = new Object();

    public static void verifyResources(Context context)
    {
        if(!(context.getResources() instanceof WrappedResources))
        {
            context.getResources();
        }
    }

    protected CompatContextWrapper()
    {
        super(null);
    }
}

/*
 * Holds a tint colour list and a blend mode, each with a flag that tells whether it was set.
 */
package app.search;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintInfo
{
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasTintList;
}

/*
 * A FallbackNetwork that does nothing: loadInto, isAvailable and show all return false, and
 * getViewId returns 0, without touching the activity, group or view passed in.
 */
package com.free.naghamatramadan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullFallbackNetworkD extends FallbackNetwork
{
    @Override
    public final boolean loadInto(Activity activity, ViewGroup group, FallbackConfig config)
    {
        return false;
    }

    @Override
    protected final int getViewId()
    {
        return 0;
    }

    @Override
    protected final boolean isAvailable()
    {
        return false;
    }

    @Override
    protected final boolean show(Activity activity, View view)
    {
        return false;
    }
}

package com.free.naghamatramadan;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so that a pending post does not keep a discarded view alive.
 */
final class ViewAnimationStarter
    implements Runnable
{
    private final Animation animation;
    private final WeakReference<View> viewRef;

    public ViewAnimationStarter(View view, Animation animation)
    {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public final void run()
    {
        View view = this.viewRef.get();
        // Skips a collected view, a null animation or a view that is GONE. INVISIBLE views
        // still start the animation.
        if (view != null && this.animation != null && view.getVisibility() != View.GONE)
        {
            view.startAnimation(this.animation);
        }
    }
}

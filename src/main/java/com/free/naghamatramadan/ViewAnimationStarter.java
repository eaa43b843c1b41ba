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
    private final WeakReference viewRef;

    public ViewAnimationStarter(View view, Animation animation)
    {
        WeakReference reference = new WeakReference(view);
        this.viewRef = reference;
        this.animation = animation;
    }

    @Override
    public final void run()
    {
        View view = (View)this.viewRef.get();
        Animation animation = this.animation;
        // Skips a collected view, a null animation or a view that is GONE. INVISIBLE views
        // still start the animation.
        if (view != null && animation != null && view.getVisibility() != View.GONE)
        {
            view.startAnimation(animation);
        }
    }
}

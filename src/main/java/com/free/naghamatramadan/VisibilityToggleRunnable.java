package com.free.naghamatramadan;

import android.view.View;

final class VisibilityToggleRunnable
    implements Runnable
{
    final Audio72006 audio;

    VisibilityToggleRunnable(Audio72006 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void run()
    {
        if (this.audio.currentTimeView != null)
        {
            // Alternates on each run: true shows the time view, and false hides it with
            // INVISIBLE, which keeps its layout space.
            if (this.audio.showTimeOnNextBlink)
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            else
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            this.audio.showTimeOnNextBlink = !this.audio.showTimeOnNextBlink;
        }
    }
}

package com.free.naghamatramadan;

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
            // Alternates on each run: true shows the time view (0, VISIBLE), and false hides it
            // with INVISIBLE (4), which keeps its layout space.
            if (this.audio.showTimeOnNextBlink)
                this.audio.currentTimeView.setVisibility(0);
            else
                this.audio.currentTimeView.setVisibility(4);
            this.audio.showTimeOnNextBlink = !this.audio.showTimeOnNextBlink;
        }
    }
}

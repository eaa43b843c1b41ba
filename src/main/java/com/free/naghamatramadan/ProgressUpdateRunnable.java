/*
 * Updates the seek bar and the current-time label from the service's playback position. While the
 * service is playing, it reposts progressRunnable one second later.
 */
package com.free.naghamatramadan;

final class ProgressUpdateRunnable
    implements Runnable
{
    final Audio72006 audio;

    ProgressUpdateRunnable(Audio72006 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void run()
    {
        if (this.audio.audioService != null)
        {
            if (this.audio.seekBar != null)
            {
                int position = this.audio.audioService.getCurrentPosition();
                // A position of -1 means there is no position. The bar is still set to -1, but the
                // label shows 0:00 instead of passing -1 to formatTime.
                if (position != -1)
                {
                    this.audio.seekBar.setProgress(position);
                    Audio72006.setCurrentTime(this.audio, Audio72006.formatTime(position));
                }
                else
                {
                    this.audio.seekBar.setProgress(position);
                    Audio72006.setCurrentTime(this.audio, "0:00");
                }
                // No repost happens once playback stops, which ends the one-second loop.
                if (this.audio.audioService.isPlaying())
                    this.audio.seekBar.postDelayed(this.audio.progressRunnable, 1000L);
            }
        }
    }
}

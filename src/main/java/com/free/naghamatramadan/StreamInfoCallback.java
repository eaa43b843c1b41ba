/*
 * Takes the stream status for a track and fills the Audio72006 track-info fields, then opens the
 * track-info dialog. With usable info, the title gains the stream description and a multi-line
 * status block is built from the info. With null or the empty instance, only the item title is
 * kept and the status block is blank. On this path artist, album and year are always blank, and
 * the URL comes from the item.
 */
package com.free.naghamatramadan;

final class StreamInfoCallback
    implements StreamInfoListener
{
    final Audio72006 audio;
    final AudioItem item;

    StreamInfoCallback(Audio72006 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info)
    {
        // Removes the progress dialog before filling in the fields that the info dialog shows.
        this.audio.removeDialog(Audio72006.GET_TRACK_INFO_DIALOG);
        Audio72006.clearTrackInfoItem(this.audio);
        // StreamInfo.empty() is compared by reference, so only that exact instance counts as
        // empty.
        if ((info != null) && (info != StreamInfo.empty()))
        {
            String separator = System.getProperty("line.separator");
            if (info.getDescription().length() > 0)
            {
                // Two separators leave a blank line between title and description: "Radio" and
                // "News" with a \n separator become "Radio\n\nNews".
                this.audio.trackInfoTitle = this.item.getTitle() + separator + separator + info.getDescription();
            }
            else
            {
                this.audio.trackInfoTitle = this.item.getTitle();
            }
            this.audio.trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0 ? this.audio.getString(R.string.metadata_status_online)
                    : this.audio.getString(R.string.metadata_status_offline)).append(separator)
                    .append(this.audio.getString(R.string.metadata_current_listeners,
                    info.getCurrentListeners(), info.getTotalListeners()))
                    .append(separator)
                    .append(this.audio.getString(R.string.metadata_peak_listeners,
                    info.getPeakListeners())).append(separator)
                    .append(this.audio.getString(R.string.metadata_max_listeners,
                    info.getMaxListeners())).append(separator)
                    .append(this.audio.getString(R.string.metadata_bitrate, info.getBitrate()))
                    .toString();
        }
        else
        {
            this.audio.trackInfoTitle = this.item.getTitle();
            this.audio.trackInfoShoutcast = "";
        }
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoUrl = this.item.getUri();
        Audio72006.resetTrackInfoScroll(this.audio);
        // Every field is set before showDialog(TRACK_INFO_DIALOG), so the dialog reads the new
        // values.
        this.audio.showingTrackInfo = true;
        Audio72006.clearTrackInfoTask(this.audio);
        this.audio.showDialog(Audio72006.TRACK_INFO_DIALOG);
    }
}

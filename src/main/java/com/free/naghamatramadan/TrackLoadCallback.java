/*
 * Takes the extracted tag metadata for a track and fills the Audio72006 track-info fields, then
 * opens the track-info dialog. Title and URL come from the item. Artist, album and year come from
 * the metadata, or are blank when it is null.
 */
package com.free.naghamatramadan;

final class TrackLoadCallback
    implements MetadataCallback
{
    final Audio72006 audio;
    final AudioItem item;

    TrackLoadCallback(Audio72006 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata)
    {
        // The progress dialog is removed and the stored item cleared before any new values are
        // written, in the same order StreamInfoCallback uses.
        this.audio.removeDialog(Audio72006.GET_TRACK_INFO_DIALOG);
        Audio72006.clearTrackInfoItem(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        if (metadata != null)
        {
            this.audio.trackInfoArtist = metadata.getArtist();
            this.audio.trackInfoAlbum = metadata.getAlbum();
            this.audio.trackInfoYear = metadata.getYear();
        }
        else
        {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        // This path has no stream status, so the shoutcast text is cleared. All fields are set
        // before showDialog(TRACK_INFO_DIALOG).
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoUrl = this.item.getUri();
        Audio72006.resetTrackInfoScroll(this.audio);
        this.audio.showingTrackInfo = true;
        Audio72006.clearTrackInfoTask(this.audio);
        this.audio.showDialog(Audio72006.TRACK_INFO_DIALOG);
    }
}

/*
 * Reads tag metadata from an asset file on a background thread and passes it to a listener on the
 * UI thread. doInBackground hands its arguments to extractMetadata as descriptors. That returns a
 * TrackMetadata built from the retriever's tags, or TrackMetadata.empty() when there is no
 * descriptor or reading fails. onPostExecute delivers the result only if the task is not cancelled
 * and a listener is set, and onCancelled drops the listener.
 */
package com.free.naghamatramadan;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataExtractTask extends AsyncTask
    implements ExpandTask
{
    private MetadataCallback listener;

    public MetadataExtractTask(MetadataCallback listener)
    {
        this.listener = listener;
    }

    private static TrackMetadata extractMetadata(AssetFileDescriptor... descriptors)
    {
        // release() declares a checked exception on newer SDKs; it is passed on unchecked
        try
        {
            // Only the first descriptor is read. An empty array throws
            // ArrayIndexOutOfBoundsException, which the outer catch passes on unchanged.
            if (descriptors[0] != null)
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try
                {
                    AssetFileDescriptor descriptor = descriptors[0];
                    retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                            descriptor.getLength());
                    // Artist falls back to album artist when it is null.
                    return new TrackMetadataBuilder()
                            .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                            .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                            ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                            : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                            .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                            .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                            .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                            .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
                }
                catch (IllegalArgumentException illegalArgumentException)
                {
                    illegalArgumentException.printStackTrace();
                }
                catch (RuntimeException runtimeException)
                {
                    runtimeException.printStackTrace();
                }
                finally
                {
                    retriever.release();
                }
            }
            return TrackMetadata.empty();
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // The cast requires the array itself to be an AssetFileDescriptor[]; a plain Object[] that
        // holds descriptors throws ClassCastException.
        return extractMetadata((AssetFileDescriptor[]) params);
    }

    @Override
    protected final void onCancelled()
    {
        this.listener = null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        TrackMetadata metadata = (TrackMetadata) result;
        if ((!isCancelled()) && (this.listener != null))
            this.listener.onMetadata(metadata);
    }

    /**
     * The cast to T is unchecked and erased at runtime, so the original Throwable, checked or not,
     * is thrown as is without wrapping. The RuntimeException return type only lets callers write
     * throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}

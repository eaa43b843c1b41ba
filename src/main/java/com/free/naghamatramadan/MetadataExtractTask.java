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

    /**
     * Only descriptors[0] is read. A null first entry gives TrackMetadata.empty(), and an empty
     * array throws.
     */
    private static TrackMetadata extractMetadata(AssetFileDescriptor... descriptors)
    {
        // release() declares a checked exception on newer SDKs; it is passed on unchecked
        try
        {
            if (descriptors[0] != null)
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try
                {
                    AssetFileDescriptor descriptor = descriptors[0];
                    retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                            descriptor.getLength());
                    // Keys are MediaMetadataRetriever constants: 7 title, 2 artist, 13 album
                    // artist, 1 album, 8 year, 9 duration, 6 genre. Artist falls back to album
                    // artist when it is null.
                    return new TrackMetadataBuilder().setTitle(retriever.extractMetadata(7))
                            .setArtist(retriever.extractMetadata(2) != null ? retriever.extractMetadata(2)
                            : retriever.extractMetadata(13)).setAlbum(retriever.extractMetadata(1))
                            .setYear(retriever.extractMetadata(8)).setDuration(retriever.extractMetadata(9))
                            .setGenre(retriever.extractMetadata(6)).build();
                }
                catch (IllegalArgumentException illegalArgumentException)
                {
                    // Read failures print a stack trace and fall through to empty metadata.
                    // release still runs first, in finally.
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
        // The params array must be an AssetFileDescriptor[] at run time, or this cast throws
        // ClassCastException.
        return extractMetadata((AssetFileDescriptor[]) params);
    }

    @Override
    protected final void onCancelled()
    {
        // Once the listener is dropped, a cancelled task never reports a result.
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
     * Throws any Throwable without declaring it, because T is inferred as RuntimeException at the
     * call site. It never returns, so the caller can write throw in front of it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}

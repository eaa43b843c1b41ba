package com.free.naghamatramadan;

/**
 * Maps each enum constant's ordinal to a case number starting at 1. A slot left at 0 matches no
 * case.
 */
final class SwitchMaps
{
    /**
     * Each array is sized from values().length, so every ordinal has a slot.
     */
    static final int[] $SwitchMap$com$free$naghamatramadan$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$free$naghamatramadan$PlaylistError;
    static final int[] $SwitchMap$com$free$naghamatramadan$PlaybackState;
    static final int[] $SwitchMap$com$free$naghamatramadan$RepeatMode;

    static
    {
        // NoSuchFieldError is ignored, so a constant that is missing at run time leaves its slot
        // at 0 instead of failing class initialisation.
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        // Each array is created just before its entries are filled. A new constant needs its own
        // entry here, or it maps to 0.
        $SwitchMap$com$free$naghamatramadan$PlaylistError = new int[PlaylistError.values().length];
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlaylistError[PlaylistError.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlaylistError[PlaylistError.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlaylistError[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        $SwitchMap$com$free$naghamatramadan$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        $SwitchMap$com$free$naghamatramadan$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$free$naghamatramadan$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$free$naghamatramadan$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

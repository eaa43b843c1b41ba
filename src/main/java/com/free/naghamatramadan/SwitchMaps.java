/*
 * Builds lookup tables that map the ordinals of PlayOrder, PlaylistError, PlaybackState and
 * RepeatMode to small case numbers starting at 1, so switch code can index an array by ordinal.
 * Each table is as long as its enum's values(), and any constant not listed keeps 0. Each
 * assignment is wrapped so that a NoSuchFieldError, raised when a constant is absent from the enum
 * at runtime, leaves that entry at 0 instead of failing class initialization.
 */
package com.free.naghamatramadan;

final class SwitchMaps
{
    static final int[] PLAY_ORDER = new int[PlayOrder.values().length];
    static final int[] PLAYLIST_ERROR;
    static final int[] PLAYBACK_STATE;
    static final int[] REPEAT_MODE;

    static
    {
        try
        {
            // If SEQUENTIAL is declared first, PLAY_ORDER[0] becomes 1, and SHUFFLE's slot becomes
            // 2 wherever SHUFFLE is declared.
            PLAY_ORDER[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAY_ORDER[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        PLAYLIST_ERROR = new int[PlaylistError.values().length];
        try
        {
            PLAYLIST_ERROR[PlaylistError.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAYLIST_ERROR[PlaylistError.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAYLIST_ERROR[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        // Preparing, Stopped, Playing and Paused map to 1 through 4 in that order, whatever their
        // declaration order in the enum.
        PLAYBACK_STATE = new int[PlaybackState.values().length];
        try
        {
            PLAYBACK_STATE[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAYBACK_STATE[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAYBACK_STATE[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAYBACK_STATE[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        REPEAT_MODE = new int[RepeatMode.values().length];
        try
        {
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}

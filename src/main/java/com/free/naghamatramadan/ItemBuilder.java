/*
 * Mutable holder for one playlist item while it is being parsed: title, artist, album and url
 * start as empty strings, entries starts as an empty list, and owner is the PlaylistParser it
 * belongs to.
 */
package com.free.naghamatramadan;

import java.util.ArrayList;
import java.util.List;

final class ItemBuilder
{
    String album;
    String artist;
    List entries;
    final PlaylistParser owner;
    String title;
    String url;

    private ItemBuilder(PlaylistParser owner)
    {
        this.owner = owner;
        this.title = "";
        this.artist = "";
        this.album = "";
        this.url = "";
        this.entries = new ArrayList();
    }

    ItemBuilder(PlaylistParser owner, byte marker)
    {
        this(owner);
    }
}

/*
 * Converts a Playlist to and from one UTF-8 JSON object holding path, owner, current, order and an
 * items array with one object per AudioItem. write walks the playlist by index and read rebuilds
 * it, so the key names on both sides must stay in step. read sets the items first, then the play
 * order, then the current index.
 */
package com.free.naghamatramadan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the JSON playlist file: path, owner, current index, play order and the tracks.
 */
final class PlaylistParser {
	final void write(final Playlist playlist, final File file) throws IOException, JSONException {
		JSONArray items = new JSONArray();
		for (int i = 0; i < playlist.size(); i++) {
			AudioItem item = playlist.getItem(i);
			// With org.json, putting a null value drops the key, so a null title or uri is not
			// written and read then throws JSONException from getString; a null artist, album,
			// year or description comes back as "".
			items.put(new JSONObject().put("title", item.getTitle()).put("artist", item.getArtist())
					.put("album", item.getAlbum()).put("year", item.getYear()).put("uri", item.getUri())
					.put("description", item.getDescription()).put("type", item.getTrackType().name()));
		}
		JSONObject json = new JSONObject().put("path", playlist.getPath()).put("owner", playlist.getOwner())
				.put("current", playlist.getCurrentIndex()).put("order", new JSONArray(playlist.getOrder()))
				.put("items", items);

		// FileOutputStream truncates an existing file, and closing in finally releases it even
		// when the write throws.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	final Playlist read(final File file) throws IOException, JSONException {
		// The whole file is read into memory and decoded as UTF-8, the charset write uses.
		JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		Playlist playlist = new Playlist(json.getString("path"), json.getString("owner"));

		JSONArray items = json.getJSONArray("items");
		List<AudioItem> list = new ArrayList<AudioItem>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			// The builder's fields only carry values into the AudioItem constructor below.
			ItemBuilder builder = new ItemBuilder(this, (byte) 0);
			builder.title = item.getString("title");
			builder.artist = item.optString("artist");
			builder.album = item.optString("album");
			builder.url = item.getString("uri");
			list.add(new AudioItem(builder.title, builder.artist, builder.album, item.optString("year"),
					builder.url, item.optString("description"), TrackType.valueOf(item.getString("type"))));
		}
		playlist.setItems(list);

		JSONArray order = json.getJSONArray("order");
		List<Integer> playOrder = new ArrayList<Integer>();
		for (int i = 0; i < order.length(); i++) {
			playOrder.add(order.getInt(i));
		}
		playlist.setOrder(playOrder);
		playlist.setCurrentIndex(json.getInt("current"));
		return playlist;
	}
}

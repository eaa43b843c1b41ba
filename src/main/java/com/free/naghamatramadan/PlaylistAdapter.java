/*
 * Feeds the track list view from a Playlist. Counts and items come from the playlist, and row ids
 * are positions. setPlaylist swaps the source and asks the list to redraw. Rows reuse the platform
 * two-line layout.
 */
package com.free.naghamatramadan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per track: its title over its description, the current track in bold behind a marker.
 */
final class PlaylistAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	private Playlist playlist;

	PlaylistAdapter(final Context context, final Playlist playlist) {
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
	}

	final void setPlaylist(final Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null playlist gives a count of zero, so the list shows no rows.
		return (playlist != null) ? playlist.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return (playlist != null) ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = (convertView != null) ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		AudioItem item = playlist.getItem(position);
		// isCurrentIndex rejects -1, so a playlist with no current track draws every row plain.
		boolean current = playlist.isCurrentIndex(position);

		TextView titleView = (TextView) row.findViewById(android.R.id.text1);
		titleView.setText(current ? "\u25B6 " + item.getTitle() : item.getTitle());
		// Reused rows keep their old typeface, so the typeface is set on every bind and not only
		// for the current track.
		titleView.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription());
		return row;
	}
}

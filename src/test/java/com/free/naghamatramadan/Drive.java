package com.free.naghamatramadan;

import static org.robolectric.Shadows.shadowOf;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the tests do as the user: the menus, and a saved playlist or a local HTTP server to reach
 * remote tracks through.
 */
final class Drive {
	private Drive() {
	}

	/**
	 * The options menu as the window builds it.
	 */
	static Menu optionsMenu(final Audio72006 activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	static void option(final Audio72006 activity, final int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(id));
	}

	/**
	 * The item of the group in the list row's context menu, as a long press opens it; null when
	 * the menu has none.
	 */
	static MenuItem contextMenuItem(final Audio72006 activity, final int position, final int group) {
		ContextMenu menu = new ContextMenuBuilder(activity);
		activity.onCreateContextMenu(menu, activity.getListView(),
				new AdapterView.AdapterContextMenuInfo(null, position, position));
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	static void contextItem(final Audio72006 activity, final int position, final int group) {
		activity.onContextItemSelected(contextMenuItem(activity, position, group));
	}

	static int imageOf(final Audio72006 activity, final int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Saves a playlist file as the app writes it, each track given as {title, uri, type} and, if
	 * wanted, {artist, album, year} after them.
	 */
	static File savePlaylist(final Host host, final String[]... tracks) throws IOException {
		StringBuilder items = new StringBuilder();
		for (String[] track : tracks) {
			items.append(items.length() > 0 ? "," : "").append("{\"title\":\"").append(track[0])
					.append("\",\"uri\":\"").append(track[1]).append("\",\"type\":\"").append(track[2]);
			for (int i = 3; i < track.length; i++) {
				items.append("\",\"").append(new String[] {"artist", "album", "year"}[i - 3]).append("\":\"")
						.append(track[i]);
			}
			items.append("\"}");
		}
		File file = new File(host.app.getFilesDir(), "Audio72006_playlist.json");
		Files.write(file.toPath(), ("{\"path\":\"Audio72006/playlist_491800_437239_72006\",\"owner\":\""
				+ Audio72006.class.getName() + "\",\"current\":0,\"order\":[],\"items\":[" + items + "]}")
				.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * A server on 127.0.0.1 answering every path with the body, of the given type, written in
	 * chunks with a pause after each.
	 */
	static HttpServer serve(final String type, final byte[] body, final int chunk, final long pauseMillis)
			throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < body.length; i += chunk) {
					out.write(body, i, Math.min(chunk, body.length - i));
					out.flush();
					Thread.sleep(pauseMillis);
				}
			} catch (IOException | InterruptedException e) {
				// the client went away
			}
		});
		server.start();
		return server;
	}

	static String url(final HttpServer server, final String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}

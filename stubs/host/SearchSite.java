// Stands in for the music search site that SongServerHelper names: its result pages and song files.
package host;

import com.qiniu.android.music.provider.sogou.config.SongServerHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** An HTTP server on 127.0.0.1 that the JVM's http proxy settings send the site's requests to. */
public class SearchSite {
	private static final int PAGE_SIZE = 5;

	public static final class Song {
		public final String title, artist, album;
		public final byte[] audio;

		Song(int n, String title, String artist, String album) {
			this.title = title;
			this.artist = artist;
			this.album = album;
			audio = new byte[150_000 + 20_000 * n];
			new Random(n).nextBytes(audio);
		}

		public String link() {
			return SongServerHelper.SERVER + "/song/" + SONGS.indexOf(this) + ".mp3";
		}

		boolean matches(String k) {
			String s = (title + "\n" + artist + "\n" + album).toLowerCase(Locale.ROOT);
			return s.contains(k.toLowerCase(Locale.ROOT));
		}
	}

	public static final List<Song> SONGS = new ArrayList<>();
	static {
		String[][] c = {
			{"Morning Rain", "Anna Lee", "Summer Nights"}, {"Summer Breeze", "Anna Lee", "Summer Nights"},
			{"Night Drive", "Blue Harbor", "City Lights"}, {"City of Stars", "Blue Harbor", "City Lights"},
			{"Open Road", "Carl Stone", "Open Road"}, {"Endless Summer", "Carl Stone", "Open Road"},
			{"Golden Hour", "Anna Lee", "City Lights"}, {"Silver Moon", "Blue Harbor", "Summer Nights"},
			{"Falling Leaves", "Carl Stone", "Summer Nights"}, {"Paper Planes", "Anna Lee", "Open Road"},
			{"Summer Rain", "Blue Harbor", "City Lights"}, {"月光", "Carl Stone", "Open Road"}};
		for (int i = 0; i < c.length; i++)
			SONGS.add(new Song(i, c[i][0], c[i][1], c[i][2]));
	}

	private static HttpServer server;

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/music.so", SearchSite::search);
		server.createContext("/song/", ex -> {
			Song s = find(SongServerHelper.SERVER + ex.getRequestURI().getPath());
			if (s == null)
				send(ex, 404, "text/plain", new byte[0]);
			else
				send(ex, 200, "audio/mpeg", s.audio);
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static Song find(String link) {
		for (Song s : SONGS)
			if (s.link().equals(link))
				return s;
		return null;
	}

	/** One page of the songs whose title, artist or album holds the query, in the site's markup. */
	private static void search(HttpExchange ex) throws IOException {
		int page = 1;
		String query = "";
		for (String p : ex.getRequestURI().getRawQuery().split("&")) {
			String[] kv = p.split("=", 2);
			String v = kv.length > 1 ? URLDecoder.decode(kv[1], "GBK") : "";
			if (kv[0].equals("page"))
				page = Integer.parseInt(v);
			else if (kv[0].equals("query"))
				query = v;
		}
		List<Song> hits = new ArrayList<>();
		for (Song s : SONGS)
			if (!query.isEmpty() && s.matches(query))
				hits.add(s);
		StringBuilder b = new StringBuilder("<html><body><table id=\"otherTable\">\n<tr><th>No.</th><th>Song</th>"
				+ "<th>Artist</th><th>Album</th><th>Lyric</th><th>Play</th></tr>\n");
		int from = (page - 1) * PAGE_SIZE;
		for (int i = from; i < Math.min(from + PAGE_SIZE, hits.size()); i++) {
			Song s = hits.get(i);
			b.append("<tr>\n<td>").append(i + 1).append("</td>\n<td><a href=\"#\"><font style=\"color:#cc3333;\">")
				.append(s.title).append("</font></a></td>\n<td><span><a title=\"").append(s.artist).append("\">")
				.append(s.artist).append("</a></span></td>\n<td><a title=\"").append(s.album).append("\">")
				.append(s.album).append("</a></td>\n<td></td>\n<td><a onclick=\"play('@@").append(s.link())
				.append(";@@')\">play</a></td>\n<!--size:").append(size(s)).append("-->\n</tr>\n");
		}
		b.append("</table>\n");
		if (from + PAGE_SIZE < hits.size())
			b.append("<a data-uigs=\"music_page=down\" href=\"?page=").append(page + 1).append("&query=")
				.append(URLEncoder.encode(query, "GBK")).append("\">next</a>\n");
		send(ex, 200, "text/html; charset=GBK", b.append("</body></html>").toString().getBytes("GBK"));
	}

	/** The size the site shows, e.g. "0.2M". */
	public static String size(Song s) {
		return String.format(Locale.ROOT, "%.1fM", s.audio.length / 1048576.0);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}

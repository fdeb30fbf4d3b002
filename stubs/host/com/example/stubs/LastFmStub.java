// Stands in for Last.fm's web service on 127.0.0.1: album.search answered in Last.fm's JSON from
// stubs/lastfm-catalogue.tsv (album, artist, image colour; no colour, no image), and each album's
// image served as a small PNG. start() points the app's lastfm.url setting at it.
package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastFmStub {
	private static final String[] SIZES = { "small", "medium", "large", "extralarge" };
	private static HttpServer server;

	/** Starts the server once and sets lastfm.url to it; returns its address. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			List<String> catalogue = Files.readAllLines(Paths.get("stubs/lastfm-catalogue.tsv"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			server.createContext("/2.0/", exchange -> search(exchange, catalogue, base));
			server.createContext("/image/", exchange -> image(exchange, catalogue));
			server.start();
			System.setProperty("lastfm.url", base + "2.0/");
		}
		return System.getProperty("lastfm.url");
	}

	private static void search(HttpExchange exchange, List<String> catalogue, String base) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		// Unlike Last.fm, api_key and format are parsed but ignored: no key is needed, and the
		// answer is always JSON, never the XML that Last.fm gives without format=json.
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String album = params.get("album");
		JSONObject answer = new JSONObject();
		try {
			if (!"album.search".equals(params.get("method")) || album == null || album.isEmpty()) {
				answer.put("error", 6).put("message", "Invalid parameters - Your request is missing a required parameter");
			} else {
				JSONArray matches = new JSONArray();
				for (int i = 0; i < catalogue.size(); i++) {
					String[] row = catalogue.get(i).split("\t", -1);
					// Matches case-insensitive substrings of the album name alone and returns
					// every match, ignoring the limit and page parameters that Last.fm's
					// album.search takes.
					if (!row[0].toLowerCase(Locale.ROOT).contains(album.toLowerCase(Locale.ROOT))) {
						continue;
					}
					JSONArray images = new JSONArray();
					for (String size : SIZES) {
						images.put(new JSONObject().put("#text", row[2].isEmpty() ? "" : base + "image/" + i + ".png").put("size", size));
					}
					matches.put(new JSONObject().put("name", row[0]).put("artist", row[1])
							.put("url", base + "music/" + row[1] + "/" + row[0]).put("image", images));
				}
				// Holds only albummatches, while Last.fm's results also carry opensearch totals
				// and the query.
				answer.put("results", new JSONObject().put("albummatches", new JSONObject().put("album", matches)));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void image(HttpExchange exchange, List<String> catalogue) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/image/".length());
		int i = Integer.parseInt(name.replace(".png", ""));
		String colour = i < catalogue.size() ? catalogue.get(i).split("\t", -1)[2] : "";
		if (colour.isEmpty()) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.decode(colour));
		g.fillRect(0, 0, 120, 120);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * Stand-in for the circle server (HttpUrls.CIRCLR_LIST names one that no run may call) and for the
 * daily video's host (video-cdn.example, fixed in DailyVideoView and dailyVideoUrl): a small HTTP
 * server on 127.0.0.1 that serves the posts of stubs/server/circle/posts.tsv and the placeholder
 * clips of stubs/server/circle/daily.
 * POST /client/post_list with {"start_position":n,"circle_level":l} answers a JSON array of at
 * most ten posts of level l from position n on; GET /post/<i> answers post i's page;
 * GET /daily/<name> answers that clip, 404 for a name it does not have.
 * Start it from the project's root with: java stubs/server/circle/CircleServer.java [port]
 * (default 5555), point the app's PrefName "circle_list_url" at
 * http://127.0.0.1:<port>/client/post_list, and reach the daily video's host through it as the
 * HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 */
package circle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CircleServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 5555);
		System.out.println("circle server: http://127.0.0.1:" + server.getAddress().getPort() + "/client/post_list");
	}

	/** Starts the server on the port (0 picks a free one). */
	public static HttpServer start(int port) throws IOException {
		// Columns: circle_level, post_title, post_timestamp, post_like, post_unlike, post_view_counts.
		List<String[]> posts = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/circle/posts.tsv"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				posts.add(line.split("\t"));
			}
		}
		List<Path> clips;
		try (Stream<Path> folder = Files.list(Paths.get("stubs/server/circle/daily"))) {
			clips = folder.collect(Collectors.toList());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/client/post_list", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int start = number(body, "start_position"), level = number(body, "circle_level");
			StringBuilder json = new StringBuilder("[");
			int n = 0;
			for (int i = 0; i < posts.size(); i++) {
				String[] p = posts.get(i);
				if (Integer.parseInt(p[0]) != level || n++ < start || n > start + 10) {
					continue;
				}
				json.append(json.length() > 1 ? "," : "").append("{\"post_title\":\"").append(p[1].replace("\"", "\\\""))
						.append("\",\"post_timestamp\":\"").append(p[2]).append("\",\"post_like\":").append(p[3])
						.append(",\"post_unlike\":").append(p[4]).append(",\"post_view_counts\":").append(p[5])
						.append(",\"post_url\":\"").append(base).append("/post/").append(i)
						.append("\",\"post_thumb\":\"\",\"post_image_url\":\"\",\"share_thumb\":\"\"}");
			}
			send(ex, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/post/", ex -> {
			String[] p = posts.get(Integer.parseInt(ex.getRequestURI().getPath().substring("/post/".length())));
			send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + p[1]
					+ "</title></head><body><h1>" + p[1] + "</h1><p>" + p[2] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		});
		// As the HTTP proxy it gets the daily video host's whole address; the context goes by its path.
		server.createContext("/daily/", ex -> {
			Path clip = Paths.get("stubs/server/circle/daily", ex.getRequestURI().getPath().substring("/daily/".length()));
			if (!clips.contains(clip)) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			send(ex, "video/mp4", Files.readAllBytes(clip));
		});
		server.start();
		return server;
	}

	private static int number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\\d+)").matcher(json);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}

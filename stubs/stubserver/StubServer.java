// Working replacement of the app's server: a small HTTP server the app reaches as its HTTP proxy.
// It answers the app's paths on any host with the {status, msg, data} JSON envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;
	private static boolean log;

	/** Starts the server on the port (0 = a free one) and returns the bound port; a second call returns the running port. */
	public static synchronized int start(int port) {
		if (server == null) {
			try {
				Store.load();
				server = HttpServer.create(new InetSocketAddress(port), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static void main(String[] args) {
		log = true;
		System.out.println("stubserver listening on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		Function<Map<String, String>, Api.Reply> h = Api.ROUTES.get(path);
		byte[] body;
		int code = 200;
		String page = h == null ? Store.page(path) : null;
		// A picture is the placeholder of its kind, the name's letters: img/shop3.png is img/shop.png.
		InputStream img = h == null && path.matches(".*\\.(png|jpg)") ? StubServer.class.getResourceAsStream(
				"img/" + path.replaceAll(".*?([a-z]+)[/\\d_]*\\.(png|jpg)$", "$1") + ".png") : null;
		if (page != null) {
			body = page.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else if (img != null) {
			try (InputStream in = img) {
				body = in.readAllBytes();
			}
			ex.getResponseHeaders().set("Content-Type", "image/png");
		} else if (h == null) {
			code = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		} else {
			Map<String, String> p = params(ex);
			Api.Reply r;
			synchronized (Store.class) {
				r = h.apply(p);
			}
			body = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query and body fields; a multipart file part is kept as "file:<name>" with its size. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		byte[] raw = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		form(ex.getRequestURI().getRawQuery(), p);
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && b > 0) {
			String boundary = "--" + type.substring(b + 9).replaceAll(";.*|\"", "");
			for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(boundary)) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) continue;
				String head = part.substring(0, split), value = part.substring(split + 4).replaceAll("\r\n$", "");
				String name = field(head, "name"), file = field(head, "filename");
				if (name == null) continue;
				if (file != null) p.put("file:" + name, String.valueOf(value.length()));
				else p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			form(new String(raw, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static String field(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int start = i + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}

// Working replacement of the app's server: a small HTTP server the app reaches as its HTTP proxy.
// It answers the app's paths on any host with the {status, msg, data} JSON envelope, over HTTPS
// (a proxy CONNECT, with a certificate made at start for the app's hosts) or plain HTTP.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String HOSTS = "service.example,api.example,shop.example,takeout.example,api.shop.example,server.example,api.map.baidu.com";
	private static final char[] PASSWORD = "stubserver".toCharArray();
	private static HttpServer server;
	private static HttpsServer tls;
	private static Path keyStore;
	private static ServerSocket proxy;
	private static boolean log;

	/** Starts the server's proxy on the port (0 = a free one) and returns the bound port; a second call returns the running port. */
	public static synchronized int start(int port) {
		if (proxy == null) {
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			try {
				Store.load();
				InetSocketAddress local = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
				server = HttpServer.create(local, 0);
				tls = HttpsServer.create(local, 0);
				tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
				proxy = new ServerSocket(port);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (HttpServer s : new HttpServer[] { server, tls }) {
				s.createContext("/", StubServer::handle);
				s.setExecutor(pool);
				s.start();
			}
			pool.execute(() -> {
				while (true) {
					try {
						Socket client = proxy.accept();
						pool.execute(() -> tunnel(client, pool));
					} catch (IOException e) {
						return;
					}
				}
			});
		}
		return proxy.getLocalPort();
	}

	/** The keystore (PKCS12, password "stubserver") that holds the server's certificate, for a client to trust. */
	public static synchronized String keyStore() {
		return keyStore.toString();
	}

	/** A key and self-signed certificate for the app's hosts, made by the JDK's keytool. */
	private static SSLContext tlsContext() throws Exception {
		keyStore = Files.createTempFile("stubserver", ".p12");
		Files.delete(keyStore);
		keyStore.toFile().deleteOnExit();
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
				"-alias", "stubserver", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=stubserver",
				"-ext", "SAN=dns:" + HOSTS.replace(",", ",dns:")).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** One proxy connection: a CONNECT is joined to the HTTPS server, anything else to the HTTP server. */
	private static void tunnel(Socket client, ExecutorService pool) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			String head = line(in);
			boolean connect = head.startsWith("CONNECT ");
			if (connect) {
				for (String header = head; header.length() > 2; header = line(in)) {
					// the proxy request's headers, up to the blank line
				}
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), (connect ? tls : server).getAddress().getPort())) {
				if (!connect) {
					s.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
				}
				pool.execute(() -> pipe(s, c));
				pipe(c, s);
			}
		} catch (IOException e) {
			// the client or the server closed the connection
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int b; !line.toString().endsWith("\r\n") && (b = in.read()) >= 0;) {
			line.append((char) b);
		}
		return line.toString();
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side is gone
		}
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

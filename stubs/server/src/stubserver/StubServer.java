package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the site's PHP back end, which the app reaches at
 * http(s)://&lt;host&gt;/[2022gdjz/]index.php?s=/module/action/... and which is not part of the repo.
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 for every host name the app names (stubs/server/hosts,
 * given to the JVM as -Djdk.net.hosts.file). index.php answers the actions in {@link Site} from an
 * in-memory copy of stubs/server/seed.json; any other path is a picture: a PNG of one colour taken from its name.
 */
public class StubServer {

	/** Made in target/stub-tls/: the server's key store, a trust store holding its certificate, the certificate as PEM. */
	public static final String KEY_STORE = "stub-server.p12", TRUST_STORE = "stub-trust.p12", CERT = "stub-server.pem",
			PASSWORD = "stubpass";
	static final String[] HOSTS = { "app.example", "app-host.example", "apk.app-host.example", "app-server.example",
			"appvendor.example", "apk.appvendor.example", "download.example", "downloads.example", "jiaz.example",
			"news.example", "news-server.example", "orders.example", "service.example", "shop.example" };

	private static HttpServer http, https;

	public static void main(String[] args) {
		start();
		System.out.println("stub server on 127.0.0.1:80 and :443, trust store "
				+ new File(root(), "target/stub-tls/" + TRUST_STORE) + " (" + PASSWORD + ")");
	}

	public static synchronized void start() {
		if (http != null)
			return;
		try {
			System.setProperty("java.awt.headless", "true");
			File root = root();
			Site.load(new File(root, "stubs/server/seed.json"));
			File tls = new File(root, "target/stub-tls");
			ensureTls(tls);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(load(new File(tls, KEY_STORE)), PASSWORD.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https = s;
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", StubServer::handle);
				server.start();
			}
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : new HttpServer[] { http, https })
			if (server != null)
				server.stop(0);
		http = https = null;
	}

	/** Makes the key store and trust store (and PEM) in dir unless both stores are there. */
	public static synchronized void ensureTls(File dir) throws Exception {
		File key = new File(dir, KEY_STORE), trust = new File(dir, TRUST_STORE);
		if (key.exists() && trust.exists())
			return;
		dir.mkdirs();
		key.delete();
		StringBuilder san = new StringBuilder("SAN=");
		for (String host : HOSTS)
			san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=service.example", "-ext", san.toString(), "-storetype", "PKCS12",
				"-keystore", key.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new IOException("keytool: " + out);
		Certificate cert = load(key).getCertificate("stub");
		KeyStore ts = KeyStore.getInstance("PKCS12");
		ts.load(null, null);
		ts.setCertificateEntry("stub", cert);
		File tmp = new File(dir, TRUST_STORE + ".tmp");
		try (OutputStream o = new FileOutputStream(tmp)) {
			ts.store(o, PASSWORD.toCharArray());
		}
		Files.writeString(new File(dir, CERT).toPath(), "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(cert.getEncoded())
				+ "\n-----END CERTIFICATE-----\n");
		Files.move(tmp.toPath(), trust.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static KeyStore load(File file) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		return ks;
	}

	/** The project folder: -Dstubserver.root, else the working folder or the first parent holding stubs/server/seed.json. */
	static File root() {
		String set = System.getProperty("stubserver.root");
		if (set != null)
			return new File(set);
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile())
			if (new File(d, "stubs/server/seed.json").isFile())
				return d;
		throw new IllegalStateException("stubs/server/seed.json not found above " + System.getProperty("user.dir"));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Site.Answer a;
			if (!path.endsWith("/index.php")) {
				a = new Site.Answer(200, "image/png", picture(path));
			} else {
				Map<String, String> p = new HashMap<>();
				String route = params(ex.getRequestURI().getRawQuery(), p);
				if ("POST".equals(ex.getRequestMethod()))
					form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				a = Site.answer(route, p);
			}
			ex.getResponseHeaders().set("Content-Type", a.type());
			ex.sendResponseHeaders(a.code(), a.body().length == 0 ? -1 : a.body().length);
			ex.getResponseBody().write(a.body());
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/**
	 * Puts the query's parameters into p and returns "module/action" from s. The s value's path-style pairs
	 * (/aid/5) become parameters too, and so does a query the client put after a second '?'.
	 */
	static String params(String query, Map<String, String> p) {
		String s = "";
		for (String part : query == null ? new String[0] : query.split("&")) {
			if (part.startsWith("s=") && s.isEmpty()) {
				s = part.substring(2);
				int q = s.indexOf('?');
				if (q >= 0) {
					form(s.substring(q + 1), p);
					s = s.substring(0, q);
				}
			} else
				form(part, p);
		}
		String[] seg = s.replaceFirst("^/+", "").split("/");
		for (int i = 2; i + 1 < seg.length; i += 2)
			p.put(decode(seg[i]), decode(seg[i + 1]));
		return seg.length < 2 ? "" : decode(seg[0]) + "/" + decode(seg[1]);
	}

	/** Puts the pairs of an application/x-www-form-urlencoded text into p. */
	static void form(String text, Map<String, String> p) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A 400x300 PNG of one colour, the colour taken from the name. */
	static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(new Random(name.hashCode()).nextInt(0x1000000)));
		g.fillRect(0, 0, 400, 300);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}

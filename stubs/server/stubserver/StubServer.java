package stubserver;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.IntBinaryOperator;
import java.util.zip.*;

import javax.net.ssl.*;

/**
 * 后端替身：127.0.0.1:80 (http) 与 :443 (https)，按路径路由，不看主机名。
 * 证书由 keytool 在 target/stub-server/ 下生成，信任库 truststore.jks（口令 changeit）。
 */
public class StubServer {
	static final String DIR = System.getProperty("stubserver.dir", "target/stub-server");
	static final String PASS = "changeit";

	/** 同一 JVM 内只启动一次（不同类加载器共用 System 属性与驻留字符串锁）；端口已被占用视为已启动。 */
	public static synchronized void start() {
		synchronized ("stubserver.lock".intern()) {
			if (System.getProperty("stubserver.running") != null) return;
			try {
				List<String> hosts = hosts();
				tls(hosts);
				Api.load(data());
				Exception[] err = new Exception[1];
				// 在守护线程里建服务器：JDK 的分发线程继承守护属性，不会拖住 JVM 退出
				// 监听 hosts 文件给后端主机名的地址（默认 127.0.0.1）
				InetAddress at = InetAddress.getByName("app.service.example");
				Thread t = new Thread(() -> {
					try {
						HttpServer http = HttpServer.create(new InetSocketAddress(at, 80), 50);
						HttpsServer https = HttpsServer.create(new InetSocketAddress(at, 443), 50);
						https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
						for (HttpServer s : new HttpServer[] { http, https }) {
							s.createContext("/", StubServer::handle);
							s.setExecutor(Executors.newCachedThreadPool(r -> {
								Thread d = new Thread(r, "stub-server");
								d.setDaemon(true);
								return d;
							}));
							s.start();
						}
					} catch (Exception e) {
						err[0] = e;
					}
				});
				t.setDaemon(true);
				t.start();
				t.join();
				if (err[0] instanceof BindException && String.valueOf(err[0].getMessage()).contains("in use")) System.out.println("[stub-server] port in use, assuming it is already running");
				else if (err[0] != null) throw err[0];
				else System.out.println("[stub-server] listening on " + at.getHostAddress() + ":80 and :443");
				System.setProperty("stubserver.running", "1");
			} catch (Exception e) {
				throw new IllegalStateException("stub server failed to start", e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		new CountDownLatch(1).await();
	}

	static File file(String prop, String def) {
		return new File(System.getProperty(prop, def));
	}

	static List<String> hosts() throws Exception {
		List<String> l = new ArrayList<>();
		for (String line : Files.readAllLines(file("jdk.net.hosts.file", "stubs/hosts").toPath())) {
			String[] p = line.replaceAll("#.*", "").trim().split("\\s+");
			for (int i = 1; i < p.length; i++) l.add(p[i]);
		}
		return l;
	}

	static String data() throws Exception {
		File f = file("stubserver.data", "stubs/server/data.json");
		try (InputStream in = f.isFile() ? new FileInputStream(f) : StubServer.class.getResourceAsStream("/data.json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 缺少时用 keytool 生成带全部主机名 (SAN) 的自签名证书，并导入信任库。 */
	static void tls(List<String> hosts) throws Exception {
		File dir = new File(DIR), ks = new File(dir, "server.jks"), ts = new File(dir, "truststore.jks"), cer = new File(dir, "server.cer");
		File hf = file("jdk.net.hosts.file", "stubs/hosts");
		if (ks.isFile() && ts.isFile() && ks.lastModified() >= hf.lastModified()) return;
		dir.mkdirs();
		ks.delete();
		ts.delete();
		String kt = System.getProperty("java.home") + "/bin/keytool";
		keytool(kt, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=stub-server", "-ext", "SAN=dns:" + String.join(",dns:", hosts),
				"-keystore", ks.getPath(), "-storepass", PASS, "-keypass", PASS);
		keytool(kt, "-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.getPath(), "-storepass", PASS, "-file", cer.getPath());
		// 信任库 = JDK 自带 CA + 本证书，同一 JVM 里其它 TLS 连接不受影响
		File ca = new File(System.getProperty("java.home"), "lib/security/cacerts");
		try {
			if (ca.isFile()) keytool(kt, "-importkeystore", "-noprompt", "-srckeystore", ca.getPath(), "-srcstorepass", PASS, "-destkeystore", ts.getPath(), "-deststorepass", PASS);
		} catch (Exception e) {
			ts.delete();
		}
		keytool(kt, "-importcert", "-noprompt", "-alias", "stub", "-file", cer.getPath(), "-keystore", ts.getPath(), "-storepass", PASS);
	}

	static void keytool(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
	}

	static SSLContext ssl() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DIR, "server.jks"))) {
			ks.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes(), out = null;
			String type = "image/png";
			if (path.startsWith("/api/")) {
				type = "application/json; charset=utf-8";
				out = Api.call(path.substring(5).replaceAll("/+$", ""), in, ex.getRequestHeaders().getFirst("Content-Type"))
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/upload/")) {
				out = Api.upload(path.replaceAll("\\D", ""));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				out = image(path.substring(5, path.length() - 4));
			} else if (path.startsWith("/h5/")) {
				type = "text/html; charset=utf-8";
				String page = Api.page(path.substring(4), ex.getRequestURI().getQuery());
				out = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", out == null ? "text/plain" : type);
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null) ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignore) {
			}
		} finally {
			ex.close();
		}
	}

	/** bar-3-5-2：按数值画柱状图；其它名字：按名字散列取色的方块。 */
	static byte[] image(String name) throws Exception {
		if (name.startsWith("bar-")) {
			String[] p = name.substring(4).split("-");
			int[] v = new int[p.length];
			int max = 1;
			for (int i = 0; i < p.length; i++) max = Math.max(max, v[i] = Integer.parseInt(p[i].replaceAll("\\D", "0")));
			final int m = max, n = p.length, w = 240, h = 120;
			return png(w, h, (x, y) -> {
				int i = x * n / w, left = i * w / n + 4, right = (i + 1) * w / n - 4;
				return x >= left && x < right && h - y <= v[i] * (h - 10) / m ? 0x3C78D8 : 0xFFFFFF;
			});
		}
		int c = name.hashCode() & 0xFFFFFF | 0x404040;
		return png(96, 96, (x, y) -> Math.abs(x - y) < 12 ? 0xFFFFFF : c);
	}

	static byte[] png(int w, int h, IntBinaryOperator px) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = px.applyAsInt(x, y);
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9))) {
			d.write(raw.toByteArray());
		}
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] d) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(d);
		out.writeBytes(ByteBuffer.allocate(4).putInt(d.length).array());
		out.writeBytes(t);
		out.writeBytes(d);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

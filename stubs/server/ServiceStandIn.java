/*
 * Stands in for the app's web service (courses.example, api.service.example, payments.example): a small
 * working server on 127.0.0.1:80 and, with the keystore named by stub.keystore, :443. It keeps accounts and
 * payments in memory and serves course 100, quiz questions, prices and videos from the files in
 * stubs/server/data (another folder: -Dstub.data=...). Run alone: java -cp target/classes server.ServiceStandIn
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServiceStandIn implements HttpHandler {

	private static final String VIDEOS = "http://courses.example/videos/";

	private static HttpServer http, https;
	private static final List<Account> accounts = new ArrayList<Account>();
	private static final List<String> payments = new ArrayList<String>();
	private static int nextMemberId;
	private static final Object HERE = new Object();

	private static final class Account {
		String user, email, password, start = LocalDate.now().toString();
		int id, level;
		boolean active;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("service stand-in on 127.0.0.1:80" + (https != null ? " and :443" : ""));
	}

	/** Starts once per JVM (a second call does nothing). Ports below 1024 need root. */
	public static synchronized void start() throws Exception {
		if (relay("start") != HERE) return;
		if (http != null) return;
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		String ks = System.getProperty("stub.keystore", "target/stub-tls/server.p12");
		if (Files.exists(Paths.get(ks))) {
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
			https = s;
		} else {
			System.err.println("ServiceStandIn: no keystore " + ks + ", https off");
		}
		for (HttpServer s : Arrays.asList(http, https)) {
			if (s == null) continue;
			s.createContext("/", new ServiceStandIn());
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "service-stand-in");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	public static synchronized void stop() {
		if (relay("stop") != HERE) return;
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		http = https = null;
	}

	/** Test hook: forgets every account and payment. */
	public static synchronized void reset() {
		if (relay("reset") != HERE) return;
		accounts.clear();
		payments.clear();
		nextMemberId = 1001;
	}

	/**
	 * Test hook, as the service's owner would add an account (a paid one: active); returns its member id. Accounts
	 * that register makes start inactive: only a payment activates one, and none can be made here.
	 */
	public static synchronized int addUser(String user, String email, String password, int level, boolean active) {
		Object r = relay("addUser", user, email, password, level, active);
		if (r != HERE) return (Integer) r;
		Account a = new Account();
		a.user = user;
		a.email = email;
		a.password = password;
		a.level = level;
		a.active = active;
		a.id = nextMemberId++;
		accounts.add(a);
		return a.id;
	}

	/** Test hook: payment ids the payment POST has recorded, in order. */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> payments() {
		Object r = relay("payments");
		if (r != HERE) return (List<String>) r;
		return new ArrayList<String>(payments);
	}

	/**
	 * Robolectric loads its own copy of this class in each sandbox; every copy hands the call to the one the
	 * system class loader holds, so one server and one state serve the JVM. HERE when this copy is that one.
	 */
	private static Object relay(String name, Object... args) {
		Class<?> home;
		try {
			home = Class.forName(ServiceStandIn.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return HERE;
		}
		if (home == ServiceStandIn.class) return HERE;
		try {
			for (Method m : home.getMethods())
				if (m.getName().equals(name)) return m.invoke(null, args);
			throw new NoSuchMethodException(name);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SSLContext sslContext(String path) throws Exception {
		char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first among the providers; SunJSSE's static set-up fails under it and the
		// server then resets every connection. One engine made without Conscrypt sets it up for the JVM.
		Provider[] all = Security.getProviders();
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null) Security.removeProvider("Conscrypt");
		try {
			ctx.createSSLEngine();
		} finally {
			if (conscrypt != null) Security.insertProviderAt(conscrypt, Arrays.asList(all).indexOf(conscrypt) + 1);
		}
		return ctx;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = ex.getRequestURI().getPath();
			synchronized (ServiceStandIn.class) {
				answer(ex, path, p);
			}
		} finally {
			ex.close();
		}
	}

	private static void answer(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		switch (path) {
		case "/service/login":
		case "/app_service_learnquran_2/login":
			Account a = find(p.get("user_name"));
			boolean ok = a != null && a.password != null && a.password.equals(p.get("password"));
			json(ex, 200, user("login", ok ? a : null, "Invalid user name or password"));
			break;
		case "/service/register":
		case "/app_service_learnquran_2/register":
			register(ex, p.get("user_name"), p.getOrDefault("password", ""), p);
			break;
		case "/app_service_learnquran_2/registerpurchase":
			register(ex, p.get("email"), null, p);
			break;
		case "/app_service_learnquran_2/forgotpwd/index.php":
			json(ex, 200, "[" + obj("result", find(p.get("username_email")) != null ? "success" : "email not registered") + "]");
			break;
		case "/service/api.php":
			course(ex, p);
			break;
		case "/app_service_learnquran_2/quiz/index.php":
			StringBuilder q = new StringBuilder();
			List<String[]> rows = rows("quiz.txt");
			for (int i = 0; i < rows.size(); i++) {
				String[] r = rows.get(i);
				if (r[0].equals(p.get("courseName")) && r[1].equals(p.get("lessonNo")))
					q.append(q.length() > 0 ? "," : "").append(obj("id", String.valueOf(i + 1), "course_name", r[0], "lesson_no", r[1],
							"lesson_part", r[2], "question_no", r[3], "question", r[4], "possible_answers", r[5], "correct_answer", r[6]));
			}
			json(ex, 200, "[" + q + "]");
			break;
		case "/app_service_learnquran_2/subscription_prices/index.php":
			StringBuilder s = new StringBuilder();
			for (String[] r : rows("prices.txt"))
				s.append(s.length() > 0 ? "," : "").append(obj("id_mobile_price", r[0], "subscription", r[1], "unit_price", r[2], "value", r[3]));
			json(ex, 200, "[" + s + "]");
			break;
		case "/app_service_learnquran_2/subscription_prices/":
			json(ex, 200, obj("web", "https://api.service.example/subscribe"));
			break;
		case "/app_razorpay_learnquran_2/processmobilepayments.php":
			String id = p.get("razorpayPaymnetId");
			if (!"POST".equals(ex.getRequestMethod()) || blank(id) || !"verify".equals(p.get("methodName"))
					|| !Arrays.asList("yearly", "lifetime").contains(p.get("subscriptionName"))) {
				json(ex, 400, "[" + obj("status", "error", "msg", "Bad Request") + "]");
			} else if (payments.contains(id)) {
				json(ex, 200, "[" + obj("status", "error", "msg", "payment already recorded") + "]");
			} else {
				payments.add(id);
				json(ex, 200, "[" + obj("status", "success", "msg", "payment recorded", "subscription", p.get("subscriptionName")) + "]");
			}
			break;
		case "/subscribe":
		case "/paypalrecurring/index.php":
		case "/app_paypal_learnquran_2/index.php":
		case "/app_paypal_learnquran_2/paypal_otp/products.php":
			page(ex, p);
			break;
		default:
			if (path.startsWith("/videos/")) sendVideo(ex, path.substring(8));
			else send(ex, 404, "text/plain", "Not Found");
		}
	}

	private static void register(HttpExchange ex, String user, String password, Map<String, String> p) throws IOException {
		String email = p.get("email"), level = String.valueOf(p.get("membership_level")), msg = null;
		if (blank(user) || !user.matches("[\\w.@+-]+") || blank(email) || !email.matches("[^@\\s]+@[^@\\s]+")
				|| (password != null && blank(password)) || !level.matches("-?\\d{1,9}"))
			msg = "Bad Request";
		else if (find(email) != null)
			msg = "email already in use";
		else if (find(user) != null)
			msg = "user name already in use";
		Account a = null;
		if (msg == null) {
			addUser(user, email, password, Integer.parseInt(level), false);
			a = accounts.get(accounts.size() - 1);
		}
		json(ex, 200, user("register", a, msg));
	}

	/** The account with this user name or email (any case), or null. */
	private static Account find(String nameOrEmail) {
		for (Account a : accounts)
			if (a.user.equalsIgnoreCase(String.valueOf(nameOrEmail)) || a.email.equalsIgnoreCase(String.valueOf(nameOrEmail))) return a;
		return null;
	}

	private static String user(String method, Account a, String msg) {
		if (a == null) return "[" + obj("status", "error", "method", method, "msg", msg) + "]";
		return "[{\"status\":\"success\",\"method\":\"" + method + "\",\"data\":" + obj("user_name", a.user, "email", a.email,
				"account_state", a.active ? "active" : "inactive", "member_id", String.valueOf(a.id),
				"membership_level", String.valueOf(a.level), "subscription_starts", a.start) + "}]";
	}

	/** Lessons of course c (data/c.txt) numbered from..to (to 0: to the last), each with its two videos. */
	private static void course(HttpExchange ex, Map<String, String> p) throws IOException {
		String c = String.valueOf(p.get("c"));
		if (!"course".equals(p.get("method")) || !c.matches("\\w+") || !Files.exists(data().resolve(c + ".txt"))) {
			json(ex, 200, "[" + obj("status", "error", "method", String.valueOf(p.get("method")), "msg", "Course not found") + "]");
			return;
		}
		int from, to;
		try {
			from = Integer.parseInt(p.get("from"));
			to = Integer.parseInt(p.get("to"));
		} catch (NumberFormatException e) {
			json(ex, 200, "[" + obj("status", "error", "method", "course", "msg", "Bad Request") + "]");
			return;
		}
		StringBuilder b = new StringBuilder();
		for (String[] r : rows(c + ".txt")) {
			int n = Integer.parseInt(r[0]);
			if (n < from || (to > 0 && n > to)) continue;
			b.append(b.length() > 0 ? "," : "").append("{\"lesson_number\":").append(n).append(",\"videos\":[");
			// six links as the lesson's videos are laid out: 0-2 part a (1 local key, 2 stream), 3-5 part b
			for (int i = 0; i < 6; i++)
				b.append(i > 0 ? "," : "").append(obj("video_url", VIDEOS + r[i < 3 ? 1 : 2]));
			b.append("]}");
		}
		json(ex, 200, "[{\"status\":\"success\",\"method\":\"course\",\"data\":[" + b + "]}]");
	}

	/** The subscription page and the payment pages: the plans and prices, for a known member if one is named. */
	private static void page(HttpExchange ex, Map<String, String> p) throws IOException {
		String member = p.containsKey("id") ? p.get("id") : p.get("memberid");
		boolean known = member == null;
		for (Account a : accounts)
			known |= String.valueOf(a.id).equals(member);
		StringBuilder b = new StringBuilder("<html><body><h1>Subscription</h1>");
		if (member != null) b.append("<p>Member ").append(member.replaceAll("\\W", "")).append(known ? "" : ": unknown").append("</p>");
		if (p.containsKey("subscriptionType")) b.append("<p>Plan: ").append(p.get("subscriptionType").replaceAll("\\W", "")).append("</p>");
		for (String[] r : rows("prices.txt"))
			b.append("<p>").append(r[1]).append(' ').append(r[3]).append(' ').append(r[2]).append("</p>");
		send(ex, known ? 200 : 404, "text/html; charset=utf-8", b.append("</body></html>").toString());
	}

	private static Path video(String name) {
		Path f = data().resolve("videos").resolve(String.valueOf(name));
		return String.valueOf(name).matches("[\\w-]+\\.mp4") && Files.isRegularFile(f) ? f : null;
	}

	private static void sendVideo(HttpExchange ex, String name) throws IOException {
		Path f = video(name);
		if (f == null) send(ex, 404, "text/plain", "Not Found");
		else send(ex, 200, "video/mp4", Files.readAllBytes(f));
	}

	private static Path data() {
		return Paths.get(System.getProperty("stub.data", "stubs/server/data"));
	}

	/** The data file's rows, fields split at '|'; blank lines and '#' comments left out. */
	private static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data().resolve(file), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
		return rows;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				if (kv.isEmpty()) continue;
				int eq = kv.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return p;
	}

	private static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	/** A JSON object of string values from key, value pairs. */
	private static String obj(String... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "," : "").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
		return b.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"').toString();
	}

	private static void json(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", body);
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}

/*
 * Stand-in for App Installer's company server, which can't be had here. HTTPS on localhost with
 * its own key for localhost (stubs/server/localhost.p12), the apps it knows in
 * stubs/server/catalog.txt. Every answer is computed from the request:
 *   <Register>   to /gcm            stores IMEI -> registration id
 *   <Register>   to /gcm/unregister removes the IMEI
 *   <call>       asks for one app: an unknown IMEI is NOT REGISTERED, a platform other than
 *                Android is refused, otherwise the licence is refused (this stand-in never
 *                grants one, so no answer leads to a download)
 *   <AppCalls>   answers profile RESPONSE and the catalog's versions of the apps asked about,
 *                found by AppName or else by AppPckg
 *   <deviceCall> is recorded and answered OK
 * Input that does not parse gets <ErrorMessage>.
 * Run: java stubs/server/appserver/AppServer.java [port, default 8443] [folder, default stubs/server]
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppServer {
	public static final String NOT_LICENSED = "Sorry, your device does not have a valid license. Please drop email to support team for getting a valid license and try again afterwards.";

	/** IMEI -> registration id. */
	public final Map<String, String> registered = new ConcurrentHashMap<String, String>();
	/** Every request body received, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** App name -> {package, latest version}. */
	private final Map<String, String[]> catalog = new LinkedHashMap<String, String[]>();
	private final HttpsServer server;

	public AppServer(int port, Path folder) throws Exception {
		for (String line : Files.readAllLines(folder.resolve("catalog.txt"))) {
			String[] parts = line.split("\\|");
			if (!line.startsWith("#") && parts.length == 3)
				catalog.put(parts[0], new String[] { parts[1], parts[2] });
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(folder.resolve("localhost.p12").toFile())) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
	}

	public AppServer start() {
		server.start();
		System.out.println("AppServer: listening on https://localhost:" + port());
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(body);
			String answer = answer(path, body);
			System.out.println("AppServer: " + exchange.getRequestMethod() + " " + path + " " + body + "\n  -> " + answer);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	String answer(String path, String body) {
		Element root;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body.trim().getBytes(StandardCharsets.UTF_8)));
			root = doc.getDocumentElement();
		} catch (Exception e) {
			return "<ErrorMessage>Invalid request: " + e.getMessage() + "</ErrorMessage>";
		}
		String imei = text(root, "IMEI");
		switch (root.getTagName()) {
		case "Register":
			if (path.endsWith("/unregister"))
				registered.remove(imei);
			else
				registered.put(imei, text(root, "RegistrationId"));
			return "OK";
		case "call":
			return call(imei, text(root, "devicePlatform"), text(root, "applicationName"));
		case "AppCalls":
			return appCalls(root);
		case "deviceCall":
			return "OK";
		default:
			return "<ErrorMessage>Unknown request " + root.getTagName() + "</ErrorMessage>";
		}
	}

	private String call(String imei, String platform, String appName) {
		String[] app = catalog.get(appName);
		if (app == null)
			return "<ErrorMessage>Unknown application " + appName + "</ErrorMessage>";
		String message;
		if (!registered.containsKey(imei))
			message = "Sorry, your device " + imei + " is NOT REGISTERED. Please request registration from the help tab.";
		else if (!"Android".equalsIgnoreCase(platform))
			message = "Sorry: DeviceOS/DevicePlatform " + platform + " is not supported.";
		else
			message = NOT_LICENSED;
		return "<call><firmware>" + message + "</firmware><upgrade>FALSE</upgrade><devicePlatform>Android</devicePlatform>"
				+ "<applicationName>" + appName + "</applicationName><appVersion>" + app[1] + "</appVersion><downloadurl></downloadurl></call>";
	}

	private String appCalls(Element root) {
		StringBuilder out = new StringBuilder("<AppCalls><profile><status>RESPONSE</status><imei>" + text(root, "imei") + "</imei></profile>");
		NodeList records = root.getElementsByTagName("AppRecords");
		for (int i = 0; i < records.getLength(); i++) {
			Element record = (Element) records.item(i);
			String name = text(record, "AppName");
			String[] app = catalog.get(name);
			for (String[] known : catalog.values())
				if (app == null && known[0].equals(text(record, "AppPckg")))
					app = known;
			if (app != null)
				out.append("<AppRecords><AppName>" + name + "</AppName><AppVer>" + app[1] + "</AppVer><AppPckg>" + app[0] + "</AppPckg><AppUrl></AppUrl></AppRecords>");
		}
		return out.append("</AppCalls>").toString();
	}

	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		new AppServer(port, Path.of(args.length > 1 ? args[1] : "stubs/server")).start();
	}
}

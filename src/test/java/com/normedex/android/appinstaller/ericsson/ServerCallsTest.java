/*
 * Calls the server-communication classes directly instead of through clicks. It uses the local
 * AppServer over https and a JDK HttpServer over plain http. setUp builds the tabs, takes
 * MainActivity and registers it with the WebServiceCommunicator singleton, so answers to
 * callWebService land in its list. Calls receive main.getParent(), the group that hosts
 * MainActivity. The SecureHttpClient tests check status codes, which certificate is trusted, file
 * download, and query and form encoding.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.core.communication.SecureHttpClient;
import com.core.config.ConfigStore;
import com.normedex.android.adapter.AppItem;
import com.normedex.android.servercommunication.WebServiceCommunicator;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** The server calls as a library, over https with the bundled trust store. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.device();
		server = new AppServer(0, Path.of("stubs/server")).start();
		main = (MainActivity) AppHost.child(AppHost.tabs(null, server), "tab1", "MainActivity");
		// The communicator is a singleton, and registering main routes its answers into main's
		// list.
		WebServiceCommunicator.getInstance().registerForServerResponse(main);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void callWebServiceAnswerBecomesListRows() throws Exception {
		// Making all five apps visible lets the list grow from three rows to five once the REQUEST
		// answer is applied.
		ConfigStore.parseConfig(new ByteArrayInputStream("visibility_mra=true\nvisibility_mr=true\nvisibility_umtsapp=true\nvisibility_swapapp=true\nvisibility_hhmapp=true".getBytes()));
		WebServiceCommunicator.getInstance().callWebService(main.getParent(), Constants.PID_REQUESTING, false);
		ListView list = (ListView) main.findViewById(R.id.list1);
		// Row 0 taking id 3.2 marks that the answer has been applied.
		AppHost.await(() -> "3.2".equals(((AppItem) list.getAdapter().getItem(0)).getId()), 20);
		assertTrue(server.requests.get(0).contains("<status>REQUEST</status>"));
		assertEquals(5, list.getAdapter().getCount());
		// Row 3 is Swap Sector at 1.1, and row 4 carries 4.0.
		assertEquals("Swap Sector 1.1", ((AppItem) list.getAdapter().getItem(3)).getAppName() + " " + ((AppItem) list.getAdapter().getItem(3)).getId());
		assertEquals("4.0", ((AppItem) list.getAdapter().getItem(4)).getId());
	}

	@Test
	public void failedCallAfterAnAnswerShowsCommunicationFailed() throws Exception {
		WebServiceCommunicator.getInstance().callWebService(main.getParent(), Constants.PID_REQUESTING, false);
		ListView list = (ListView) main.findViewById(R.id.list1);
		AppHost.await(() -> "3.2".equals(((AppItem) list.getAdapter().getItem(0)).getId()), 20);
		// A first answer must arrive before the server stops. Only the second call then fails and
		// shows the communication alert.
		server.stop();
		WebServiceCommunicator.getInstance().callWebService(main.getParent(), Constants.PID_REQUESTING, false);
		AppHost.alert("server communication failed");
	}

	@Test
	public void errorMessageFromServerIsShown() throws Exception {
		// For an app name the server does not know, it answers with an error message, which the
		// alert shows word for word.
		WebServiceCommunicator.getInstance().callGetAppWebService("Unknown App", "1.0", main.getParent(), main, Constants.PID_GET_UPGRADEDETAIL, false);
		Dialog alert = AppHost.alert("Unknown application Unknown App");
		assertEquals("Unknown application Unknown App", ((TextView) alert.findViewById(R.id.txtInfo)).getText().toString());
	}

	@Test
	public void postDataTrustsOnlyTheBundledCertificate() throws Exception {
		// postData returns the HTTP status: 200 from the server whose certificate the app trusts,
		// and 0 when the TLS handshake is refused.
		assertEquals(200, new SecureHttpClient(main).postData("<deviceCall/>", "https://localhost:" + server.port() + "/"));
		Path folder = Files.createTempDirectory("untrusted");
		Files.copy(Path.of("stubs/server/catalog.txt"), folder.resolve("catalog.txt"));
		// The second server serves the same catalog but with a certificate from a test resource
		// that the app does not trust.
		Files.copy(getClass().getResourceAsStream("/untrusted/localhost.p12"), folder.resolve("localhost.p12"), StandardCopyOption.REPLACE_EXISTING);
		AppServer untrusted = new AppServer(0, folder).start();
		try {
			assertEquals(0, new SecureHttpClient(main).postData("<deviceCall/>", "https://localhost:" + untrusted.port() + "/"));
			// Only the trusted call reached a handler, because the untrusted handshake is refused
			// before any request.
			assertEquals(1, server.requests.size());
			assertTrue(untrusted.requests.isEmpty());
		} finally {
			untrusted.stop();
		}
	}

	@Test
	public void downloadFileOverHttpAndProcessRequestOverHttps() throws Exception {
		HttpServer plain = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		List<String> queries = new ArrayList<String>();
		// Records each raw query and answers every request with the three bytes "apk".
		plain.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("apk".getBytes());
			exchange.close();
		});
		plain.start();
		try {
			Path folder = Files.createTempDirectory("download");
			// The file is saved under the URL's last path segment inside the given folder, whose
			// path must end with a slash.
			new SecureHttpClient(main).downloadFile("http://localhost:" + plain.getAddress().getPort() + "/app.apk", folder + "/");
			assertEquals("apk", Files.readString(folder.resolve("app.apk")));
			HashMap<String, String> query = new HashMap<String, String>();
			query.put("name", "MR Advanced & Co=1");
			new SecureHttpClient(main).processRequest("http://localhost:" + plain.getAddress().getPort() + "/list", "get", null, query);
			// GET parameters are form-encoded, with space as + and & and = escaped, and each pair
			// ends in &. Index 1 is used because the download recorded a null query first.
			assertEquals("name=MR+Advanced+%26+Co%3D1&", queries.get(1));
		} finally {
			plain.stop(0);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imei", "1");
		// A POST sends its params as the body, here imei=1. With null params it still posts and
		// gets 200, making two requests.
		HttpResponse response = new SecureHttpClient(main).processRequest("https://localhost:" + server.port() + "/", "post", null, params);
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertEquals("imei=1", server.requests.get(0));
		assertEquals(200, new SecureHttpClient(main).processRequest("https://localhost:" + server.port() + "/", "post", null, null).getStatusLine().getStatusCode());
		assertEquals(2, server.requests.size());
	}
}

/*
 * Runs SdkInitThread's start against a loopback server that answers /i.json with a status code and
 * JSON chosen per test. The server's address reaches the SDK through the "dorlatro.server" system
 * property. Static SDK state and the event queue outlive each test, so setup resets them first. A
 * ready answer stores the status, SSL switch, identifiers and collector values, and sends the
 * queued start event with an "init" prefix. A refused or status-0 answer leaves the SDK not ready.
 */
package it.dorlatro.sdk.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Scanner;

// The tracking SDK's start against a loopback server answering i.json.
@RunWith(RobolectricTestRunner.class)
public class SdkInitThreadTest {
	private HttpServer server;
	private int code;
	private String answer;
	private String request;

	@Before
	public void startServer() throws Exception {
		SdkState.status = 0;
		SdkState.ssl = true;
		SdkState.identifiers.clear();
		EventQueue.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/i.json", exchange -> {
			// The "\A" delimiter makes the first token the whole request body.
			request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(code, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		// Util.getUrl prefixes each request path with this value.
		System.setProperty("dorlatro.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * The thread is joined, so its effects are visible to the assertions that follow.
	 */
	private void start(int status, String json) throws InterruptedException {
		code = status;
		answer = json;
		SdkInitThread thread = new SdkInitThread();
		thread.start();
		thread.join();
	}

	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("DorlaTro").stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void readyAnswerMakesTheSdkReadyAndPassesEventsOn() throws Exception {
		start(200, "{\"status\":1,\"ssl\":0,\"identifiers\":[\"MODEL\",\"NO_SUCH_FIELD\"],"
				+ "\"adtruth_js_collector_version\":\"2.1\",\"adtruth_js_collector\":\"collect();\"}");
		// The form body starts with the collector version parameter.
		assertTrue(request.startsWith("adtruth_js_collector_version="));
		assertTrue(Util.isReady());
		assertFalse(SdkState.ssl);
		assertEquals("2.1", Util.getValue("collector_js_version"));
		assertEquals("collect();", Util.getValue("collector_js"));
		// MODEL resolves to the Build field of that name. An unknown name is dropped, not stored.
		assertEquals(Build.MODEL, SdkState.identifiers.get("MODEL"));
		assertFalse(SdkState.identifiers.containsKey("NO_SUCH_FIELD"));
		assertTrue(logged("init start_event"));

		// run() is called directly, so each event is handled on the test thread.
		new SdkInitThread(77).run();
		new SdkInitThread("bad purchase").run();
		new SdkInitThread(new Job("level_up")).run();
		assertTrue(logged("event 77") && logged("event bad purchase") && logged("event level_up"));
	}

	@Test
	public void refusedOrInvalidStartLeavesTheSdkNotReady() throws Exception {
		start(403, "{}");
		assertFalse(Util.isReady());
		// After a 403 the start event stays queued, and a later event is not added while the SDK
		// is not ready.
		assertEquals(Arrays.asList("start_event"), EventQueue.events);
		new SdkInitThread(77).run();
		assertEquals(Arrays.asList("start_event"), EventQueue.events);

		start(200, "{\"status\":0}");
		assertFalse(Util.isReady());
		// An answer with status 0 empties the queue and logs the invalid status.
		assertTrue(EventQueue.events.isEmpty());
		assertTrue(logged("Invalid app status received"));
	}
}

/*
 * Runs HttpVolleyRequest against a local JDK HttpServer to check that backend calls are rerouted
 * to the address held in the BACKEND_PROPERTY system property. Before each test, startServer binds
 * a free port and records each request as method, decoded URI and decoded body. It answers with
 * one fixed JSON reply. After each test, stopServer clears the property and stops the server.
 * Volley hands responses over through the main looper, so await idles it while polling a one-slot
 * array that a listener fills.
 */
package com.soldazo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldazo.app.App;
import com.soldazo.base.BaseData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpVolleyRequestTest {

	private HttpServer server;
	/** method, path with query, decoded body of each request */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and the chosen one is read back from
		// getAddress when the property is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Reads the body to the end before replying; read returns -1 at the end of the
				// stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				// Both the URI and the form body are URL-decoded, so assertions can match plain
				// text such as the non-ASCII nick name.
				seen.add(ex.getRequestMethod() + " " + URLDecoder.decode(ex.getRequestURI().toString(), "UTF-8")
						+ " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
				byte[] reply = "{\"errCode\":\"\",\"errMsg\":\"成功\"}".getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "application/json");
				// Passing the length up front sends the reply with a fixed Content-Length.
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		// Points HttpVolleyRequest at this server for the rest of the test.
		System.setProperty(HttpVolleyRequest.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		// Cleared so the redirect does not outlive this test.
		System.clearProperty(HttpVolleyRequest.BACKEND_PROPERTY);
		server.stop(0);
	}

	/**
	 * Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so Volley can
	 * deliver to the listener. It fails if the slot is still empty.
	 */
	private static void await(Object[] box) throws InterruptedException {
		for (int i = 0; i < 500 && box[0] == null; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no response delivered", box[0]);
	}

	@Test
	public void backendCallsReachTheConfiguredServerWithTheirFormParams() throws Exception {
		final Object[] text = new Object[1];
		final Object[] data = new Object[1];
		// Any error response fails the test by throwing from the listener.
		Response.ErrorListener failed = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				throw new AssertionError(error);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "13800000000");
		params.put("nickName", "张三");
		// A POST with form params to a fundService URL must land on the local server with its path
		// and params intact.
		new HttpVolleyRequest<String>(App.getInstance()).HttpVolleyRequestStringPost(
				"https://api.fundservice.example/fundService/user/login", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						text[0] = response;
					}
				}, failed);
		await(text);
		assertEquals("{\"errCode\":\"\",\"errMsg\":\"成功\"}", text[0]);
		// The first record is this POST, since no other request has been sent yet.
		String post = seen.get(0);
		assertTrue(post, post.startsWith("POST /fundService/user/login "));
		assertTrue(post, post.contains("phone=13800000000") && post.contains("nickName=张三"));

		// another host naming /fundService, GET with the params in the query, Gson-parsed reply
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("fundCode", "000001");
		new HttpVolleyRequest<BaseData>(App.getInstance(), false).HttpVolleyRequestPost(
				"https://api.fund-platform.example/fundService/trade/charge", query, BaseData.class, null,
				new Response.Listener<BaseData>() {
					@Override
					public void onResponse(BaseData response) {
						data[0] = response;
					}
				}, failed);
		// This GET has no success listener, so there is nothing to await; its arrival is checked
		// in the server's log instead.
		new HttpVolleyRequest<String>(App.getInstance()).HttpVolleyRequestStringGet(
				"https://api.example/fundService/fundInfo/searchFund", query, null, failed);
		await(data);
		assertEquals("成功", ((BaseData) data[0]).errMsg);
		// Polls the log until all three requests have reached the server or about 5 s pass. The
		// looper is not idled here.
		for (int i = 0; i < 500 && seen.size() < 3; i++) {
			Thread.sleep(10);
		}
		String all = seen.toString();
		assertTrue(all, all.contains("POST /fundService/trade/charge fundCode=000001"));
		// The GET's body is empty, so its record ends with the space after the query.
		assertTrue(all, all.contains("GET /fundService/fundInfo/searchFund?fundCode=000001 "));
	}

	@Test
	public void onlyFundServiceUrlsAreRedirected() {
		String base = System.getProperty(HttpVolleyRequest.BACKEND_PROPERTY);
		// With the property set, a fundService URL keeps its path and query but takes the local
		// base in place of its scheme and host.
		assertEquals(base + "/fundService/a?b=1",
				HttpVolleyRequest.backendUrl("https://api.fundservice.example/fundService/a?b=1"));
		// Paths outside /fundService keep their own host and port.
		assertEquals("http://203.0.113.10:8080/fileService/h5/x.html",
				HttpVolleyRequest.backendUrl("http://203.0.113.10:8080/fileService/h5/x.html"));
		// Once the property is cleared, even fundService URLs are returned unchanged.
		System.clearProperty(HttpVolleyRequest.BACKEND_PROPERTY);
		assertEquals("https://api.fundservice.example/fundService/a",
				HttpVolleyRequest.backendUrl("https://api.fundservice.example/fundService/a"));
	}
}

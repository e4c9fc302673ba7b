/*
 * Calls WebServiceHelper.runService against two local HTTP servers and checks what arrives and
 * what comes back. PushServer is created fresh before each test; it records each request and
 * answers push-style JSON. The echo server is built only when a test calls serve; it answers a
 * fixed text and appends one line per request to seen. Tests compare seen or PushServer's received
 * list with the call's result to check the method, header and body on the wire. startServers and
 * stopServers pair up, so each test gets its own servers and ports.
 */
package com.cytavel.helper;

import com.cytavel.AppTest;
import com.cytavel.stub.PushServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Rules of WebServiceHelper.runService: the method, header and body it sends, the JSON answer it
 * returns, and null for a refused request, an answer that is not JSON or no answer at all.
 */
public class WebServiceHelperTest extends AppTest {

    /**
     * Header name and value as runService takes them; the value already holds the "key=" prefix.
     */
    private final SimpleEntry<String, String> key = new SimpleEntry<String, String>("Authorization", "key=admin-key");
    private PushServer push;
    private HttpServer echo;
    /**
     * Filled by the echo handler in the order the requests arrive.
     */
    private final List<String> seen = new ArrayList<String>();

    @Before
    public void startServers() throws Exception {
        push = new PushServer();
    }

    @After
    public void stopServers() {
        push.stop();
        // Null for tests that never call serve.
        if (echo != null) echo.stop(0);
    }

    @Test
    public void postSendsHeaderAndJsonBodyAndReturnsTheAnswer() throws Exception {
        JSONObject body = new JSONObject().put("to", "/topics/news").put("data", new JSONObject().put("tamilTitle", "தலைப்பு"));
        JSONObject answer = WebServiceHelper.runService(push.getUrl(), body, RequestType.POST, key);
        assertEquals(1, answer.getInt("message_id"));
        PushServer.Request sent = push.getReceived().get(0);
        assertEquals("POST key=admin-key", sent.method + " " + sent.authorization);
        // Both sides are parsed and printed again so that key order and escaping of the Tamil text
        // cannot cause a mismatch.
        assertEquals(body.toString(), new JSONObject(sent.body).toString());
    }

    @Test
    public void eachMethodIsSentAsAskedAndOnlyPostAndPutCarryTheBody() throws Exception {
        String url = serve("{\"ok\":true}");
        JSONObject body = new JSONObject().put("a", 1);
        // values() runs in declaration order, GET, POST, PUT and DELETE, which is the order the
        // string below expects.
        for (RequestType type : RequestType.values()) {
            assertEquals(true, WebServiceHelper.runService(url, body, type, key).getBoolean("ok"));
        }
        // The GET and DELETE lines end in a space and nothing else, because no body was sent even
        // though one was passed.
        assertEquals("[GET key=admin-key , POST key=admin-key {\"a\":1}, PUT key=admin-key {\"a\":1}, DELETE key=admin-key ]",
                seen.toString());
    }

    @Test
    public void refusedOrNonJsonOrMissingAnswersGiveNull() throws Exception {
        JSONObject noTo = new JSONObject().put("data", new JSONObject());
        // With a null header entry the push server refuses the request, and the refusal gives
        // null.
        assertNull(WebServiceHelper.runService(push.getUrl(), new JSONObject().put("to", "/topics/news"), RequestType.POST, null));
        assertNull(WebServiceHelper.runService(push.getUrl(), noTo, RequestType.POST, key));
        // Both refused calls reached the server, so those nulls came from its answers and not from
        // a failed connection.
        assertEquals(2, push.getReceived().size());
        // A 200 answer whose text is not JSON also gives null.
        assertNull(WebServiceHelper.runService(serve("Sent"), noTo, RequestType.POST, key));
        // With the server stopped the connection itself fails, and the call still returns null
        // instead of throwing.
        push.stop();
        assertNull(WebServiceHelper.runService(push.getUrl(), noTo, RequestType.POST, key));
    }

    /** A server on localhost that notes each request as "METHOD authorization body" and answers the text. */
    private String serve(final String answer) throws Exception {
        // Port 0 lets the system pick a free port; the URL reads it back from getAddress.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            // The "\A" delimiter makes next() return the whole stream; an empty body has no token,
            // hence the "" fallback.
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + (body.hasNext() ? body.next() : ""));
            byte[] bytes = answer.getBytes("UTF-8");
            // The length is counted in UTF-8 bytes, not characters, so that non-ASCII answers are
            // framed correctly.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the response stream ends the exchange, so the client's read can finish.
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(bytes);
            }
        });
        echo.start();
        return "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
    }
}

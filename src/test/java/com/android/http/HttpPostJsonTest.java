/*
 * Checks HttpPostJson against a local JDK HttpServer. run() posts the params as a JSON body with
 * the application/json content type, and hands the reply text and the action number to the
 * HttpCallback. When nothing listens on the port, the callback gets NO with the same action.
 */
package com.android.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostJsonTest {

    /**
     * Holds the last response and action; the action is turned into text so both fit one String
     * array.
     */
    private final String[] got = new String[2];
    private final HttpCallback callback = (response, action) -> {
        got[0] = response;
        got[1] = String.valueOf(action);
    };

    @Test
    public void paramsArriveAsAJsonBodyAndTheReplyComesBack() throws Exception {
        String[] received = new String[2];
        // Port 0 lets the system pick a free loopback port, read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestHeaders().getFirst("Content-type");
            received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "[{\"status\":\"1\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            JSONObject params = new JSONObject().put("userid", "5").put("amount", 1500);
            // run() is called on the test thread, so the callback has already fired when it
            // returns, which the asserts below rely on.
            new HttpPostJson("http://127.0.0.1:" + server.getAddress().getPort() + "/x.php", params, 7, callback).run();
        } finally {
            server.stop(0);
        }
        assertEquals("application/json", received[0]);
        JSONObject body = new JSONObject(received[1]);
        assertEquals("5", body.getString("userid"));
        // The amount is sent as a number and read back as one, so the body keeps JSON types.
        assertEquals(1500, body.getInt("amount"));
        assertEquals("[{\"status\":\"1\"}]", got[0]);
        assertEquals("7", got[1]);
    }

    @Test
    public void noAnswerGivesNo() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port where the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        new HttpPostJson("http://127.0.0.1:" + port + "/x.php", new JSONObject(), 3, callback).run();
        assertEquals("NO", got[0]);
        assertEquals("3", got[1]);
    }
}

/*
 * Tests bzOesRoot against a local HTTP server and the Robolectric application. The POST test
 * checks that the body goes out unchanged and the reply comes back, then that a stopped server
 * gives "". The id test checks that two instances share one stored UUID.
 */
package com.bz.bige;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class bzOesRootTest {

    @Test
    public void postSendsTheBodyAndReturnsTheReplyOrEmptyWhenUnreachable() throws Exception {
        final String[] received = new String[1];
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/receipt", exchange -> {
            // Records the method and the raw body, so the percent escapes are seen exactly as
            // sent, not decoded.
            received[0] = exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "ok:1234".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/receipt";
        bzOesRoot oes = new bzOesRoot(RuntimeEnvironment.getApplication());
        try {
            assertEquals("ok:1234", oes.connectHttpServerAndReceiveStringViaPost(url, "receipt=%7B%7D&c=7", true));
            assertEquals("POST receipt=%7B%7D&c=7", received[0]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
        // With the server stopped, the connection to the same URL is refused, so the POST catches
        // the failure and returns "".
        assertEquals("", oes.connectHttpServerAndReceiveStringViaPost(url, "c=7", true));
    }

    @Test
    public void uuidStaysTheSameAcrossInstances() {
        String uuid = new bzOesRoot(RuntimeEnvironment.getApplication()).getUUID();
        assertFalse(uuid.isEmpty());
        // Both instances read the same preferences file. apply updates the in-memory preferences
        // at once, so the second instance sees the first one's id without waiting for the disk
        // write.
        assertEquals(uuid, new bzOesRoot(RuntimeEnvironment.getApplication()).getUUID());
    }
}

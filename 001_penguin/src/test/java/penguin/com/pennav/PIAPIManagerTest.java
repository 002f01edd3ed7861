/*
 * Robolectric test of PIAPIManager.call against a real HTTP server on the loopback interface. The
 * server's /echo handler answers with the method, the Authorization header and the body, so one
 * string shows what the client sent. Each call waits until the PIResponse callback has appended to
 * a shared list, which keeps the recorded order equal to the call order.
 */
package penguin.com.pennav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import penguin.com.pennav.Interface.PIResponse;
import penguin.com.pennav.Util.PILocationSharedEnum.HttpMethod;

/** PIAPIManager.call: a GET or POST to any URL, answered on the caller's PIResponse. */
@RunWith(RobolectricTestRunner.class)
public class PIAPIManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Shared by every callback and read by the asserts. Entries accumulate across the calls of one
     * test, and each PIAPIManagerTest test method gets its own instance.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the OS for any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The reply echoes back what the client sent. A missing Authorization header shows up
            // as "null" and an empty body as nothing after the final space.
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Authorization") + " " + body).getBytes(StandardCharsets.UTF_8);
            // POST is answered with 201 and everything else with 200, so the callback's code shows
            // which request it belongs to.
            ex.sendResponseHeaders(ex.getRequestMethod().equals("POST") ? 201 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 1000 times at 10 ms, idling the main looper each round so callbacks posted to
     * the main thread can run. It stops once the list has grown, and on timeout returns without
     * any new entry.
     */
    private List<String> call(HttpMethod method, String url, JSONObject body) throws InterruptedException {
        int before = heard.size();
        PIAPIManager.call(method, url, body, "tok", new PIResponse() {
            @Override
            public void onSuccess(String json, int code) {
                heard.add("success " + code + " " + json);
            }

            @Override
            public void onFailure(String message, int code) {
                heard.add("failure " + code);
            }
        });
        for (int i = 0; i < 1000 && heard.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard;
    }

    @Test
    public void getAndPostHearTheServersAnswerAndCode() throws Exception {
        call(HttpMethod.GET, base + "/echo", null);
        call(HttpMethod.POST, base + "/echo", new JSONObject("{\"a\":1}"));
        // The GET sent no Authorization header and no body ("GET null "), while the POST sent
        // "Bearer tok" with its JSON body.
        assertEquals(List.of("success 200 GET null ", "success 201 POST Bearer tok {\"a\":1}"), heard);
    }

    @Test
    public void errorStatusAndUnreachableServerAreFailures() throws Exception {
        // No context is registered for /none, so HttpServer answers 404, which must arrive as a
        // failure with that code.
        call(HttpMethod.GET, base + "/none", null);
        // Once the server is stopped the POST cannot connect, and the expected failure code for
        // that case is -1.
        server.stop(0);
        call(HttpMethod.POST, base + "/echo", null);
        assertEquals(List.of("failure 404", "failure -1"), heard);
    }
}

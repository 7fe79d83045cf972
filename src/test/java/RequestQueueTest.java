/*
 * Drives a real RequestQueue against a local HTTP server that counts hits. The server answers
 * every path with "answer" and a 60-second max-age, and "/fail" with status 500. Each test queues
 * requests through add and collects answers and error messages in one list. It waits for the
 * finished listeners to report the expected count before asserting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.text.TextUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import lib.core.request.impl.StringRequest;

import net.rentarex.Cache;
import net.rentarex.Network;
import net.rentarex.Request;
import net.rentarex.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    public HttpServer server;
    public RequestQueue queue;
    public final AtomicInteger hits = new AtomicInteger();
    public final List<String> answers = new CopyOnWriteArrayList<>();
    public final List<Request<?>> finished = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which add reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Cache-Control", "public, max-age=60");
            // The 6 is the length of "answer", which is sent as the body even with the 500 status.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, 6);
            exchange.getResponseBody().write("answer".getBytes());
            exchange.close();
        });
        server.start();
        queue = new RequestQueue(new Cache(), new Network());
        // The finished count is the only signal that queued work is done, since answers arrive on
        // the queue's threads.
        queue.finishedListeners.add(finished::add);
        queue.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    public Request<String> add(String path) {
        String url = "http://localhost:" + server.getAddress().getPort() + path;
        return queue.add(new StringRequest(0, url, answers::add, error -> answers.add(error.getMessage())));
    }

    public void awaitFinished(int count) throws InterruptedException {
        Launch.await(() -> finished.size() == count);
    }

    @Test
    public void answerWithMaxAgeIsFetchedOnceForWaitingAndLaterRequests() throws Exception {
        // The second request for the same URL parks behind the first. The third arrives after the
        // 60-second entry is stored. So only one hit reaches the server, while all three get the
        // body.
        add("/");
        add("/");
        awaitFinished(2);
        add("/");
        awaitFinished(3);
        assertEquals(1, hits.get());
        assertEquals(Arrays.asList("answer", "answer", "answer"), answers);
        assertFalse(ShadowLog.getLogsForTag("Volley").isEmpty());
    }

    @Test
    public void errorStatusReachesTheErrorListenerAndCanceledRequestNothing() throws Exception {
        add("/").cancel();
        // "/fail" returns 500, which Network turns into a NetworkError with message "HTTP 500"
        // without retrying. The canceled request is expected to add nothing to answers.
        add("/fail");
        awaitFinished(2);
        assertEquals(Arrays.asList("HTTP 500"), answers);
    }

    @Test
    public void textHelpersBuildTheirStrings() {
        assertEquals(7, TextUtil.measureWithOffset("abc", 4));
        assertEquals("a:b", TextUtil.concat("a:", "b"));
        String hash = Integer.toHexString("localhost".hashCode());
        // The expected text embeds the hex hash of the host name, computed here rather than
        // written out.
        assertEquals("[ ] http://localhost/ 0x" + hash + " NORMAL null", new StringRequest(0, "http://localhost/", null, null).toString());
    }
}

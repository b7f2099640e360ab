/*
 * Runs an HTTP server on a free loopback port. It stores each POST to /track as its headers plus
 * the parsed JSON body, and answers 200 with no body. Building it points the zl.track.url property
 * at the server and clears the reporter's shared instance by reflection, so the next getInstance
 * makes a fresh reporter. Tests read requests in arrival order, waiting up to five seconds for
 * each.
 */
package com.zl.commom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import a.a.a.b.TrackReporter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A loopback HTTP server that zl.track.url points at, keeping each POST it receives. */
public class TrackServer {

    public static class Request {
        public Headers headers;
        public JsonObject body;
    }

    private final BlockingQueue<Request> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    /** Starts the server and gives the test a new tracker, whose sender is not started yet. */
    public TrackServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/track", exchange -> {
            Request request = new Request();
            request.headers = exchange.getRequestHeaders();
            request.body = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            received.add(request);
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zl.track.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/track");
        Field shared = TrackReporter.class.getDeclaredField("instance");
        shared.setAccessible(true);
        // The field is static, so the target object is null; events queued in the old reporter
        // stay with it.
        shared.set(null, null);
    }

    public Request nextRequest() throws InterruptedException {
        // Fails the test rather than blocking forever when nothing arrives.
        Request request = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no event reached the collector", request);
        return request;
    }

    public JsonObject next() throws InterruptedException {
        return nextRequest().body;
    }

    public void assertNothingFor(long millis) throws InterruptedException {
        // Asserts the queue stays empty for the whole wait.
        assertNull(received.poll(millis, TimeUnit.MILLISECONDS));
    }

    public void stop() {
        server.stop(0);
    }
}

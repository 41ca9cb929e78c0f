package org.cynovia.gamesdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/** The shipped settings' server (127.0.0.1:18080): keeps "METHOD uri body", answers queued statuses, else 200. */
public class TestServer implements HttpHandler {
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * statuses and bodies are polled separately for each request, so a status and a body pair up
     * only by queue order. An empty queue gives 200 or "{}".
     */
    public final Queue<Integer> statuses = new ConcurrentLinkedQueue<Integer>();
    public final Queue<String> bodies = new ConcurrentLinkedQueue<String>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // A backlog of 0 takes the system default. Binding throws IOException while another
        // instance still holds the port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", this);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The whole body is read so it can be recorded. A GET has an empty body, so its record
        // ends in a trailing space, as in "GET /report?... ".
        for (int b; (b = in.read()) != -1; ) body.write(b);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
        Integer status = statuses.poll();
        String reply = bodies.poll();
        byte[] bytes = (reply == null ? "{}" : reply).getBytes("UTF-8");
        // The length sent is the exact byte count of the UTF-8 reply.
        exchange.sendResponseHeaders(status == null ? 200 : status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Requests so far whose text contains part. */
    public int count(String part) {
        int n = 0;
        for (String r : requests) if (r.contains(part)) n++;
        return n;
    }

    public void stop() {
        // Waits at most one second for open exchanges to finish before closing.
        server.stop(1);
    }
}

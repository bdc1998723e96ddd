package me.nortavel.ormsync;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP server on 127.0.0.1 that answers each path with a set status and body, and records every
 * request as "METHOD /path?query", its headers and its body.
 */
class LocalServer {

    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<Headers> headers = new CopyOnWriteArrayList<>();
    final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new HashMap<>();
    private final HttpServer server;

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        ItemClient.sBaseUrl = url("/");
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body.getBytes()});
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query != null ? "?" + query : ""));
        headers.add(exchange.getRequestHeaders());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        in.transferTo(body);
        bodies.add(body.toString("UTF-8"));
        Object[] answer = answers.get(exchange.getRequestURI().getPath());
        int status = answer != null ? (Integer) answer[0] : 404;
        byte[] bytes = answer != null ? (byte[]) answer[1] : new byte[0];
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

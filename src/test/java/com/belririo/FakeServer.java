package com.belririo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's server for a test class, on this host: it records each request ("METHOD uri") and
 * answers a PIN setting as done and a sync as failed. Started before the class's first
 * application, as MyApplication reads the endpoint when it starts.
 */
final class FakeServer {

    static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    private FakeServer() {
    }

    static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            requests.add(request);
            String answer = request.contains("/setAccessPin")
                    ? "{\"resultflag\":\"1\",\"message\":\"PIN set\"}"
                    : "{\"resultflag\":\"0\",\"message\":\"Try later\"}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("belririo.endpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/notes");
    }

    static void stop() {
        System.clearProperty("belririo.endpoint");
        server.stop(0);
    }
}

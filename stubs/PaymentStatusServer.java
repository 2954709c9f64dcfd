/*
 * Stand-in for the payment gateway's status endpoint, not the gateway itself: a plain HTTP server
 * on 127.0.0.1, built on the JDK's com.sun.net.httpserver, for the tests and the example only.
 * GET /api_check_status.php?order_id=ID answers 200 {"status":"PENDING"} for any order (a payment
 * stand-in answers unpaid), 200 with the status and amount that a test's own setStatus call gave
 * that order, and 400 with {"error":"order_id is missing"} when order_id is missing or empty.
 * On its own: java -cp target/test-classes com.dratalor.PaymentStatusServer PORT
 */
package com.dratalor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentStatusServer {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    private PaymentStatusServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api_check_status.php", this::handle);
        server.start();
    }

    /** Starts serving on the given port of 127.0.0.1; 0 picks a free one. */
    public static PaymentStatusServer start(int port) throws IOException {
        return new PaymentStatusServer(port);
    }

    /** The address to give UpiPaymentChecker through the system property upi.status.url. */
    public String statusUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/api_check_status.php";
    }

    /** For tests only: what the server answers for this order from now on. */
    public void setStatus(String orderId, String status, double amount) {
        answers.put(orderId, "{\"status\":\"" + status + "\",\"amount\":" + amount + "}");
    }

    /** How many status requests have arrived for this order. */
    public int requests(String orderId) {
        return requests.getOrDefault(orderId, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String orderId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("order_id=")) {
                orderId = URLDecoder.decode(pair.substring("order_id=".length()), StandardCharsets.UTF_8);
            }
        }
        int code = 200;
        String answer = "{\"error\":\"order_id is missing\"}";
        if (orderId == null || orderId.isEmpty()) {
            code = 400;
        } else {
            requests.merge(orderId, 1, Integer::sum);
            answer = answers.getOrDefault(orderId, "{\"status\":\"PENDING\"}");
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])).statusUrl());
    }
}

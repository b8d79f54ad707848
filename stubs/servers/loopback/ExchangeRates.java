// Stand-in for the live exchange-rates service at exchange_rates_url (its "live" call): a loopback server quoting from the rates it is given.
package loopback;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * GET /api/live?access_key=K&source=EUR&currencies=USD,GBP answers
 * {"success":true,"source":"EUR","quotes":{"EURUSD":1.1,...}}: each quote is the value of one unit
 * of the source in the target, worked out from the units of each currency per US dollar. A currency
 * it does not know is left out; an unknown source or a missing key gives success false and an error.
 */
public final class ExchangeRates {
    private final HttpServer server;
    private final Map<String, Double> perDollar = new HashMap<>();

    public ExchangeRates() throws IOException {
        perDollar.put("USD", 1.0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/live", this::live);
        server.start();
    }

    /** The units of currency that one US dollar buys. */
    public synchronized void setRate(String currency, double unitsPerDollar) {
        perDollar.put(currency, unitsPerDollar);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/live";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JsonObject quote(Map<String, String> query) {
        JsonObject out = new JsonObject();
        String source = query.getOrDefault("source", "USD");
        if (query.getOrDefault("access_key", "").isEmpty() || !perDollar.containsKey(source)) {
            out.addProperty("success", false);
            JsonObject error = new JsonObject();
            error.addProperty("code", query.getOrDefault("access_key", "").isEmpty() ? 101 : 201);
            error.addProperty("info", query.getOrDefault("access_key", "").isEmpty() ? "missing access key" : "invalid source currency");
            out.add("error", error);
            return out;
        }
        JsonObject quotes = new JsonObject();
        for (String target : query.getOrDefault("currencies", "").split(",")) {
            if (perDollar.containsKey(target)) quotes.addProperty(source + target, perDollar.get(target) / perDollar.get(source));
        }
        out.addProperty("success", true);
        out.addProperty("timestamp", System.currentTimeMillis() / 1000);
        out.addProperty("source", source);
        out.add("quotes", quotes);
        return out;
    }

    private void live(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = quote(query).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}

/*
 * Stand-in for the payment REST API, a server that can't be had here. It listens on 127.0.0.1 on
 * a free port and does the work in memory: it knows the API keys it was given, creates charges
 * (captured, or only authorized with capture=false), refunds, voids and captures them, and issues
 * card tokens. What it refuses it answers with {"error": message}, as the API does.
 */
package paymentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentApiServer {
    private final HttpServer server;
    private final Set<String> apiKeys;
    private final Map<String, Map<String, String>> charges = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> cards = new ConcurrentHashMap<>();
    private int sequence;

    public PaymentApiServer(String... apiKeys) throws IOException {
        this.apiKeys = new HashSet<>(Arrays.asList(apiKeys));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored charge: the fields it was created with and its state; null if unknown. */
    public Map<String, String> charge(String token) {
        return charges.get(token);
    }

    /** The card fields a card token was issued for; null if unknown. */
    public Map<String, String> card(String token) {
        return cards.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().split("/"), form);
        } catch (Refusal refusal) {
            reply = "{\"error\": \"" + refusal.getMessage() + "\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String method, String[] path, Map<String, String> form) {
        if (!"POST".equals(method)) {
            throw new Refusal("Unsupported method " + method);
        }
        if (!apiKeys.contains(form.get("key"))) {
            throw new Refusal("Invalid API key");
        }
        // path[0] is empty: "/charges/{token}/refund" splits into "", "charges", token, "refund"
        if (path.length == 3 && "cards".equals(path[1]) && "tokenize".equals(path[2])) {
            Map<String, String> card = checkedCard(form);
            String token = "card_" + (++sequence);
            cards.put(token, card);
            return "{\"token\": \"" + token + "\"}";
        }
        if (path.length == 2 && "charges".equals(path[1])) {
            return toJson(createCharge(form));
        }
        if (path.length == 4 && "charges".equals(path[1])) {
            Map<String, String> charge = charges.get(path[2]);
            if (charge == null) {
                throw new Refusal("No such charge: " + path[2]);
            }
            if ("refund".equals(path[3])) {
                refund(charge, form.get("amount"));
            } else if ("void".equals(path[3])) {
                charge.put("voided", "true");
            } else if ("capture".equals(path[3])) {
                // A voided charge can no longer be captured: it is returned as it stands
                if (!Boolean.parseBoolean(charge.get("voided"))) {
                    charge.put("captured", "true");
                }
            } else {
                throw new Refusal("Unknown action " + path[3]);
            }
            return toJson(charge);
        }
        throw new Refusal("Unknown path");
    }

    private Map<String, String> createCharge(Map<String, String> form) {
        Map<String, String> charge = checkedCard(form);
        int amount = parseAmount(form.get("amount"));
        if (amount <= 0) {
            throw new Refusal("Invalid amount");
        }
        int id = ++sequence;
        charge.put("token", "ch_" + id);
        charge.put("reference_id", "ref_" + id);
        charge.put("amount", String.valueOf(amount));
        charge.put("refunded", "false");
        charge.put("amount_refunded", "0");
        charge.put("captured", String.valueOf(!"false".equals(form.get("capture"))));
        charge.put("voided", "false");
        for (String field : new String[] {"account_token", "description", "currency", "customer_id"}) {
            charge.put(field, String.valueOf(form.get(field)));
        }
        charges.put(charge.get("token"), charge);
        return charge;
    }

    private static void refund(Map<String, String> charge, String amountField) {
        int amount = Integer.parseInt(charge.get("amount"));
        int refunded = Integer.parseInt(charge.get("amount_refunded"));
        int refund = parseAmount(amountField);
        if (refund <= 0 || refunded + refund > amount) {
            throw new Refusal("Refund amount exceeds the charge");
        }
        charge.put("amount_refunded", String.valueOf(refunded + refund));
        charge.put("refunded", "true");
    }

    /** A swiped card's raw data, or a keyed number that passes the Luhn check. */
    private static Map<String, String> checkedCard(Map<String, String> form) {
        Map<String, String> card = new HashMap<>();
        String raw = form.get("card");
        if (raw != null && !raw.isEmpty()) {
            card.put("card", raw);
            return card;
        }
        String number = String.valueOf(form.get("card[number]")).replaceAll("[ -]", "");
        if (!number.matches("[0-9]{12,19}") || !passesLuhn(number)) {
            throw new Refusal("Your card number is incorrect");
        }
        card.put("last4", number.substring(number.length() - 4));
        card.put("exp_month", form.get("card[exp_month]"));
        card.put("exp_year", form.get("card[exp_year]"));
        return card;
    }

    private static boolean passesLuhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static int parseAmount(String amount) {
        try {
            return Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            throw new Refusal("Invalid amount");
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String toJson(Map<String, String> charge) {
        return "{\"token\": \"" + charge.get("token") + "\", \"amount\": " + charge.get("amount")
                + ", \"refunded\": " + charge.get("refunded") + ", \"amount_refunded\": "
                + charge.get("amount_refunded") + ", \"reference_id\": \"" + charge.get("reference_id")
                + "\", \"captured\": " + charge.get("captured") + ", \"voided\": " + charge.get("voided") + "}";
    }

    private static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }
}

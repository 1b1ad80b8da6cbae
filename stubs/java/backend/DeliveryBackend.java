package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the delivery backend that RetrofitAPIs calls: a small working server on the JDK's
 * HTTP server, answering the form-encoded POSTs under /api/. Drivers and orders come from a JSON
 * data file; what the app tells it (modes, tokens, locations, order states) is kept in memory.
 * Run: DeliveryBackend PORT DATA_FILE, then point the app at http://127.0.0.1:PORT/api/.
 */
public class DeliveryBackend {

    public final Map<String, Integer> modes = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, double[]> locations = new HashMap<>();
    private final JsonArray drivers;
    private final JsonArray orders;
    private final HttpServer server;

    public DeliveryBackend(int port, Path data) throws IOException {
        JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        drivers = json.getAsJsonArray("drivers");
        orders = json.getAsJsonArray("orders");
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            int net = 0;
            for (JsonElement item : order.getAsJsonArray("items")) {
                JsonObject product = item.getAsJsonObject();
                int subTotal = product.get("price").getAsInt() * product.get("item_no").getAsInt();
                product.addProperty("sub_total", subTotal);
                net += subTotal;
            }
            order.addProperty("total_net", net);
            order.addProperty("total", net + order.get("delivery_price").getAsDouble());
            order.addProperty("done", false);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new DeliveryBackend(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Delivery backend stand-in on http://127.0.0.1:" + args[0] + "/api/");
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject order(int id) {
        for (JsonElement order : orders) {
            if (order.getAsJsonObject().get("id").getAsInt() == id) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        String driverId = form.containsKey("user_id") ? form.get("user_id") : form.get("driver_id");
        JsonObject driver = null;
        for (JsonElement element : drivers) {
            if (element.getAsJsonObject().get("user_id").getAsString().equals(driverId)) {
                driver = element.getAsJsonObject();
            }
        }
        JsonObject reply = new JsonObject();
        int code = 200;
        switch (exchange.getRequestURI().getPath().substring("/api/".length())) {
            case "store/delivers": {
                boolean authorized = driver != null && driver.get("phone").getAsString().equals(form.get("phone"));
                reply.addProperty("authorized", authorized);
                reply.addProperty("data", authorized ? driver.get("interval").getAsInt() : 0);
                break;
            }
            case "delivers/orders": {
                JsonArray list = new JsonArray();
                JsonArray messages = new JsonArray();
                for (JsonElement order : orders) {
                    if (order.getAsJsonObject().get("driver_id").getAsString().equals(driverId)) {
                        list.add(order);
                    }
                }
                if (driver == null) {
                    messages.add("السائق غير مسجل");
                }
                reply.addProperty("status", driver != null);
                reply.add("messages", messages);
                reply.add("data", list);
                break;
            }
            case "delivers/orders/status": {
                int status = Integer.parseInt(form.get("status"));
                JsonObject order = order(Integer.parseInt(form.get("order")));
                boolean open = order != null && order.get("driver_id").getAsString().equals(driverId)
                        && !order.get("done").getAsBoolean();
                if (open && (status == 4 || status == 5)) {
                    order.addProperty("done", true);
                    reply.addProperty("msg", status - 4);
                } else {
                    reply.addProperty("msg", 2);
                }
                break;
            }
            case "delivers/status": {
                if (driver == null) {
                    code = 404;
                    break;
                }
                boolean delivering = false;
                for (JsonElement order : orders) {
                    delivering |= order.getAsJsonObject().get("driver_id").getAsString().equals(driverId)
                            && !order.getAsJsonObject().get("done").getAsBoolean();
                }
                int msg = !form.get("mode").equals("0") ? 0 : delivering ? 2 : 1;
                modes.put(driverId, msg == 1 ? 0 : 1);
                reply.addProperty("msg", msg);
                break;
            }
            case "store/token":
                if (driver != null) {
                    tokens.put(driverId, form.get("token"));
                }
                reply.addProperty("msg", driver != null);
                break;
            case "store/addresses":
                if (driver != null) {
                    locations.put(driverId, new double[]{Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lang"))});
                }
                reply.addProperty("msg", driver != null);
                break;
            default:
                code = 404;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (code == 200) {
                out.write(body);
            }
        }
    }
}

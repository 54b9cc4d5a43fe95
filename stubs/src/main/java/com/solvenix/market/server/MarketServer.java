// Stand-in for the game's market server (not available): an in-memory HTTP server on 127.0.0.1 that answers the six
// myApi/v1 calls of MarketEndPointDao (JSON POSTs, gzip bodies accepted). Point the client at it with the system
// property market.rootUrl set to getRootUrl().
package com.solvenix.market.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

public class MarketServer implements HttpHandler {

    private static final String PATH = "/_ah/api/myApi/v1/";
    // Listings (sold ones included until claimed) a player may have at once.
    private static final int MAX_ITEMS_PER_PLAYER = 10;

    private static class Item {
        String guid;
        int itemId;
        int price;
        String uid;
        Date insertDate;
        Date buyDate;
        String buyerUid;
    }

    private final HttpServer server;
    // Listings by item guid, oldest first.
    private final Map<String, Item> items = new LinkedHashMap<>();

    private MarketServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts a server on the loopback address; port 0 takes a free port.
     */
    public static MarketServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MarketServer marketServer = new MarketServer(httpServer);
        httpServer.createContext(PATH, marketServer);
        httpServer.start();
        return marketServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/_ah/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getRootUrl());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String body = readBody(exchange);
            String call = exchange.getRequestURI().getPath().substring(PATH.length());
            reply = "POST".equals(exchange.getRequestMethod()) ? answer(call, body) : null;
            if (reply == null) {
                status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = null;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        if (bytes.length > 0 && "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private JsonObject answer(String call, String body) {
        if (call.startsWith("findBestPrice/")) {
            Item best = cheapest(Integer.parseInt(call.substring("findBestPrice/".length())), null);
            JsonObject reply = new JsonObject();
            reply.addProperty("price", best == null ? 0 : best.price);
            return reply;
        } else if (call.startsWith("findPlayerItems/")) {
            return playerItems(call.substring("findPlayerItems/".length()));
        }
        JsonObject params = JsonParser.parseString(body).getAsJsonObject();
        if ("putOnSaleCard".equals(call)) {
            return putOnSale(params.get("itemId").getAsInt(), params.get("price").getAsInt(),
                    params.get("itemGuid").getAsString(), params.get("uid").getAsString());
        } else if ("takeFromSale".equals(call)) {
            return takeFromSale(sellerItem(params), params.get("forceRemove").getAsBoolean());
        } else if ("buyItem".equals(call)) {
            return buy(params.get("itemId").getAsInt(), params.get("price").getAsInt(), params.get("uid").getAsString());
        } else if ("finalizeSell".equals(call)) {
            return finalizeSell(sellerItem(params));
        }
        return null;
    }

    /**
     * 0 listed, 1 the guid is already listed, 2 the player has too many listings.
     */
    private JsonObject putOnSale(int itemId, int price, String guid, String uid) {
        if (items.containsKey(guid)) {
            return result(1);
        }
        int count = 0;
        for (Item item : items.values()) {
            count += item.uid.equals(uid) ? 1 : 0;
        }
        if (count >= MAX_ITEMS_PER_PLAYER) {
            return result(2);
        }
        Item item = new Item();
        item.guid = guid;
        item.itemId = itemId;
        item.price = price;
        item.uid = uid;
        item.insertDate = new Date();
        items.put(guid, item);
        return result(0);
    }

    /**
     * 0 withdrawn, 1 already sold, 2 no such listing. forceRemove (a listing the seller holds no card for) drops a sold
     * listing too.
     */
    private JsonObject takeFromSale(Item item, boolean forceRemove) {
        if (item == null) {
            return result(2);
        }
        if (item.buyDate != null && !forceRemove) {
            return result(1);
        }
        items.remove(item.guid);
        return result(0);
    }

    /**
     * Buys the cheapest unsold listing of the card not by the buyer: 0 bought at its price, 1 it costs more than offered
     * (bestPrice tells how much), 2 none left.
     */
    private JsonObject buy(int itemId, int price, String uid) {
        Item best = cheapest(itemId, uid);
        if (best == null) {
            return result(2);
        }
        if (best.price > price) {
            JsonObject reply = result(1);
            reply.addProperty("bestPrice", best.price);
            return reply;
        }
        best.buyDate = new Date();
        best.buyerUid = uid;
        JsonObject reply = result(0);
        reply.addProperty("transactionPrice", best.price);
        return reply;
    }

    /**
     * 0 the sold listing is claimed (and removed) for its price, 1 no such listing, 2 not sold yet.
     */
    private JsonObject finalizeSell(Item item) {
        if (item == null) {
            return result(1);
        }
        if (item.buyDate == null) {
            return result(2);
        }
        items.remove(item.guid);
        JsonObject reply = result(0);
        reply.addProperty("price", item.price);
        return reply;
    }

    /**
     * The seller's listings; no "items" key when there are none.
     */
    private JsonObject playerItems(String uid) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray list = new JsonArray();
        for (Item item : items.values()) {
            if (item.uid.equals(uid)) {
                JsonObject json = new JsonObject();
                json.addProperty("itemGuid", item.guid);
                json.addProperty("itemId", item.itemId);
                json.addProperty("price", item.price);
                json.addProperty("insertDate", format.format(item.insertDate));
                if (item.buyDate != null) {
                    json.addProperty("buyDate", format.format(item.buyDate));
                    json.addProperty("buyerUid", item.buyerUid);
                }
                list.add(json);
            }
        }
        JsonObject reply = new JsonObject();
        if (list.size() > 0) {
            reply.add("items", list);
        }
        return reply;
    }

    /**
     * The cheapest unsold listing of the card, leaving out those of exceptUid; the oldest wins a tie.
     */
    private Item cheapest(int itemId, String exceptUid) {
        Item best = null;
        for (Item item : items.values()) {
            if (item.itemId == itemId && item.buyDate == null && !item.uid.equals(exceptUid)
                    && (best == null || item.price < best.price)) {
                best = item;
            }
        }
        return best;
    }

    private Item sellerItem(JsonObject params) {
        Item item = items.get(params.get("itemGuid").getAsString());
        return item != null && item.uid.equals(params.get("uid").getAsString()) ? item : null;
    }

    private static JsonObject result(int result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return reply;
    }
}

// Stand-in for the bank-sync backend (/api/se/v6/*), part of the loopback server: customers and connections kept in the
// database stand-in's tree; the demo bank's own books, which the backend fetches from, in memory.
package loopback;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ServerValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A customer is bank/saltedge/ids/<uid> {cid, type}; a connection is bank/saltedge/connections/<uid>/<id>
 * {state (1 active, 9 destroyed, else the bank ended the consent), p_code, p_name, cc, cdTs, lsuTs}, beside the app's
 * links of its bank accounts, <bank account id> {name, id}. The bank's consent page is a link under the server's own
 * address; a connection counts as made or renewed as soon as the backend is asked for it. Making, renewing or
 * refreshing a connection fetches the user's books at the demo bank into usersDatabase/<uid>: accounts not yet there
 * (position -1, so that the app offers them as found accounts), their balances (accountValues) and the transactions
 * not yet delivered, uncategorised, under the name that the app gave the account.
 */
public final class BankSync {
    /** The demo bank's books: per uid, the accounts by id. */
    private static final Map<String, Map<String, Account>> BOOKS = new ConcurrentHashMap<>();

    private static final class Account {
        final String name, currency;
        final double balance;
        final List<Map<String, Object>> transactions = new ArrayList<>();

        Account(String name, String currency, double balance) {
            this.name = name;
            this.currency = currency;
            this.balance = balance;
        }
    }

    /** The user holds an account at the demo bank (currency as the app writes it, e.g. "EUR - €"). */
    public static void account(String uid, String id, String name, String currency, double balance) {
        BOOKS.computeIfAbsent(uid, u -> new LinkedHashMap<>()).put(id, new Account(name, currency, balance));
    }

    /** The bank books a transaction on the account: a negative amount is an expense; category is the bank's own. */
    public static void transaction(String uid, String accountId, String id, long madeOn, double amount, String description, String category) {
        Map<String, Object> t = new HashMap<>();
        t.put("_id", id);
        t.put("ei", amount < 0 ? 0 : 1);
        t.put("value", Math.abs(amount));
        t.put("date", madeOn);
        t.put("_v_date", madeOn);
        t.put("_fromTo", description);
        t.put("_cat", category);
        t.put("state", 0);
        BOOKS.get(uid).get(accountId).transactions.add(t);
    }

    static JsonObject handle(BackendServer server, String path, JsonObject in) {
        JsonObject id = BackendServer.token(in, "token");
        if (id == null || !in.has("uid") || !id.get("uid").getAsString().equals(in.get("uid").getAsString())) {
            return BackendServer.error(401, "invalid token");
        }
        String uid = id.get("uid").getAsString();
        String connections = "bank/saltedge/connections/" + uid;
        long now = System.currentTimeMillis();
        JsonObject out = new JsonObject();
        switch (path) {
            case "user/new": {
                String cid = "cid-" + uid;
                Map<String, Object> ids = new HashMap<>();
                ids.put("cid", cid);
                ids.put("type", in.has("api_type") ? in.get("api_type").getAsInt() : 0);
                server.db("bank/saltedge/ids/" + uid).setValue(ids);
                in.addProperty("se_cid", cid);
                return connect(server, uid, null, in, now);
            }
            case "connection/new":
                return connect(server, uid, null, in, now);
            case "connection/reconnect":
            case "connection/refresh": {
                String conn = in.get("se_connection_id").getAsString();
                DataSnapshot c = snapshot(server, connections + "/" + conn);
                if (!c.hasChild("state") || c.child("state").getValue(Integer.class) == 9) return BackendServer.error(404, "connection not found");
                if (path.equals("connection/reconnect")) return connect(server, uid, conn, in, now);
                // A refresh needs the consent in force; the bank is asked in the background, with no page to open.
                if (c.child("state").getValue(Integer.class) != 1) {
                    out = BackendServer.error(409, "consent expired");
                    out.addProperty("error_class", "ConsentExpired");
                    out.addProperty("reconnect_required", true);
                    return out;
                }
                fetch(server, uid, conn, now);
                out.addProperty("success", true);
                out.addProperty("se_cid", in.has("se_cid") ? in.get("se_cid").getAsString() : "");
                return out;
            }
            case "connection/list": {
                JsonArray list = new JsonArray();
                for (DataSnapshot c : snapshot(server, connections).getChildren()) {
                    if (!c.hasChild("state")) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.getKey());
                    o.addProperty("provider_code", c.child("p_code").getValue(String.class));
                    o.addProperty("provider_name", c.child("p_name").getValue(String.class));
                    o.addProperty("country_code", c.child("cc").getValue(String.class));
                    o.addProperty("status", c.child("state").getValue(Integer.class) == 1 ? "active" : "inactive");
                    o.addProperty("created_at_ms", c.child("cdTs").getValue(Long.class));
                    o.addProperty("updated_at_ms", c.child("lsuTs").getValue(Long.class));
                    o.addProperty("last_online_check_ms", c.child("lsuTs").getValue(Long.class));
                    list.add(o);
                }
                out.add("list", list);
                return out;
            }
            case "connection/delete":
                server.db(connections + "/" + in.get("se_connection_id").getAsString() + "/state").setValue(9);
                out.addProperty("status_code", 200);
                return out;
            case "transaction/duplicate":
            case "transaction/learn":
                out.addProperty("status_code", 200);
                out.addProperty("se_cid", in.has("se_cid") ? in.get("se_cid").getAsString() : ""); // the app reads success from it
                return out;
            default:
                return BackendServer.error(404, "unknown path " + path);
        }
    }

    private static DataSnapshot snapshot(BackendServer server, String path) {
        return server.db(path).get().getResult();
    }

    /** Makes (or renews) a connection at the demo bank, fetches its data and answers with the customer and the consent page. */
    private static JsonObject connect(BackendServer server, String uid, String conn, JsonObject in, long now) {
        String connections = "bank/saltedge/connections/" + uid;
        if (conn == null) {
            conn = server.db(connections).push().getKey();
            Map<String, Object> c = new HashMap<>();
            c.put("p_code", "demo_bank_xf");
            c.put("p_name", "Demo Bank");
            c.put("cc", "XF");
            c.put("cdTs", now);
            server.db(connections + "/" + conn).updateChildren(c);
        }
        server.db(connections + "/" + conn + "/state").setValue(1);
        fetch(server, uid, conn, now);
        JsonObject out = new JsonObject();
        out.addProperty("se_cid", in.has("se_cid") ? in.get("se_cid").getAsString() : "");
        out.addProperty("redirect_url", server.address() + "/connect/" + conn);
        return out;
    }

    /** Writes what the bank holds and the user's tree lacks, and notes the connection's last update. */
    private static void fetch(BackendServer server, String uid, String conn, long now) {
        String root = "usersDatabase/" + uid;
        DataSnapshot accounts = snapshot(server, root + "/accounts");
        DataSnapshot links = snapshot(server, "bank/saltedge/connections/" + uid + "/" + conn);
        List<String> delivered = new ArrayList<>();
        for (DataSnapshot t : snapshot(server, root + "/transactions").getChildren()) delivered.add(t.child("_id").getValue(String.class));
        for (Map.Entry<String, Account> e : BOOKS.getOrDefault(uid, new HashMap<>()).entrySet()) {
            Account a = e.getValue();
            // The app's account: the one the user linked, else the one this backend wrote.
            String key = links.child(e.getKey()).child("id").getValue(String.class), name = a.name;
            for (DataSnapshot c : accounts.getChildren()) {
                if (key == null && e.getKey().equals(c.child("bs_id").getValue(String.class)) && !Integer.valueOf(1).equals(c.child("state").getValue(Integer.class))) {
                    key = c.getKey();
                }
                if (c.getKey().equals(key)) name = c.child("name").getValue(String.class);
            }
            if (links.hasChild(e.getKey() + "/name")) name = links.child(e.getKey()).child("name").getValue(String.class);
            if (key == null) {
                key = server.db(root + "/accounts").push().getKey();
                Map<String, Object> n = new HashMap<>();
                n.put("name", a.name);
                n.put("isoCurrency", a.currency);
                n.put("initialFunds", 0);
                n.put("creationDate", now);
                n.put("visibility", 1);
                n.put("exchangeRate", 1);
                n.put("autoExRate", 0);
                n.put("position", -1);
                n.put("notes", "");
                n.put("state", 0);
                n.put("bs_id", e.getKey());
                n.put("bs_conn_id", conn);
                n.put("ts", ServerValue.TIMESTAMP);
                server.db(root + "/accounts/" + key).setValue(n);
            }
            server.db(root + "/accountValues/" + key + "/val").setValue(a.balance);
            for (Map<String, Object> t : a.transactions) {
                if (delivered.contains(t.get("_id"))) continue;
                Map<String, Object> n = new HashMap<>(t);
                n.put("account", name);
                n.put("ts", ServerValue.TIMESTAMP);
                server.db(root + "/transactions").push().setValue(n);
            }
        }
        server.db("bank/saltedge/connections/" + uid + "/" + conn + "/lsuTs").setValue(now);
    }
}

// Stand-in for the bank-sync backend (/api/se/v6/*), part of the loopback server: customers and connections kept in the database stand-in's tree.
package loopback;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A customer is bank/saltedge/ids/<uid> {cid, type}; a connection is bank/saltedge/connections/<uid>/<id>
 * {state (1 active, 9 destroyed), p_code, p_name, cc, cdTs, lsuTs}. The bank's consent page is a link under
 * the server's own address; the connection counts as made as soon as the backend is asked for it.
 */
final class BankSync {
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
                return connect(server, connections, null, in, now);
            }
            case "connection/new":
                return connect(server, connections, null, in, now);
            case "connection/reconnect":
            case "connection/refresh": {
                String conn = in.get("se_connection_id").getAsString();
                if (!snapshot(server, connections + "/" + conn).exists()) return BackendServer.error(404, "connection not found");
                server.db(connections + "/" + conn + "/lsuTs").setValue(now);
                out = connect(server, connections, conn, in, now);
                out.addProperty("success", true);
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
                return out;
            default:
                return BackendServer.error(404, "unknown path " + path);
        }
    }

    private static DataSnapshot snapshot(BackendServer server, String path) {
        return server.db(path).get().getResult();
    }

    /** Makes (or renews) a connection at a demo bank and answers with the customer and the consent page. */
    private static JsonObject connect(BackendServer server, String connections, String conn, JsonObject in, long now) {
        if (conn == null) {
            conn = server.db(connections).push().getKey();
            Map<String, Object> c = new HashMap<>();
            c.put("state", 1);
            c.put("p_code", "demo_bank_xf");
            c.put("p_name", "Demo Bank");
            c.put("cc", "XF");
            c.put("cdTs", now);
            c.put("lsuTs", now);
            server.db(connections + "/" + conn).setValue(c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("se_cid", in.has("se_cid") ? in.get("se_cid").getAsString() : "");
        out.addProperty("redirect_url", server.address() + "/connect/" + conn);
        return out;
    }
}

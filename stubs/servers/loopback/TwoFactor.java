// Stand-in for the user backend's two-factor endpoints (/api/user/2fa/*), part of the loopback server.
package loopback;

import com.google.gson.JsonObject;

final class TwoFactor {
    static JsonObject handle(BackendServer server, String path, JsonObject in) {
        return BackendServer.error(404, "unknown path " + path);
    }
}

/* Stand-in server part: login and staff profiles (see StubServer). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class AuthApi {

    private AuthApi() {
    }

    static void register(StubServer s) {
        s.on("api/login", p -> {
            JSONObject user = s.find("users", "email", p.get("email"));
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                return StubServer.reply("401", "Email atau password salah");
            }
            JSONObject data = new JSONObject(user.toString());
            data.remove("password");
            return StubServer.ok().put("data", data);
        });
        s.on("api/detail_profile", p -> {
            if (s.user(p) == null) {
                return StubServer.expired();
            }
            JSONObject amil = s.find("users", "email", p.get("email"));
            if (amil == null) {
                amil = s.find("users", "nra", p.get("email"));
            }
            if (amil == null) {
                return StubServer.reply("404", "Amil tidak ditemukan");
            }
            JSONObject out = new JSONObject(amil.toString());
            out.remove("password");
            out.put("functions", new JSONArray().put(amil.optString("function")));
            return StubServer.ok().put("amil", out);
        });
    }
}

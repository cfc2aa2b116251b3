/* Stand-in server part: events, their sessions (kegiatan) and participants (see StubServer). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EventApi {

    private EventApi() {
    }

    static void register(StubServer s) {
        s.on("api/get_list_event", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject event : s.table("events")) {
                if (event.getString("org").equals(user.getString("orgfull"))) {
                    rows.add(event);
                }
            }
            return StubServer.ok().put("events", StubServer.page(rows, p));
        });
        s.on("api/get_presensi", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            JSONArray sessions = new JSONArray();
            for (JSONObject row : s.table("kegiatan_event")) {
                if (row.getString("id_event").equals(p.get("id_event"))) {
                    sessions.put(row);
                }
            }
            return StubServer.ok().put("peserta", sessions);
        });
        s.on("api/get_detail_peserta", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            for (JSONObject row : s.table("peserta")) {
                if (row.getString("id").equals(p.get("id_peserta"))
                        && (p.get("id_event") == null || row.getString("id_event").equals(p.get("id_event")))) {
                    JSONArray meta = new JSONArray().put(new JSONObject().put("Nama Lembaga", row.optString("instansi")))
                            .put(new JSONObject().put("Komisi", row.optString("komisi")))
                            .put(new JSONObject().put("Bis City Tour", row.optString("bis_city_tour")))
                            .put(new JSONObject().put("Bis Pembukaan", row.optString("bis_pembukaan")));
                    JSONObject event = s.find("events", "id", row.getString("id_event"));
                    return StubServer.ok().put("detail", new JSONObject(row.toString()).put("meta", meta)
                            .put("event", event == null ? "" : event.getString("nama"))
                            .put("perlengkapan", row.has("perlengkapan") ? row.getJSONArray("perlengkapan") : new JSONArray()));
                }
            }
            return StubServer.reply("404", "Peserta tidak ditemukan");
        });
    }
}

/* Stand-in server part: queue tickets per event session, and event participants (see StubServer). */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QueueApi {

    private QueueApi() {
    }

    static void register(StubServer s) {
        s.on("api/get_last_antrian", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            return StubServer.ok().put("queue", String.valueOf(tickets(s, p)));
        });
        s.on("api/get_print_antrian", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            String queue = String.valueOf(tickets(s, p) + 1);
            s.table("antrian").add(new JSONObject().put("org", user.getString("orgfull"))
                    .put("event_id", p.get("event_id")).put("presence_id", p.get("presence_id")).put("queue", queue));
            return StubServer.ok().put("queue", queue);
        });
        s.on("api/get_list_peserta_by_event", p -> participants(s, p, false));
        s.on("api/ajax_peserta_data", p -> participants(s, p, true));
        s.on("api/register_peserta", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            for (JSONObject row : s.table("peserta")) {
                if (row.getString("id_event").equals(p.get("id_event")) && !p.get("email").isEmpty()
                        && row.getString("email").equalsIgnoreCase(p.get("email"))) {
                    return StubServer.reply("404", "Email sudah terdaftar");
                }
            }
            // the event and a number, 4 characters: the desk's scanners take participant ids of at most 4
            String id = p.get("id_event") + String.format("%02d", s.table("peserta").size() + 1);
            s.table("peserta").add(new JSONObject().put("id", id).put("id_event", p.get("id_event"))
                    .put("org", user.getString("orgfull")).put("nama", p.get("nama")).put("email", p.get("email"))
                    .put("hp", p.get("hp")).put("instansi", "").put("foto", "").put("ttd", ""));
            return StubServer.ok().put("status", "Registrasi berhasil");
        });
    }

    /** Tickets already given for the request's event session. */
    private static int tickets(StubServer s, Map<String, String> p) throws JSONException {
        int count = 0;
        for (JSONObject row : s.table("antrian")) {
            if (row.getString("event_id").equals(p.get("event_id")) && row.getString("presence_id").equals(p.get("presence_id"))) {
                count++;
            }
        }
        return count;
    }

    /** The user's participants, of the event "id_event" when given, matching "keyword", page "p". */
    private static JSONObject participants(StubServer s, Map<String, String> p, boolean total) throws JSONException {
        JSONObject user = s.user(p);
        if (user == null) {
            return StubServer.reply("301", "Page is Forbidden");
        }
        String event = p.get("id_event");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.table("peserta")) {
            JSONObject of = s.find("events", "id", row.getString("id_event"));
            String org = of != null ? of.getString("org") : row.optString("org");
            if (org.equals(user.getString("orgfull")) && (event == null || event.equals(row.getString("id_event")))
                    && StubServer.matches(row, p.get("keyword"))) {
                rows.add(row);
            }
        }
        JSONObject reply = StubServer.ok().put("peserta", StubServer.page(rows, p));
        return total ? reply.put("total", String.valueOf(rows.size())) : reply;
    }
}

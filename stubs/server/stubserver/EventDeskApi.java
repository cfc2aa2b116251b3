/*
 * Stand-in server part: the event desk (see StubServer). Participant attendance per session, ID cards,
 * the event's kit items handed over, the participant's photo and signature, and the registration short link.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

final class EventDeskApi {

    private EventDeskApi() {
    }

    static void register(StubServer s) {
        s.on("api/post_presensi", p -> attend(s, p, p.get("id_peserta"), p.get("id_event"), p.get("id_presensi")));
        s.on("api/get_presence_new", p -> attend(s, p, p.get("participants_id"), p.get("event_id"), p.get("presence_id")));
        s.on("api/save_id_card_event", p -> {
            JSONObject peserta = peserta(s, p, p.get("peserta"), p.get("event"));
            if (peserta == null) {
                return StubServer.reply("404", "Peserta tidak ditemukan");
            }
            peserta.put("idcard", p.get("idcard"));
            return StubServer.reply("000", "ID Card " + p.get("idcard") + " tersimpan");
        });
        s.on("api/get_perlengkapan_event", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            JSONArray items = new JSONArray();
            for (JSONObject item : s.table("perlengkapan_event")) {
                if (item.getString("id_event").equals(p.get("event"))) {
                    items.put(item);
                }
            }
            return StubServer.ok().put("perlengkapan", items);
        });
        s.on("api/get_seminarkit", p -> {
            JSONObject peserta = peserta(s, p, p.get("participants_id"), p.get("event_id"));
            JSONObject kit = null;
            for (JSONObject item : s.table("perlengkapan_event")) {
                if (item.getString("id").equals(p.get("kit")) && peserta != null
                        && item.getString("id_event").equals(peserta.getString("id_event"))) {
                    kit = item;
                }
            }
            if (kit == null) {
                return StubServer.reply("404", "Perlengkapan tidak ditemukan");
            }
            if (!peserta.has("perlengkapan")) {
                peserta.put("perlengkapan", new JSONArray());
            }
            peserta.getJSONArray("perlengkapan").put(new JSONObject().put(kit.getString("nama"), "Sudah Diterima"));
            return StubServer.ok();
        });
        s.on("api/post_foto_peserta", p -> image(s, p, "foto"));
        s.on("api/post_ttd_peserta", p -> image(s, p, "ttd"));
        s.on("filejson/simbalite/linkbitly.php", p -> StubServer.ok().put("linkbitly", s.baseUrl() + "reg"));
    }

    /** The participant of the request's org user, by id and (when given) event; null when unknown. */
    private static JSONObject peserta(StubServer s, Map<String, String> p, String id, String event) throws JSONException {
        if (s.user(p) == null) {
            return null;
        }
        for (JSONObject row : s.table("peserta")) {
            if (row.getString("id").equals(id) && (event == null || event.isEmpty() || row.getString("id_event").equals(event))) {
                return row;
            }
        }
        return null;
    }

    /** Records one participant's attendance at one session of an event, once. */
    private static JSONObject attend(StubServer s, Map<String, String> p, String id, String event, String session)
            throws JSONException {
        if (s.user(p) == null) {
            return StubServer.expired();
        }
        if (peserta(s, p, id, event) == null) {
            return StubServer.reply("400", "Peserta tidak ditemukan");
        }
        for (JSONObject row : s.table("presensi_peserta")) {
            if (row.getString("id_peserta").equals(id) && row.getString("id_event").equals(event)
                    && row.getString("id_presensi").equals(String.valueOf(session))) {
                return StubServer.reply("404", "Data Exist");
            }
        }
        s.table("presensi_peserta").add(new JSONObject().put("id_peserta", id).put("id_event", event)
                .put("id_presensi", String.valueOf(session)).put("device", p.getOrDefault("device", "")));
        return StubServer.reply("000", "Presensi tersimpan");
    }

    /** Stores a participant's image (Base64) and gives its address as the detail's field (foto / ttd). */
    private static JSONObject image(StubServer s, Map<String, String> p, String field) throws JSONException {
        JSONObject peserta = peserta(s, p, p.get("id_peserta"), p.get("id_event"));
        if (peserta == null) {
            return StubServer.reply("404", "Peserta tidak ditemukan");
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(p.getOrDefault(field, ""));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            return StubServer.reply("400", "Gambar kosong");
        }
        s.table("gambar_peserta").add(new JSONObject().put("id_peserta", peserta.getString("id"))
                .put("jenis", field).put("bytes", data.length));
        peserta.put(field, s.baseUrl() + "files/" + field + "_" + peserta.getString("id") + "_"
                + s.table("gambar_peserta").size() + (field.equals("foto") ? ".jpg" : ".png"));
        return StubServer.ok();
    }
}

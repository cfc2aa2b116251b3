/* Stand-in server part: event volunteers' attendance, requests (issues) and deposits (see StubServer). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class VolunteerApi {

    private VolunteerApi() {
    }

    static void register(StubServer s) {
        s.on("api/get_list_locaton_event", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            return StubServer.ok().put("lokasi", new JSONArray(where(s, "lokasi_event", "org", user.getString("orgfull"))));
        });
        s.on("api/form_checkin", p -> attend(s, p, "in"));
        s.on("api/form_sick", p -> attend(s, p, "sick"));
        s.on("api/form_checkout", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            JSONObject row = s.find("presensi_vo", "id", p.get("id"));
            if (row == null || !row.getString("email").equals(user.getString("email"))) {
                return StubServer.reply("400", "Presensi tidak ditemukan");
            }
            if (!row.getString("status").equals("in")) {
                return StubServer.reply("404", "Sudah checkout");
            }
            row.put("status", "out").put("checkout", now("HH:mm:ss"))
                    .put("longitude_out", p.get("longitude")).put("latitude_out", p.get("latitude"));
            return StubServer.ok();
        });
        s.on("api/get_list_presensi", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : where(s, "presensi_vo", "committee", p.get("id"))) {
                if (row.getString("email").equals(user.getString("email"))) {
                    rows.add(row);
                }
            }
            return StubServer.ok().put("presensi", page(rows, p));
        });
        s.on("api/get_issue_type", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            return StubServer.ok().put("issuetype", new JSONArray(s.table("issue_type")));
        });
        s.on("api/form_request_issue", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            JSONObject type = s.find("issue_type", "issue_type_id", p.get("issue_type_id"));
            JSONObject place = s.find("lokasi_event", "id", p.get("location_id"));
            if (type == null || place == null) {
                return StubServer.reply("400", "Jenis issue dan lokasi wajib diisi");
            }
            JSONObject row = new JSONObject().put("issue_id", "I" + (s.table("issue").size() + 1))
                    .put("committee", p.get("committee_id")).put("issue_name", p.get("issue_name"))
                    .put("notes", p.get("notes")).put("remark", p.get("remarks"))
                    .put("type_name", type.getString("type_name")).put("issue_type_id", type.getString("issue_type_id"))
                    .put("issue_date", p.get("issue_date")).put("location_name", place.getString("lokasi"))
                    .put("issue_status", p.get("issue_status"));
            s.table("issue").add(row);
            return StubServer.ok();
        });
        s.on("api/get_list_issue", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            return StubServer.ok().put("issue", page(where(s, "issue", "committee", p.get("id")), p));
        });
        s.on("api/get_close_issue", p -> {
            if (s.user(p) == null) {
                return StubServer.expired();
            }
            JSONObject row = s.find("issue", "issue_id", p.get("issue_id"));
            if (row == null) {
                return StubServer.reply("400", "Issue tidak ditemukan");
            }
            row.put("issue_status", p.get("issue_status"));
            return StubServer.ok();
        });
        // a pickup (FormPickup) and a deposit report (FormUploadSetor) are both stored as a deposit
        s.on("api/form_puickup", p -> {
            if (s.user(p) == null) {
                return StubServer.expired();
            }
            if (!p.getOrDefault("jumlah", "").matches("[0-9]+")) {
                return StubServer.reply("400", "Jumlah tidak valid");
            }
            JSONObject place = s.find("lokasi_event", "id", p.get("lokasi"));
            JSONObject row = new JSONObject(p).put("id", "D" + (s.table("deposit").size() + 1))
                    .put("committee", p.get("committee_id")).put("tanggal", now("yyyy-MM-dd"))
                    .put("resi", String.format(Locale.US, "RS%04d", s.table("deposit").size() + 1))
                    .put("lokasi", place == null ? p.get("lokasi") : place.getString("lokasi"))
                    .put("rekening", p.getOrDefault("rekening", "")).put("get_wi", "submit");
            row.remove("key");
            s.table("deposit").add(row);
            return StubServer.ok();
        });
        s.on("api/get_list_deposit_vo", p -> {
            if (s.user(p) == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            return StubServer.ok().put("lokasi", page(where(s, "deposit", "committee", p.get("commitee")), p));
        });
    }

    /** Check-in ("in") or sick report at a counter of the user's organisation; one open check-in a day. */
    private static JSONObject attend(StubServer s, Map<String, String> p, String status) throws JSONException {
        JSONObject user = s.user(p);
        if (user == null) {
            return StubServer.expired();
        }
        JSONObject place = s.find("lokasi_event", "id", p.get("idloc"));
        if (place == null || !place.getString("org").equals(user.getString("orgfull"))) {
            return StubServer.reply("400", "Lokasi tidak ditemukan");
        }
        String today = now("yyyy-MM-dd");
        for (JSONObject row : s.table("presensi_vo")) {
            if (row.getString("email").equals(user.getString("email")) && row.getString("tanggal").equals(today)
                    && !row.getString("status").equals("out")) {
                return StubServer.reply("404", "Anda sudah presensi hari ini");
            }
        }
        String id = String.valueOf(s.table("presensi_vo").size() + 1);
        s.table("presensi_vo").add(new JSONObject().put("id", id).put("email", user.getString("email"))
                .put("committee", p.get("id")).put("tanggal", today).put("status", status)
                .put("checkin", now("HH:mm:ss")).put("checkout", "00:00:00")
                .put("lokasi", place.getString("lokasi")).put("lokasi_id", place.getString("id"))
                .put("longitude", p.get("longitude")).put("latitude", p.get("latitude")).put("catatan", p.get("catatan")));
        return StubServer.ok().put("id", id).put("locationid", place.getString("id"));
    }

    /** Rows of a table whose field equals the value. */
    private static List<JSONObject> where(StubServer s, String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.table(table)) {
            if (row.optString(field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The page "p" of the rows, newest first. */
    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        List<JSONObject> newest = new ArrayList<>(rows);
        Collections.reverse(newest);
        return StubServer.page(newest, p);
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }
}

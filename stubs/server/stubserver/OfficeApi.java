/* Stand-in server part: requests to come to the office, their travel letters, and the temperature at arrival and departure (see StubServer). */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OfficeApi {

    private OfficeApi() {
    }

    static void register(StubServer s) {
        // one request per amil and date (dd/MM/yyyy, stored as yyyy-MM-dd) unless the earlier one was cancelled
        s.on("api/post_kehadiran_kekantor", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            String tanggal = AmilApi.iso(p.get("tanggal"));
            for (JSONObject row : s.table("kehadiran_kantor")) {
                if (row.getString("email").equals(user.getString("email")) && row.getString("tanggal").equals(tanggal)
                        && !row.getString("status").equals("batal")) {
                    return StubServer.reply("404", "Tanggal sudah diajukan");
                }
            }
            JSONObject row = new JSONObject(p).put("id", String.valueOf(s.table("kehadiran_kantor").size() + 1))
                    .put("email", user.getString("email")).put("tanggal", tanggal).put("status", "request");
            row.remove("key");
            s.table("kehadiran_kantor").add(row);
            return StubServer.reply("000", "Pengajuan terkirim, menunggu persetujuan");
        });
        s.on("api/get_list_kehadiran_kekantor", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject row : s.table("kehadiran_kantor")) {
                if (row.getString("email").equals(user.getString("email"))) {
                    mine.add(0, row);
                }
            }
            return StubServer.ok().put("kehadiran", StubServer.page(mine, p));
        });
        s.on("api/post_batal_kehadiran", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            JSONObject row = visit(s, p.get("id"), user.getString("orgfull"));
            if (row == null || !row.getString("email").equals(user.getString("email")) || !row.getString("status").equals("request")) {
                return StubServer.reply("301", "Pengajuan tidak dapat dibatalkan");
            }
            row.put("status", "batal");
            return StubServer.reply("000", "Pengajuan dibatalkan");
        });
        s.on("api/post_office_check", p -> temperature(s, p, "office_check", "Selamat datang di kantor"));
        s.on("api/post_check_suhu_out", p -> temperature(s, p, "suhu_pulang", "Terima kasih, hati-hati di jalan"));
        // the travel letter of an approved visit, at the path of the app's literal letter address
        s.on("amil/pdf_surat_jalan", p -> {
            JSONObject row = visit(s, p.get("id"), p.get("org"));
            return row == null || !row.getString("status").equals("approved") ? "<html><body>Surat tidak ditemukan</body></html>"
                    : "<html><body><h1>Surat Tugas</h1><p>" + s.find("users", "email", row.getString("email")).getString("name")
                    + " ke kantor pada " + row.getString("tanggal") + ": " + row.getString("keperluan") + "</p></body></html>";
        });
    }

    private static JSONObject visit(StubServer s, String id, String org) {
        for (JSONObject row : s.table("kehadiran_kantor")) {
            if (row.optString("id").equals(id) && row.optString("org").equals(org)) {
                return row;
            }
        }
        return null;
    }

    /** Stores a temperature (a number between 34 and 43) and answers it back. */
    private static JSONObject temperature(StubServer s, Map<String, String> p, String table, String status) throws org.json.JSONException {
        double suhu;
        try {
            suhu = Double.parseDouble(p.get("suhu").replace(',', '.'));
        } catch (NumberFormatException | NullPointerException e) {
            suhu = 0;
        }
        if (s.user(p) == null) {
            return StubServer.expired();
        } else if (suhu < 34 || suhu > 43) {
            return StubServer.reply("301", "Suhu tidak valid");
        }
        return AmilApi.store(s, table, p, status).put("suhu", String.valueOf(suhu));
    }
}

/* Stand-in server part: donors (muzaki), pick lists and cash-in transactions (see StubServer). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DonorApi {

    private DonorApi() {
    }

    static void register(StubServer s) {
        s.on("api/get_list_muzaki", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : s.table("muzaki")) {
                if (row.getString("org").equals(user.getString("orgfull")) && StubServer.matches(row, p.get("keyword"))) {
                    rows.add(row);
                }
            }
            return StubServer.ok().put("muzaki", StubServer.page(rows, p));
        });
        s.on("api/form_add_muzaki", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            for (JSONObject row : s.table("muzaki")) {
                if (row.getString("org").equals(user.getString("orgfull"))
                        && (same(row, p, "nik") || same(row, p, "email") || same(row, p, "handphone"))) {
                    return StubServer.reply("000", "Data Exist").put("npwz", row.getString("npwz"));
                }
            }
            int number = s.table("muzaki").size() + 1;
            JSONObject row = new JSONObject()
                    .put("org", user.getString("orgfull"))
                    .put("regno", String.format(Locale.US, "REG%05d", number))
                    .put("npwz", user.getString("orgfull") + String.format(Locale.US, "%08d", number))
                    .put("nama", p.get("nama")).put("nik", p.get("nik")).put("email", p.get("email"))
                    .put("handphone", p.get("handphone")).put("alamat", p.get("alamat")).put("gender", p.get("gender"))
                    .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            s.table("muzaki").add(row);
            return StubServer.ok().put("npwz", row.getString("npwz"));
        });
        s.on("api/get_kode_kegiatan", p -> codes(s, p, "kegiatan"));
        s.on("api/get_kode_akun", p -> codes(s, p, "via"));
        s.on("api/get_jenis_donasi", p -> codes(s, p, "jenis"));
        s.on("api/form_kas_masuk", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            JSONObject muzaki = s.find("muzaki", "npwz", p.get("subjek"));
            if (muzaki == null || !muzaki.getString("org").equals(user.getString("orgfull"))) {
                return StubServer.reply("400", "Muzaki tidak ditemukan");
            }
            Date now = new Date();
            String number = String.format(Locale.US, "%s/%s/KM/%05d", user.getString("orgfull"),
                    new SimpleDateFormat("yyyyMM", Locale.US).format(now), s.table("transaksi").size() + 1);
            JSONObject row = new JSONObject(p).put("no_transaksi", number).put("org", user.getString("orgfull"))
                    .put("npwz", muzaki.getString("npwz")).put("nama", muzaki.getString("nama"))
                    .put("waktu", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now))
                    .put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now))
                    .put("bsz", s.baseUrl() + "bsz/" + number);
            row.remove("key");
            s.table("transaksi").add(row);
            return StubServer.ok().put("tanggal", row.getString("tanggal")).put("waktu", row.getString("waktu"))
                    .put("bsz", row.getString("bsz")).put("no_transaksi", number);
        });
        s.on("api/get_detail_bsz", p -> {
            if (s.user(p) == null) {
                return StubServer.expired();
            }
            JSONObject row = s.find("transaksi", "no_transaksi", p.get("trans"));
            if (row == null) {
                return StubServer.reply("404", "Transaksi tidak ditemukan");
            }
            String kasName = row.optString("via");
            for (JSONObject via : s.table("via")) {
                if (via.getString("kode").replace(".", "").equals(row.optString("via"))) {
                    kasName = via.getString("nama").replaceFirst("^\\W+", "");
                }
            }
            String outName = row.optString("akun");
            for (JSONObject jenis : s.table("jenis")) {
                if (jenis.getString("kode").replace(".", "").equals(outName)) {
                    outName = jenis.getString("nama").trim();
                }
            }
            JSONObject cash = new JSONObject().put("out_name", outName).put("kas_name", kasName)
                    .put("lokasi", row.optString("lokasi")).put("datetime", row.getString("datetime"));
            return StubServer.ok().put("cash", new JSONArray().put(cash));
        });
    }

    private static boolean same(JSONObject row, Map<String, String> p, String field) {
        String value = p.get(field);
        return value != null && !value.matches("0*") && value.equals(row.optString(field));
    }

    private static JSONObject codes(StubServer s, Map<String, String> p, String table) throws org.json.JSONException {
        if (s.user(p) == null) {
            return StubServer.reply("301", "Page is Forbidden");
        }
        return StubServer.ok().put(table, new JSONArray(s.table(table)));
    }
}

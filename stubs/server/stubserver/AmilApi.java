/* Stand-in server part: the staff's (amil) ID card, offices, check-in QR, attendance lists and daily checks (see StubServer). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AmilApi {

    /** A 2x2 24-bit BMP whose bytes are all below 0x80, so it passes the server's text reply unchanged. */
    private static final String PHOTO = new String(new char[]{
            66, 77, 70, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 2,
            0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 16, 80, 16, 16, 80, 16, 0, 0, 16, 80, 16, 16, 80, 16, 0,
            0});

    private AmilApi() {
    }

    static void register(StubServer s) {
        s.on("uploads/foto_amil.bmp", p -> PHOTO);
        s.on("api/get_lokasi_absen", p -> {
            JSONArray kantor = new JSONArray();
            for (JSONObject row : s.table("lokasi_absen")) {
                if (row.getString("org").equals(p.get("org"))) {
                    kantor.put(row);
                }
            }
            return s.user(p) == null ? StubServer.expired() : StubServer.ok().put("kantor", kantor);
        });
        // The QR that the door scanner (ScanPresensi) reads: who, and when it was made ("hh:mm:ss aa")
        s.on("api/get_qr_code", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            JSONObject qr = new JSONObject().put("code", user.getString("idamil") + "-" + p.get("tanggal"))
                    .put("imei", user.getString("imei")).put("email", user.getString("email"))
                    .put("nra", user.getString("nra"))
                    .put("timestamp", new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(new Date()));
            return StubServer.ok().put("text", new JSONObject().put("smblt", new JSONArray().put(qr)).toString());
        });
        s.on("api/post_submit_presensi_amil_nra", p -> {
            JSONObject amil = s.find("users", "nra", p.get("nra"));
            if (s.user(p) == null) {
                return StubServer.expired();
            } else if (amil == null) {
                return StubServer.reply("301", "NRA tidak dikenal");
            }
            s.table("presensi_amil").add(record(p, amil.getString("email")));
            return StubServer.reply("000", "Terima kasih " + amil.getString("name") + ", presensi tercatat");
        });
        s.on("api/get_list_presensi_amil_bulanan", p -> {
            if (s.user(p) == null) {
                return StubServer.expired();
            }
            String month = p.get("tahun") + "-" + p.get("bulan");
            JSONArray out = new JSONArray();
            for (String day : days(s, p.get("id_amil"), month)) {
                out.put(month(s, p.get("id_amil"), day, out.length() + 1));
            }
            return StubServer.ok().put("id_amil", p.get("id_amil")).put("record_presensi", out);
        });
        // A supervisor's subordinates (table "bawahan") and how each came in on the given day (dd/MM/yyyy)
        s.on("api/get_list_presensi_suvervisi", p -> {
            if (s.user(p) == null) {
                return StubServer.expired();
            }
            String day = iso(p.get("tanggal"));
            JSONArray out = new JSONArray();
            for (JSONObject sub : s.table("bawahan")) {
                if (sub.getString("supervisor").equals(p.get("id_amil"))) {
                    List<String> jam = times(s, sub.getString("amil_email"), day);
                    out.put(new JSONObject().put("no_presensi", String.valueOf(out.length() + 1))
                            .put("nama", sub.getString("nama")).put("amil_email", sub.getString("amil_email"))
                            .put("photo", sub.getString("photo")).put("watch_in", jam.isEmpty() ? "-" : jam.get(0))
                            .put("status_presensi", jam.isEmpty() ? "belum" : "verifed")
                            .put("status_in", jam.isEmpty() ? "-" : jam.get(0).compareTo("08:00:00") <= 0 ? "early" : "late"));
                }
            }
            return StubServer.ok().put("record_presensi", out);
        });
        s.on("api/post_aktifitas_harian", p -> store(s, "aktifitas_harian", p, "Aktifitas harian tersimpan"));
        s.on("api/post_daily_check", p -> store(s, "daily_check", p, "Terima kasih, daily check tersimpan"));
    }

    static JSONObject store(StubServer s, String table, java.util.Map<String, String> p, String status) throws org.json.JSONException {
        if (s.user(p) == null) {
            return StubServer.expired();
        }
        JSONObject row = new JSONObject(p);
        row.remove("key");
        s.table(table).add(row);
        return StubServer.reply("000", status);
    }

    private static JSONObject record(java.util.Map<String, String> p, String email) throws org.json.JSONException {
        Date now = new Date();
        JSONObject row = new JSONObject(p).put("id_amil", email)
                .put("tanggal", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now))
                .put("jam", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        row.remove("key");
        return row;
    }

    /** One day of an amil's month: first and last time, early/late and the English day name. */
    private static JSONObject month(StubServer s, String email, String day, int no) throws org.json.JSONException {
        List<String> jam = times(s, email, day);
        String in = jam.get(0), out = jam.size() > 1 ? jam.get(jam.size() - 1) : "-";
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
        } catch (ParseException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        return new JSONObject().put("no_presensi", String.valueOf(no))
                .put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date))
                .put("hari", new SimpleDateFormat("EEEE", Locale.US).format(date))
                .put("watch_in", in).put("watch_out", out).put("status_presensi", "verifed")
                .put("status_in", in.compareTo("08:00:00") <= 0 ? "early" : "late")
                .put("status_out", jam.size() < 2 ? "" : out.compareTo("17:00:00") < 0 ? "early" : "overtime");
    }

    private static List<String> days(StubServer s, String email, String month) {
        List<String> out = new ArrayList<>();
        for (JSONObject row : s.table("presensi_amil")) {
            String day = row.optString("tanggal");
            if (row.optString("id_amil").equals(email) && day.startsWith(month) && !out.contains(day)) {
                out.add(day);
            }
        }
        out.sort(null);
        return out;
    }

    private static List<String> times(StubServer s, String email, String day) {
        List<String> out = new ArrayList<>();
        for (JSONObject row : s.table("presensi_amil")) {
            if (row.optString("id_amil").equals(email) && row.optString("tanggal").equals(day)) {
                out.add(row.optString("jam"));
            }
        }
        out.sort(null);
        return out;
    }

    /** dd/MM/yyyy as yyyy-MM-dd. */
    static String iso(String date) {
        return date == null || date.length() < 10 ? "" : date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
    }
}

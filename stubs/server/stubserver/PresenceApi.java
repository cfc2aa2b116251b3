/* Stand-in server part: staff (amil) attendance records (see StubServer). */
package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class PresenceApi {

    private PresenceApi() {
    }

    static void register(StubServer s) {
        // konfirmasi "ya" asks first when the amil already has a record today with the same note ("404"; IdcardAmil's
        // "Button Id |lat|lng" counts by its part before the first "|"); another value records anyway
        s.on("api/post_submit_presensi_amil", p -> {
            if (s.user(p) == null) {
                return StubServer.expired();
            }
            Date now = new Date();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
            for (JSONObject row : s.table("presensi_amil")) {
                if (row.getString("id_amil").equals(p.get("id_amil")) && row.getString("tanggal").equals(today)
                        && kind(row.optString("note")).equals(kind(p.get("note"))) && "ya".equals(p.get("konfirmasi"))) {
                    return StubServer.reply("404", "Anda sudah presensi hari ini");
                }
            }
            JSONObject row = new JSONObject(p).put("tanggal", today)
                    .put("jam", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
            row.remove("key");
            s.table("presensi_amil").add(row);
            return StubServer.reply("000", "Terima kasih, presensi tercatat");
        });
    }

    /** The kind of record a note tells: its part before the first "|". */
    private static String kind(String note) {
        return String.valueOf(note).split("\\|")[0].trim();
    }
}

/* Stand-in server part: activity photo reports, profile photo and signature uploads, and the Telegram bot calls
 * that the app names by literal URL (see StubServer). */
package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportApi {

    private ReportApi() {
    }

    static void register(StubServer s) {
        s.on("api/post_upload_kegiatan_ex", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            if (empty(p.get("img"))) {
                return StubServer.reply("400", "Foto kosong");
            }
            String id = nextId(s.table("aktivitas"), "id");
            JSONObject row = new JSONObject().put("id", id).put("org", user.getString("orgfull"))
                    .put("email", user.getString("email")).put("amil", user.getString("name"))
                    .put("amil_foto", user.optString("foto_path")).put("deskripsi", p.get("deskripsi"))
                    .put("foto", s.file("foto/kegiatan_" + id + ".jpg", bytes(p.get("img")))).put("img", p.get("img"))
                    .put("longitude", p.get("longitude")).put("latitude", p.get("latitude"))
                    .put("tanggal", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    .put("id_telegram", "");
            s.table("aktivitas").add(row);
            return StubServer.ok().put("photo", row.getString("foto"));
        });
        s.on("api/get_list_photo_kegiatan", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.reply("301", "Page is Forbidden");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : s.table("aktivitas")) {
                if (row.getString("org").equals(user.getString("orgfull"))) {
                    rows.add(0, row);
                }
            }
            return StubServer.ok().put("aktivitas", StubServer.page(rows, p));
        });
        s.on("api/post_delete_upload", p -> {
            JSONObject user = s.user(p);
            if (user == null) {
                return StubServer.expired();
            }
            JSONObject row = s.find("aktivitas", "id", p.get("id"));
            if (row == null || !row.getString("org").equals(user.getString("orgfull"))) {
                return StubServer.reply("404", "Data tidak ditemukan");
            }
            s.table("aktivitas").remove(row);
            return StubServer.ok();
        });
        s.on("api/post_foto_profile", p -> profileImage(s, p, "foto_path", "foto/amil_"));
        s.on("api/post_signature", p -> profileImage(s, p, "signature", "ttd/amil_"));
        // Telegram: a message is kept until deleted; a photo sent for a stored report links the report to it.
        s.on("botYOUR_BOT_TOKEN/sendPhoto", p -> {
            if (empty(p.get("photo")) || empty(p.get("chat_id"))) {
                return new JSONObject().put("ok", false).put("error_code", 400).put("description", "Bad Request: photo and chat_id are required");
            }
            String id = nextId(s.table("telegram"), "message_id");
            s.table("telegram").add(new JSONObject().put("message_id", id).put("chat_id", p.get("chat_id"))
                    .put("photo", p.get("photo")).put("caption", p.get("caption")));
            JSONObject report = s.find("aktivitas", "foto", p.get("photo"));
            if (report != null) {
                report.put("id_telegram", id);
            }
            // Telegram's sendPhoto answers the whole sent message (chat, date, photo sizes and
            // more) in "result", with message ids counted per chat; this stub answers only a
            // message_id, counted over all chats together.
            return new JSONObject().put("ok", true).put("result", new JSONObject().put("message_id", Integer.parseInt(id)));
        });
        s.on("bot<BOT_TOKEN>/deleteMessage", p -> {
            // Telegram's deleteMessage also needs chat_id and looks the message up within that
            // chat; this stub ignores chat_id and matches on message_id alone.
            JSONObject message = s.find("telegram", "message_id", p.get("message_id"));
            if (message == null) {
                return new JSONObject().put("ok", false).put("error_code", 400).put("description", "Bad Request: message to delete not found");
            }
            s.table("telegram").remove(message);
            return new JSONObject().put("ok", true).put("result", true);
        });
    }

    /** Stores an uploaded profile image for the key's user and answers the link that serves it. */
    private static JSONObject profileImage(StubServer s, Map<String, String> p, String field, String path) throws org.json.JSONException {
        JSONObject user = s.user(p);
        if (user == null) {
            return StubServer.expired();
        }
        if (empty(p.get("img"))) {
            return StubServer.reply("400", "Gambar kosong");
        }
        String link = s.file(path + user.getString("idamil") + "_" + s.table("uploads_" + field).size() + ".png", bytes(p.get("img")));
        s.table("uploads_" + field).add(new JSONObject().put("email", user.getString("email")).put("link", link).put("img", p.get("img")));
        user.put(field, link);
        return StubServer.ok().put("link", link);
    }

    /** The picture of an upload's Base64 "img". */
    private static byte[] bytes(String img) {
        return Base64.getMimeDecoder().decode(img);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String nextId(List<JSONObject> rows, String field) {
        int max = 0;
        for (JSONObject row : rows) {
            max = Math.max(max, Integer.parseInt(row.optString(field, "0")));
        }
        return String.valueOf(max + 1);
    }
}

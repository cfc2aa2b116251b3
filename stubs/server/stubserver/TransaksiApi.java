/* Stand-in server part: the transaction lists, read from the cash-in table "transaksi" (see StubServer). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TransaksiApi {

    private TransaksiApi() {
    }

    static void register(StubServer s) {
        s.on("api/get_list_transaksi_v2", p -> list(s, p));
        s.on("api/get_list_transaksi", p -> list(s, p));
    }

    /** The user's office's transactions, newest first, page "p"; keyword "muzaki:<text>" keeps one donor's. */
    private static JSONObject list(StubServer s, Map<String, String> p) throws JSONException {
        JSONObject user = s.user(p);
        if (user == null) {
            return StubServer.expired();
        }
        String keyword = p.getOrDefault("keyword", "");
        String donor = keyword.startsWith("muzaki:") ? keyword.substring(7).toLowerCase() : "";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.table("transaksi")) {
            if (row.getString("org").equals(user.getString("orgfull"))
                    && (row.optString("nama").toLowerCase().contains(donor) || row.optString("npwz").equals(donor))) {
                rows.add(0, row);
            }
        }
        JSONArray cash = new JSONArray();
        JSONArray page = StubServer.page(rows, p);
        for (int i = 0; i < page.length(); i++) {
            JSONObject row = page.getJSONObject(i);
            cash.put(new JSONObject().put("date", row.getString("tanggal")).put("amil", row.optString("amil"))
                    .put("trans_id", row.getString("no_transaksi")).put("npwz", row.getString("npwz"))
                    .put("nama", row.getString("nama")).put("total", row.getString("jumlah"))
                    .put("bsz", row.getString("bsz")));
        }
        return StubServer.ok().put("cash", cash);
    }
}

/* Stand-in server part: qurban (kurban) orders and their payment, served by the paths of the app's literal qurban URLs. */
package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class KurbanApi {

    static final long PRICE = 2500000L;

    private KurbanApi() {
    }

    static void register(StubServer s) {
        s.on("api/pesan_kurban/ajax_simpan", p -> {
            int goats;
            try {
                goats = Integer.parseInt(p.get("kambing"));
            } catch (NumberFormatException e) {
                goats = 0;
            }
            if (goats < 1 || s.find("muzaki", "npwz", p.get("npwz")) == null) {
                return StubServer.reply("400", "Pesanan tidak valid");
            }
            String invoice = String.format(Locale.US, "KRB%s%04d",
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), s.table("kurban").size() + 1);
            JSONObject order = new JSONObject(p).put("invoice", invoice).put("total", goats * PRICE).put("lunas", false);
            s.table("kurban").add(order);
            return StubServer.ok().put("invoice", invoice);
        });
        s.on("api/update_pembayaran/ajax_update", p -> {
            JSONObject order = s.find("kurban", "invoice", p.get("id"));
            if (order == null) {
                return StubServer.reply("400", "Invoice tidak ditemukan");
            }
            order.put("lunas", true);
            return StubServer.ok();
        });
    }
}
